/*
 * ButterKnife view binding for OrderRefundDetaiActivity. The constructor finds each view the
 * activity declares by id, casts it into the matching activity field, and gives the four clickable
 * views a debouncing listener that forwards to target.onClick. Those four views are also kept in
 * fields of their own so that unbind can detach their listeners after clearing the activity's
 * fields. unbind may be called only once.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.view.MyListView;

public class OrderRefundDetaiActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards, which marks the binding as cleared.
   */
  private OrderRefundDetaiActivity target;

  private View viewBack;
  private View viewLayoutOrderState;
  private View viewLayoutMoreGoods;
  private View viewBtnCall;

  public OrderRefundDetaiActivity_ViewBinding(OrderRefundDetaiActivity target) {
    // Without an explicit root, views are searched under the window's decor view, which holds the
    // content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public OrderRefundDetaiActivity_ViewBinding(final OrderRefundDetaiActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is missing from the layout, so
    // binding has to happen after setContentView.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    viewBack = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the current
    // one, which guards against double taps starting the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_order_state, "field 'layoutOrderState' and method 'onClick'");
    target.layoutOrderState = Utils.castView(view, R.id.layout_order_state, "field 'layoutOrderState'", RelativeLayout.class);
    viewLayoutOrderState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.listviewGoods = Utils.findRequiredViewAsType(source, R.id.listview_goods, "field 'listviewGoods'", MyListView.class);
    target.tvMoreGoods = Utils.findRequiredViewAsType(source, R.id.tv_moregoods, "field 'tvMoreGoods'", TextView.class);
    target.imgMoreGoods = Utils.findRequiredViewAsType(source, R.id.img_moregoods, "field 'imgMoreGoods'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_more_goods, "field 'layoutMoreGoods' and method 'onClick'");
    target.layoutMoreGoods = Utils.castView(view, R.id.layout_more_goods, "field 'layoutMoreGoods'", LinearLayout.class);
    viewLayoutMoreGoods = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
    target.tvOrderMoney = Utils.findRequiredViewAsType(source, R.id.tv_order_money, "field 'tvOrderMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_call, "field 'btnCall' and method 'onClick'");
    target.btnCall = Utils.castView(view, R.id.btn_call, "field 'btnCall'", TextView.class);
    viewBtnCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OrderRefundDetaiActivity target = this.target;
    // A second call throws, because the target reference is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.tvOrderStatus = null;
    target.layoutOrderState = null;
    target.listviewGoods = null;
    target.tvMoreGoods = null;
    target.imgMoreGoods = null;
    target.layoutMoreGoods = null;
    target.tvOrderNo = null;
    target.tvOrderMoney = null;
    target.btnCall = null;

    // Removing the listeners keeps the views from holding the anonymous listeners, which refer to
    // the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewLayoutOrderState.setOnClickListener(null);
    viewLayoutOrderState = null;
    viewLayoutMoreGoods.setOnClickListener(null);
    viewLayoutMoreGoods = null;
    viewBtnCall.setOnClickListener(null);
    viewBtnCall = null;
  }
}

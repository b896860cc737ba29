/*
 * Binds the activity's views to its fields with ButterKnife and sends clicks on four of them to
 * the activity's single onClick. The constructor finds each view by id and casts it to the field's
 * type. For the clickable views it also keeps the view in a field here, so unbind can detach its
 * listener later. unbind may run only once, and afterwards the activity's view fields are null.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.order;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lanrotra.hanshow.com.smart_rt_mart.R;

public class OrderRefundRequestActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private OrderRefundRequestActivity target;

  /**
   * The four clickable views are held only so unbind can remove their listeners.
   */
  private View backView;

  private View tvRefundReasonView;

  private View btnCallView;

  private View btnConfirmView;

  /**
   * Searches from the window's decor view, so the activity must already have set its content view.
   */
  public OrderRefundRequestActivity_ViewBinding(OrderRefundRequestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderRefundRequestActivity_ViewBinding(final OrderRefundRequestActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // The debouncing listener drops rapid repeat clicks, then passes the view to the activity,
    // which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
    target.tvOrderState = Utils.findRequiredViewAsType(source, R.id.tv_order_state, "field 'tvOrderState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_refund_reason, "field 'tvRefundReason' and method 'onClick'");
    target.tvRefundReason = Utils.castView(view, R.id.tv_refund_reason, "field 'tvRefundReason'", TextView.class);
    tvRefundReasonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etRefundRemark = Utils.findRequiredViewAsType(source, R.id.et_refund_remark, "field 'etRefundRemark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_call, "field 'btnCall' and method 'onClick'");
    target.btnCall = Utils.castView(view, R.id.btn_call, "field 'btnCall'", TextView.class);
    btnCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OrderRefundRequestActivity target = this.target;
    // A second call fails here rather than reaching listeners that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.tvOrderNo = null;
    target.tvOrderState = null;
    target.tvRefundReason = null;
    target.etRefundRemark = null;
    target.btnCall = null;
    target.btnConfirm = null;

    // Removing the listeners releases the anonymous classes that capture the activity.
    backView.setOnClickListener(null);
    backView = null;
    tvRefundReasonView.setOnClickListener(null);
    tvRefundReasonView = null;
    btnCallView.setOnClickListener(null);
    btnCallView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}

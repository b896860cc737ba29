/*
 * Shows bank cards by name and code in rows whose root is a SwipeMenuLayout, and reports taps to a
 * single OnSwipeListener set through setOnDelListener. Tapping the delete view closes the swipe
 * menu and passes the row position to onDel. Tapping the row body passes it to onItem, and with no
 * listener set both taps do nothing. The caller owns deletion: getCardList returns the same list
 * the adapter draws from, so removing an entry there and calling notifyDataSetChanged updates the
 * rows.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.BankCardBean;
import lanrotra.hanshow.com.smart_rt_mart.view.SwipeMenuLayout;

public class CreditCardManageAdapter extends BaseAdapter {

  private List<BankCardBean> list;
  private Context context;

  public CreditCardManageAdapter(Context context, List<BankCardBean> list) {
    this.context = context;
    this.list = list;
  }

  public List<BankCardBean> getCardList() {
    return list;
  }

  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public Object getItem(int i) {
    return null;
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  @Override
  public View getView(final int position, View view, ViewGroup viewGroup) {
    VH vh;
    if (view == null) {
      vh = new VH();
      view = LayoutInflater.from(context).inflate(R.layout.adapter_creditcard_manage, null);
      vh.adapter_creditcard_manage_layout = view
          .findViewById(R.id.adapter_creditcard_manage_layout);
      vh.adapter_creditcard_manage_l = view
          .findViewById(R.id.adapter_creditcard_manage_l);
      vh.adapter_creditcard_manage_delete = view
          .findViewById(R.id.adapter_creditcard_manage_delete);
      vh.adapter_creditcard_manage_cardname = view
          .findViewById(R.id.adapter_creditcard_manage_cardname);
      vh.adapter_creditcard_manage_cardcode = view
          .findViewById(R.id.adapter_creditcard_manage_cardcode);
      view.setTag(vh);
    } else {
      vh = (VH) view.getTag();
    }
    vh.adapter_creditcard_manage_cardname.setText(list.get(position).getName());
    vh.adapter_creditcard_manage_cardcode.setText(list.get(position).getCode());
    // vh is assigned on two paths, so it is not effectively final; this copy lets the lambda
    // capture it.
    VH finalVh = vh;
    // Listeners are reassigned on every bind, so a recycled row reports its current position
    // rather than the one it was built for. quickClose runs on the row layout before onDel is
    // called.
    vh.adapter_creditcard_manage_delete.setOnClickListener((v) -> {
      if (mOnSwipeListener != null) {
        finalVh.adapter_creditcard_manage_layout.quickClose();
        mOnSwipeListener.onDel(position);
      }
    });

    vh.adapter_creditcard_manage_l.setOnClickListener(v -> {
      if (mOnSwipeListener != null) {
        mOnSwipeListener.onItem(position);
      }
    });

    // These setters return the layout, which allows the chain; they run on every bind, recycled
    // rows included.
    vh.adapter_creditcard_manage_layout
        .setIos(true)
        .setLeftSwipe(true);
    return view;
  }

  class VH {

    private SwipeMenuLayout adapter_creditcard_manage_layout;
    private View adapter_creditcard_manage_delete;
    private View adapter_creditcard_manage_l;
    private TextView adapter_creditcard_manage_cardname;
    private TextView adapter_creditcard_manage_cardcode;
  }

  private OnSwipeListener mOnSwipeListener;

  public interface OnSwipeListener {

    /**
     * 删除
     *
     * @param pos
     */
    void onDel(int pos);

    void onItem(int pos);
  }

  public void setOnDelListener(OnSwipeListener mOnSwipeListener) {
    this.mOnSwipeListener = mOnSwipeListener;
  }
}

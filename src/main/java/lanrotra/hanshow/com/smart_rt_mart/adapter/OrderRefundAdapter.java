/*
 * Shows one ListView row per refund order of an OrderBean, filling in its code, status text,
 * creation time, item count and refund money. Rows reuse their child views through a VH kept in
 * the view tag, so lookups happen only on first inflation.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.OrderBean;
import lanrotra.hanshow.com.smart_rt_mart.util.DateUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.OrderStateUtil;

public class OrderRefundAdapter extends BaseAdapter {

    private Context context;
    private List<OrderBean.OrderRefundDTOBean> list;

    public OrderRefundAdapter(Context context, List<OrderBean.OrderRefundDTOBean> list) {
        this.context = context;
        this.list = list;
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

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        VH vh = null;
        if (view == null) {
            vh = new VH();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_refundorder, null);
            vh.item_refundorder_no = (TextView) view.findViewById(R.id.item_refundorder_no);
            vh.item_refundorder_state = (TextView) view.findViewById(R.id.item_refundorder_state);
            vh.item_refundorder_time = (TextView) view.findViewById(R.id.item_refundorder_time);
            vh.item_refundorder_goodscount = (TextView) view.findViewById(R.id.item_refundorder_goodscount);
            vh.item_refundorder_money = (TextView) view.findViewById(R.id.item_refundorder_money);
            view.setTag(vh);
        } else {
            vh = (VH) view.getTag();
        }
        vh.item_refundorder_no.setText(list.get(position).getCode());
        // Status codes are turned into display text by OrderStateUtil's refund mapping, not by the
        // regular order-state mapping.
        vh.item_refundorder_state.setText(OrderStateUtil.getRefundOrderState(context, list.get(position).getStatus()));
        // The raw creation timestamp is formatted by DateUtils.getTimeSecondy before it is shown.
        vh.item_refundorder_time.setText(DateUtils.getTimeSecondy(list.get(position).getGmtCreate()));
        // The localized count template receives the quantity as its only format argument, so the
        // template's placeholder has to match the type that getQuantity returns.
        vh.item_refundorder_goodscount.setText(String.format(context.getString(R.string.共x件商品), list.get(position).getQuantity()));
        // The money value is set as returned, with no formatting step applied here.
        vh.item_refundorder_money.setText(list.get(position).getMoney());

        return view;
    }

    class VH {
        private TextView item_refundorder_no, item_refundorder_state;
        private TextView item_refundorder_time, item_refundorder_goodscount, item_refundorder_money;

    }
}

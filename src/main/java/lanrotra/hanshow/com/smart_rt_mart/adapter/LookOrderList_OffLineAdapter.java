/*
 * Shows a list of orders. Each row has the store name, status text, creation time, order code,
 * payable money, total item count and a nested goods list capped at two rows. The action button
 * and cancel view depend on the status string. Clicks on the row, the nested goods list, the pay
 * action and cancel go to ItemClickListener with the outer position, while the status "50" action
 * opens OrderCheckActivity directly. The list given to the constructor is kept and changed in
 * place by clearAndNotifyByList and notifyByList.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderCheckActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.OrderBean;
import lanrotra.hanshow.com.smart_rt_mart.util.DateUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.MoneyUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.OrderStateUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.view.MyListView;

public class LookOrderList_OffLineAdapter extends BaseAdapter {
    private Context context;
    private List<OrderBean> list;

    public LookOrderList_OffLineAdapter(Context context, List<OrderBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the contents of the held list object in place, so any caller that shares the
     * constructor's list sees the change too.
     */
    public void clearAndNotifyByList(List<OrderBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends the new orders after the existing ones and refreshes.
     */
    public void notifyByList(List<OrderBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // convertView is recycled through its VH tag, so every view state below must be set for
        // each position.
        VH vh;
        if (convertView == null) {
            vh = new VH();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_lookorderlist_offline, null);
            vh.adapter_lookorderlist_offline_storename = (TextView) convertView.findViewById(R.id.adapter_lookorderlist_offline_storename);
            vh.adapter_lookorderlist_offline_orderstate = (TextView) convertView.findViewById(R.id.adapter_lookorderlist_offline_orderstate);
            vh.adapter_lookorderlist_offline_ordertime = (TextView) convertView.findViewById(R.id.adapter_lookorderlist_offline_ordertime);
            vh.adapter_lookorderlist_offline_nextbtn = (TextView) convertView.findViewById(R.id.adapter_lookorderlist_offline_nextbtn);
            vh.adapter_lookorderlist_offline_cancel = convertView.findViewById(R.id.adapter_lookorderlist_offline_cancel);
            vh.adapter_lookorderlist_offline_goodsmore = convertView.findViewById(R.id.adapter_lookorderlist_offline_goodsmore);
            vh.adapter_lookorderlist_offline_orderno = (TextView) convertView.findViewById(R.id.adapter_lookorderlist_offline_orderno);
            vh.adapter_lookorderlist_offline_ordergoodstotol = (TextView) convertView.findViewById(R.id.adapter_lookorderlist_offline_ordergoodstotol);
            vh.adapter_lookorderlist_offline_ordermoney = (TextView) convertView.findViewById(R.id.adapter_lookorderlist_offline_ordermoney);
            vh.adapter_lookorderlist_offline_goodslistview = (MyListView) convertView.findViewById(R.id.adapter_lookorderlist_offline_goodslistview);
            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }
        vh.adapter_lookorderlist_offline_storename.setText(list.get(position).getStoreName());
        // Status text, time and money formatting come from OrderStateUtil, DateUtils and
        // MoneyUtils; the order code is prefixed with the 订单编号1 string.
        vh.adapter_lookorderlist_offline_orderstate.setText(OrderStateUtil.getOrderState(context, list.get(position).getStatus()) );
        vh.adapter_lookorderlist_offline_ordertime.setText(DateUtils.getTimeSecondy(list.get(position).getGmtCreate()));
        vh.adapter_lookorderlist_offline_orderno.setText(context.getString(R.string.订单编号1) + list.get(position).getCode());
        vh.adapter_lookorderlist_offline_ordermoney.setText(MoneyUtils.showMoneyString(list.get(position).getPayableMoney()));
        // Quantities are summed as doubles, and one that fails to parse adds nothing: "2", "1.5"
        // and "abc" give 3.5. The total goes through StringUtil.doubleIsInt and is then formatted
        // into the 共x件 string.
        double mold = 0.0;
        for (OrderBean.OrderItemDTOListBean i : list.get(position).getOrderItemDTOList()) {
            try {
                mold += Double.parseDouble(i.getQuantity());
            } catch (Exception e) {
            }
        }
        vh.adapter_lookorderlist_offline_ordergoodstotol.setText(String.format(context.getString(R.string.共x件), StringUtil.doubleIsInt(mold)));
        // Status "10" shows the cancel view and the action button labelled 去支付. "11" shows only
        // the action button with the same label. "50" shows the action button labelled 出场码, and
        // any other status hides both. Visibility is set in every branch because recycled rows
        // keep their earlier state.
        if ("10".equals(list.get(position).getStatus())) {
            vh.adapter_lookorderlist_offline_cancel.setVisibility(View.VISIBLE);
            vh.adapter_lookorderlist_offline_nextbtn.setVisibility(View.VISIBLE);
            vh.adapter_lookorderlist_offline_nextbtn.setText(context.getString(R.string.去支付));
        } else if ("11".equals(list.get(position).getStatus())) {
            vh.adapter_lookorderlist_offline_cancel.setVisibility(View.GONE);
            vh.adapter_lookorderlist_offline_nextbtn.setVisibility(View.VISIBLE);
            vh.adapter_lookorderlist_offline_nextbtn.setText(context.getString(R.string.去支付));
        } else if ("50".equals(list.get(position).getStatus())) {
            vh.adapter_lookorderlist_offline_cancel.setVisibility(View.GONE);
            vh.adapter_lookorderlist_offline_nextbtn.setVisibility(View.VISIBLE);
            vh.adapter_lookorderlist_offline_nextbtn.setText(context.getString(R.string.出场码));
        } else {
            vh.adapter_lookorderlist_offline_cancel.setVisibility(View.GONE);
            vh.adapter_lookorderlist_offline_nextbtn.setVisibility(View.GONE);
        }
        // The status is read again at click time. "10" or "11" reports itemPayClickListener, "50"
        // starts OrderCheckActivity with content "orderId:" plus the order id and type 0, and any
        // other status does nothing.
        vh.adapter_lookorderlist_offline_nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("10".equals(list.get(position).getStatus()) || "11".equals(list.get(position).getStatus())) {
                    if (itemClickListener != null) {
                        itemClickListener.itemPayClickListener(v, position);
                    }
                } else if ("50".equals(list.get(position).getStatus())) {
                    Intent intent = new Intent(context, OrderCheckActivity.class);
                    intent.putExtra("content", "orderId:" + list.get(position).getId());
                    intent.putExtra("type", 0);
                    context.startActivity(intent);
                }
            }
        });

        // The cancel listener is attached for every row, but the view is visible only for status
        // "10".
        vh.adapter_lookorderlist_offline_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.itemCancelClickListener(view, position);
                }

            }
        });
        // More than two goods shows the "more" indicator, matching the cap of 2 given to the
        // nested adapter: three items show two rows plus the indicator.
        if (list.get(position).getOrderItemDTOList().size() > 2) {
            vh.adapter_lookorderlist_offline_goodsmore.setVisibility(View.VISIBLE);
        } else {
            vh.adapter_lookorderlist_offline_goodsmore.setVisibility(View.GONE);
        }
        // A new nested adapter is made on each bind, so its expanded state always starts
        // collapsed.
        LookOrderList_GoodsAdapter look_orderList_goodsAdapter = new LookOrderList_GoodsAdapter(context, list.get(position).getOrderItemDTOList(), 2);

        vh.adapter_lookorderlist_offline_goodslistview.setAdapter(look_orderList_goodsAdapter);
        // A tap on any nested goods row reports the outer order position, not position1, so it
        // acts like a tap on the whole order.
        vh.adapter_lookorderlist_offline_goodslistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                if (itemClickListener != null) {
                    itemClickListener.itemClickListener(view, position);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.itemClickListener(view, position);
                }
            }
        });
        return convertView;
    }

    class VH {
        private TextView adapter_lookorderlist_offline_storename;
        private TextView adapter_lookorderlist_offline_orderstate;
        private TextView adapter_lookorderlist_offline_ordertime;
        private TextView adapter_lookorderlist_offline_nextbtn;
        private View adapter_lookorderlist_offline_cancel;
        private View adapter_lookorderlist_offline_goodsmore;
        private TextView adapter_lookorderlist_offline_orderno;
        private TextView adapter_lookorderlist_offline_ordergoodstotol;
        private TextView adapter_lookorderlist_offline_ordermoney;
        private MyListView adapter_lookorderlist_offline_goodslistview;

    }

    /**
     * This listener is optional, and every callback checks it for null; without it only the status
     * "50" action does anything.
     */
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Every callback receives the clicked view and the order's position in list.
     */
    public interface ItemClickListener {
        void itemClickListener(View view, int position);

        void itemPayClickListener(View view, int position);

        void itemCancelClickListener(View view, int position);
    }
}

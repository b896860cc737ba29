/*
 * Binds each OrderBean to one order row: state text, store, time, order code, payable amount, item
 * count, a horizontal list of the order's goods, and a set of action buttons chosen from the order
 * status. Rows are recycled through the VH tag, so every bind resets each button's visibility
 * instead of relying on earlier state. Pending-payment rows run a CountDownTimer on the pay
 * button. These timers are stored in countDownCounters, keyed by that button's hash code, so
 * rebinding a recycled row cancels its old timer, and clearAllTimeDown cancels all of them. Every
 * button and row click goes to the optional ItemClickListener with the order at that position.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.OrderBean;
import lanrotra.hanshow.com.smart_rt_mart.util.DateUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.MoneyUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.OrderStateUtil;

/**
 * 查看订单列表Adapter
 */
public class LookOrderList_OnLineAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list, kept by reference. clearAndNotifyByList and notifyByList change it in place,
     * so the caller's list object changes with it.
     */
    private List<OrderBean> list;
    //key是去支付按钮的hashCode，value是该按钮当前的Timer。
    private SparseArray<CountDownTimer> countDownCounters;
    /**
     * Optional. Each click handler checks it for null, so clicks do nothing until
     * setItemClickListener is called.
     */
    private ItemClickListener itemClickListener;
    private ViewPager fViewPager;

    public LookOrderList_OnLineAdapter(Context context, List<OrderBean> list, ViewPager rv) {
        this.context = context;
        this.list = list;
        fViewPager = rv;
        countDownCounters = new SparseArray<>();

    }

    /**
     * Replaces every row with the contents of l, copied into the existing list object, then
     * redraws.
     */
    public void clearAndNotifyByList(List<OrderBean> l) {
        list.clear();
        list.addAll(l);
        notifyDataSetChanged();
    }

    /**
     * Appends l after the current rows without filtering duplicates, then redraws.
     */
    public void notifyByList(List<OrderBean> l) {
        list.addAll(l);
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        VH vh;
        final View view1;
        // A null convertView means no recycled row: inflate the layout once and cache every child
        // view in a VH stored as the tag. Otherwise reuse the cached holder.
        if (view == null) {
            vh = new VH();
            view1 = LayoutInflater.from(context).inflate(R.layout.adapter_lookorderlist_online, null);
            vh.adapter_lookorderlist_offline_storename = (TextView) view1.findViewById(R.id.adapter_lookorderlist_offline_storename);
            vh.adapter_lookorderlist_offline_orderstate = (TextView) view1.findViewById(R.id.adapter_lookorderlist_offline_orderstate);
            vh.adapter_lookorderlist_offline_ordertime = (TextView) view1.findViewById(R.id.adapter_lookorderlist_offline_ordertime);
            vh.adapter_lookorderlist_offline_topay = (TextView) view1.findViewById(R.id.adapter_lookorderlist_offline_topay);
            vh.adapter_lookorderlist_offline_cancel = view1.findViewById(R.id.adapter_lookorderlist_offline_cancel);
            vh.adapter_lookorderlist_offline_refund = (TextView) view1.findViewById(R.id.adapter_lookorderlist_offline_refund);
            vh.adapter_lookorderlist_offline_saleafter = (TextView) view1.findViewById(R.id.adapter_lookorderlist_offline_saleafter);
            vh.adapter_lookorderlist_offline_nextbtn = (TextView) view1.findViewById(R.id.adapter_lookorderlist_offline_nextbtn);
            vh.adapter_lookorderlist_offline_goodsmore = view1.findViewById(R.id.adapter_lookorderlist_offline_goodsmore);
            vh.adapter_lookorderlist_offline_orderno = (TextView) view1.findViewById(R.id.adapter_lookorderlist_offline_orderno);
            vh.adapter_lookorderlist_offline_ordergoodstotol = (TextView) view1.findViewById(R.id.adapter_lookorderlist_offline_ordergoodstotol);
            vh.adapter_lookorderlist_offline_ordermoney = (TextView) view1.findViewById(R.id.adapter_lookorderlist_offline_ordermoney);
            vh.goods_recycler = view1.findViewById(R.id.goods_recycler);
            view1.setTag(vh);


        } else {
            vh = (VH) view.getTag();
            view1 = view;
        }

        //订单状态
        if (!("0".equals(list.get(i).getRefundStatus()))) {
            //如果有退款状态，就使用退款状态
            vh.adapter_lookorderlist_offline_orderstate.setText(
                    OrderStateUtil.getRefundOrderState(context, list.get(i).getRefundStatus()));
        } else {
            // Only a refund status of exactly "0" falls back to the normal order status. Any other
            // value, including null, shows the refund state instead.
            vh.adapter_lookorderlist_offline_orderstate.setText(
                    OrderStateUtil.getOrderState(context, list.get(i).getStatus()));
        }

        vh.adapter_lookorderlist_offline_storename.setText(list.get(i).getStoreName());
        vh.adapter_lookorderlist_offline_ordertime.setText(
                DateUtils.getTimeSecondy(list.get(i).getGmtCreate()));
        vh.adapter_lookorderlist_offline_orderno.setText(
                context.getString(R.string.订单编号1) + list.get(i).getCode());
        vh.adapter_lookorderlist_offline_ordermoney.setText(MoneyUtils.showMoneyString(list.get(i).getPayableMoney()));
        // The item count is the size of getOrderItemDTOList, put into the format string. For
        // example, an order with 3 items puts 3 in the placeholder.
        vh.adapter_lookorderlist_offline_ordergoodstotol.setText(String.format(context.getString(R.string.共x种商品), String.valueOf(list.get(i).getOrderItemDTOList().size())));

        // Defaults for every row before the status switch: cancel is hidden and the next button
        // always shows the 联系客服 string. The switch may then show cancel again.
        vh.adapter_lookorderlist_offline_cancel.setVisibility(View.GONE);
        vh.adapter_lookorderlist_offline_nextbtn.setVisibility(View.VISIBLE);
        vh.adapter_lookorderlist_offline_nextbtn.setText(context.getString(R.string.联系客服));

        // A recycled row keeps the same pay TextView, so its hash code finds the timer started for
        // the order shown there before. Cancelling it stops that timer from writing over this
        // row's pay text.
        CountDownTimer timer = countDownCounters.get(vh.adapter_lookorderlist_offline_topay.hashCode());
        if (timer != null)
            timer.cancel();


        final VH finalVh = vh;
        // getOrderStateShowBtn maps the status to a button group. Case 1 shows pay, plus cancel
        // unless the status is "11". Case 2 may show refund, and any other value may show
        // after-sale. Each branch sets all four action buttons, so a recycled row never keeps an
        // old visibility.
        switch (OrderStateUtil.getOrderStateShowBtn(list.get(i).getStatus())) {
            case 1:
                //待支付
                vh.adapter_lookorderlist_offline_topay.setVisibility(View.VISIBLE);
                vh.adapter_lookorderlist_offline_refund.setVisibility(View.GONE);
                vh.adapter_lookorderlist_offline_saleafter.setVisibility(View.GONE);
                if (list.get(i).getStatus().equals(String.valueOf(11)))
                    vh.adapter_lookorderlist_offline_cancel.setVisibility(View.GONE);
                else
                    vh.adapter_lookorderlist_offline_cancel.setVisibility(View.VISIBLE);

                // The countdown runs for DateUtils.getDateGap of the order's time limit and ticks
                // every 1000 ms. Each tick adds the formatted remaining time in parentheses to the
                // pay text, and onFinish restores the plain pay text. It writes through finalVh,
                // the holder captured at bind time.
                CountDownTimer countDownCounter = new CountDownTimer(DateUtils.getDateGap(list.get(i).getTimeLimit()), 1000) {
                    @Override
                    public void onTick(long l) {
                        finalVh.adapter_lookorderlist_offline_topay.setText(
                                context.getString(R.string.去支付) + "(" + DateUtils.getDateGapShow(l) + ")");
                    }

                    @Override
                    public void onFinish() {
                        finalVh.adapter_lookorderlist_offline_topay.setText(context.getString(R.string.去支付));
                    }
                }.start();
                // Overwrites any entry for this button, so at most one timer is tracked per pay
                // view.
                countDownCounters.put(vh.adapter_lookorderlist_offline_topay.hashCode(), countDownCounter);
                break;
            case 2:
                //购买成功
                vh.adapter_lookorderlist_offline_topay.setVisibility(View.GONE);
                vh.adapter_lookorderlist_offline_cancel.setVisibility(View.GONE);
                vh.adapter_lookorderlist_offline_saleafter.setVisibility(View.GONE);
                // Refund is offered only when the status is not "31" and the refund status is "0".
                if (!String.valueOf(31).equals(list.get(i).getStatus()) &&
                        "0".equals(list.get(i).getRefundStatus()))
                    vh.adapter_lookorderlist_offline_refund.setVisibility(View.VISIBLE);
                else
                    vh.adapter_lookorderlist_offline_refund.setVisibility(View.GONE);
                break;
            default:
                vh.adapter_lookorderlist_offline_topay.setVisibility(View.GONE);
                vh.adapter_lookorderlist_offline_cancel.setVisibility(View.GONE);
                vh.adapter_lookorderlist_offline_refund.setVisibility(View.GONE);
                // After-sale is shown only for status "100".
                if (list.get(i).getStatus().equals(String.valueOf(100)))
                    vh.adapter_lookorderlist_offline_saleafter.setVisibility(View.VISIBLE);
                else
                    vh.adapter_lookorderlist_offline_saleafter.setVisibility(View.GONE);
                break;
        }


        // Handlers are set again on every bind and capture position i. They read list.get(i) at
        // click time, so they pass whatever order is at that position then.
        vh.adapter_lookorderlist_offline_saleafter.setOnClickListener(v -> {
            if (itemClickListener != null)
                itemClickListener.itemSaleAfter(list.get(i));
        });

        vh.adapter_lookorderlist_offline_topay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.itemPay(list.get(i));
            }
        });
        vh.adapter_lookorderlist_offline_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.itemCancel(list.get(i));
            }
        });
        vh.adapter_lookorderlist_offline_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.itemRefund(list.get(i));
            }
        });
        vh.adapter_lookorderlist_offline_nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.itemCall(list.get(i));
            }
        });
        // A new goods adapter and horizontal LinearLayoutManager are made on each bind, so the
        // nested list always shows this order's items.
        LookOrderGoodsAdapter goodsAdapter = new LookOrderGoodsAdapter(R.layout.adapter_order_goods_list_online, list.get(i).getOrderItemDTOList());
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        vh.goods_recycler.setLayoutManager(llm);
        vh.goods_recycler.setAdapter(goodsAdapter);

        // Tapping any goods item acts the same as tapping the whole row.
        goodsAdapter.setOnItemClickListener((adapter, view2, position) -> {
            if (itemClickListener != null)
                itemClickListener.itemClickListener(list.get(i));
        });

        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.itemClickListener(list.get(i));
            }
        });

        return view1;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void itemClickListener(OrderBean data);

        void itemPay(OrderBean data);

        void itemCancel(OrderBean data);

        void itemRefund(OrderBean data);

        void itemCall(OrderBean data);

        void itemSaleAfter(OrderBean data);
    }

    /**
     * Cancels every tracked timer but keeps the entries in countDownCounters. The size is read
     * once before the loop.
     */
    public void clearAllTimeDown() {
        if (countDownCounters == null) return;
        final int size = countDownCounters.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer countDownTimer = countDownCounters.get(countDownCounters.keyAt(i));
            if (countDownTimer != null)
                countDownTimer.cancel();
        }
    }


    /**
     * Holds the views found once per inflated row, so rebinding skips repeated findViewById calls.
     */
    class VH {
        private TextView adapter_lookorderlist_offline_storename;
        private TextView adapter_lookorderlist_offline_orderstate;
        private TextView adapter_lookorderlist_offline_ordertime;
        private TextView adapter_lookorderlist_offline_topay;
        private View adapter_lookorderlist_offline_cancel;
        private TextView adapter_lookorderlist_offline_refund;
        private TextView adapter_lookorderlist_offline_saleafter;
        private TextView adapter_lookorderlist_offline_nextbtn;
        private View adapter_lookorderlist_offline_goodsmore;

        private TextView adapter_lookorderlist_offline_orderno;
        private TextView adapter_lookorderlist_offline_ordergoodstotol;
        private TextView adapter_lookorderlist_offline_ordermoney;
        private RecyclerView goods_recycler;
        private CountDownTimer timer;
    }
}

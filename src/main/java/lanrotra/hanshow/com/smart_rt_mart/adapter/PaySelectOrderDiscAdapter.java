/*
 * Lists the payment entries of an order, one row per PayMentBean showing its tender name and paid
 * amount. Rows reuse their child views through a VH kept as the view tag, so lookups run only when
 * a row is first inflated.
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
import lanrotra.hanshow.com.smart_rt_mart.bean.OrderBean;
import lanrotra.hanshow.com.smart_rt_mart.util.MoneyUtils;

public class PaySelectOrderDiscAdapter extends BaseAdapter {
    /**
     * Held by reference: getCount reads its size on each call, so the row count follows the
     * caller's list.
     */
    private List<OrderBean.PayMentBean> discList;
    private Context context;


    public PaySelectOrderDiscAdapter(List<OrderBean.PayMentBean> discList, Context context) {
        this.discList = discList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return discList.size();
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
        VH vh=null;
        if (view==null){
            vh=new VH();
            view= LayoutInflater.from(context).inflate(R.layout.adapter_payselect_order_disc,null);
            vh.amount=(TextView)view.findViewById(R.id.adapter_goods_disc_amount);
            vh.name=(TextView)view.findViewById(R.id.adapter_goods_disc_name);
            view.setTag(vh);
        }else {
            vh=(VH)view.getTag();
        }
        vh.name.setText(discList.get(i).getTenderName());
        // The amount goes through MoneyUtils.showMoneyString for display rather than being shown
        // in the form it is stored.
        vh.amount.setText(MoneyUtils.showMoneyString(discList.get(i).getPaymentAmount()));

        return view;
    }

    class VH{
        private TextView name,amount;
    }
}

/*
 * Lists the discounts applied to a scanned goods item, one row per DiscInfoListBean. Each row
 * shows the discount name and its amount as formatted by MoneyUtils.showMoneyDouble. The list is
 * fixed at construction and there is no setter, so showing another item's discounts needs a new
 * adapter.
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
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsScanBean;
import lanrotra.hanshow.com.smart_rt_mart.util.MoneyUtils;

/**
 * 商品优惠列表
 * package: lanrotra.hanshow.com.smart_rt_mart.adapter.GoodsDiscAdapter
 */
public class GoodsDiscAdapter extends BaseAdapter {

    private List<GoodsScanBean.DiscInfoListBean> discList;
    private Context context;

    public GoodsDiscAdapter(List<GoodsScanBean.DiscInfoListBean> discList,Context context) {
        this.discList = discList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return discList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH vh;
        // Row views are recycled: child views are found once and cached in a holder kept in the
        // view's tag.
        if (convertView == null) {
            vh = new VH();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_goods_disc, null);
            vh.amount = convertView.findViewById(R.id.adapter_goods_disc_amount);
            vh.name =  convertView.findViewById(R.id.adapter_goods_disc_name);
            convertView.setTag(vh);
        } else {
            vh = (VH)convertView.getTag();
        }
        vh.name.setText(discList.get(position).getDiscName());
        // Concatenating with the empty string converts the showMoneyDouble result to a String for
        // setText.
        vh.amount.setText(""+MoneyUtils.showMoneyDouble(discList.get(position).getDiscAmount()));
        return convertView;
    }

    class  VH{
        private TextView amount;
        private TextView name;
    }
}

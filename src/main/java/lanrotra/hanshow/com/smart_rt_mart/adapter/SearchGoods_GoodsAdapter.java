/*
 * Fills each search-result row with the product's name, sale price and Glide-loaded image, and
 * shows a struck-through old price when the suggested price is higher. Stock decides the rest of
 * the styling. In-stock rows are drawn in normal colours and get an add button that passes the
 * position and the row's image view to the AddClickListener set by setAddCartListener. Rows with
 * no stock are greyed out, show the sold-out marker and have the add button's click handler
 * cleared.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsBean;

public class SearchGoods_GoodsAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsBean> list;
    /**
     * Null until setAddCartListener is called, and add taps do nothing while it is unset.
     */
    private AddClickListener mAddCartListener;

    public SearchGoods_GoodsAdapter(Context context, List<GoodsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VH holder;
        if (convertView == null) {
            holder = new VH();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_searchgoods_goods, null);
            holder.adapter_searchgoods_goods_name = (TextView) convertView.findViewById(R.id.adapter_searchgoods_goods_name);
            holder.adapter_searchgoods_goods_price = (TextView) convertView.findViewById(R.id.adapter_searchgoods_goods_price);
            holder.goods_goodsprice_old = (TextView) convertView.findViewById(R.id.goods_goodsprice_old);
            holder.adapter_searchgoods_goods_price_money = (TextView) convertView.findViewById(R.id.adapter_searchgoods_goods_price_money);
            holder.adapter_searchgoods_goods_img = (ImageView) convertView.findViewById(R.id.adapter_searchgoods_goods_img);
            holder.adapter_main_classify_listview_right_add = (ImageView) convertView.findViewById(R.id.adapter_main_classify_listview_right_add);
            holder.tv_sold_out = convertView.findViewById(R.id.tv_sold_out);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        holder.adapter_searchgoods_goods_name.setText(list.get(position).getName());
        // Appending "" converts the numeric sale price to display text.
        holder.adapter_searchgoods_goods_price.setText(list.get(position).getSalePrice()+"");
        // The default goods image is shown while loading and again if loading fails.
        Glide.with(context).load(list.get(position).getImgUrl()).placeholder(R.mipmap.goodsimg_default).error(R.mipmap.goodsimg_default)
                .into(holder.adapter_searchgoods_goods_img);
        // The old price shows only when the suggested price is strictly higher. For example, 12.9
        // against 9.9 shows the money prefix plus 12.9, struck through, while an equal or lower
        // price hides it.
        if(list.get(position).getSuggestedPrice()>list.get(position).getSalePrice()) {
            holder.goods_goodsprice_old.setText(context.getString(R.string.money)+list.get(position).getSuggestedPrice());
            // Or-ing in the strike-through flag keeps the paint's other flags intact.
            holder.goods_goodsprice_old.getPaint().setFlags(holder.goods_goodsprice_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.goods_goodsprice_old.setVisibility(View.VISIBLE);
        }else{
            holder.goods_goodsprice_old.setVisibility(View.GONE);
        }
        // Only a positive stock counts as available, and zero or negative stock takes the sold-out
        // branch.
        if (list.get(position).getStock() > 0) {
            holder.adapter_searchgoods_goods_name.setTextColor(context.getResources().getColor(R.color.black));
            holder.adapter_searchgoods_goods_price_money.setTextColor(context.getResources().getColor(R.color.red3));
            holder.adapter_searchgoods_goods_price.setTextColor(context.getResources().getColor(R.color.red3));
            holder.adapter_main_classify_listview_right_add.setImageResource(R.mipmap.icon_add_big);
            holder.tv_sold_out.setVisibility(View.GONE);
            // Set again on each bind so the captured position matches the product now displayed.
            holder.adapter_main_classify_listview_right_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAddCartListener != null) {
                        mAddCartListener.add(position, holder.adapter_searchgoods_goods_img);
                    }
                }
            });
        } else {
            holder.adapter_searchgoods_goods_name.setTextColor(context.getResources().getColor(R.color.goods_grey));
            holder.adapter_searchgoods_goods_price_money.setTextColor(context.getResources().getColor(R.color.goods_grey));
            holder.adapter_searchgoods_goods_price.setTextColor(context.getResources().getColor(R.color.goods_grey));
            holder.adapter_main_classify_listview_right_add.setImageResource(R.mipmap.icon_add_disabled);
            holder.tv_sold_out.setVisibility(View.VISIBLE);
            // Clearing the handler stops a recycled row that was in stock from keeping its add
            // action.
            holder.adapter_main_classify_listview_right_add.setOnClickListener(null);
        }
        return convertView;
    }

    class VH {
        private TextView adapter_searchgoods_goods_name;
        private TextView adapter_searchgoods_goods_price;
        private TextView goods_goodsprice_old;
        private TextView adapter_searchgoods_goods_price_money;
        private ImageView adapter_searchgoods_goods_img;
        private ImageView adapter_main_classify_listview_right_add;
        private View tv_sold_out;
    }

    public void setAddCartListener(AddClickListener addCartListener) {
        mAddCartListener = addCartListener;
    }

    /**
     * Receives the tapped position together with that row's product image view.
     */
    public interface AddClickListener {
        void add(int position, ImageView viewById);
    }
}

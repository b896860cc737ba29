/*
 * Shows the goods of the chosen category as rows with an image, name, sale price, an optional
 * struck-through suggested price and an add button. getView binds each row from a GoodsBean,
 * loading the image through Glide with the default goods picture both while loading and on
 * failure. The item's state string picks the styling: "0" is sellable, any other value greys the
 * row, disables the add button and shows a status label. Taps on the add button go to the
 * AddClickListener set through setAddCartListener, with the row's image view and the item's sku.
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
import lanrotra.hanshow.com.smart_rt_mart.util.ViewUtils;

public class Main_Classify_Right_ListViewAdapter extends BaseAdapter {
    /**
     * + 点击加入购物车动画回调接口
     */
    private AddClickListener mAddCartListener;
    /**
     * Kept by reference; getCount and getView read it directly on each call.
     */
    private List<GoodsBean> list;
    private Context context;

    public Main_Classify_Right_ListViewAdapter(List<GoodsBean> list, Context context) {
        this.list = list;
        this.context = context;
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

        final VH vh;
        // Fresh rows inflate and look up their child views once; recycled rows reuse the VH from
        // the tag, so every property set below must be set in each branch or it carries over from
        // the earlier item.
        if (view == null) {
            vh = new VH();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_main_classify_listview_right, null);
            vh.goodsImg = view.findViewById(R.id.adapter_main_classify_listview_right_goodsimg);
            vh.adapter_main_classify_listview_right_goodsname = view.findViewById(R.id.adapter_main_classify_listview_right_goodsname);
            vh.adapter_main_classify_listview_right_price = view.findViewById(R.id.adapter_main_classify_listview_right_price);
            vh.goods_goodsprice_old = view.findViewById(R.id.goods_goodsprice_old);
            vh.adapter_main_classify_listview_right_price_money = view.findViewById(R.id.adapter_main_classify_listview_right_price_money);
            vh.adapter_main_classify_listview_right_add = view.findViewById(R.id.adapter_main_classify_listview_right_add);
            vh.tv_sold_out = view.findViewById(R.id.tv_sold_out);
            view.setTag(vh);
        } else {
            vh = (VH) view.getTag();
        }
        // Loading into the holder's image view replaces any request still pending for that view,
        // so a recycled row does not end up with the old item's picture.
        Glide.with(context).load(list.get(i).getImgUrl()).placeholder(R.mipmap.goodsimg_default).error(R.mipmap.goodsimg_default).into(vh.goodsImg);
        vh.adapter_main_classify_listview_right_goodsname.setText(list.get(i).getName());
        // The sale price is written as its plain string form, with no currency prefix in this
        // view.
        vh.adapter_main_classify_listview_right_price.setText(list.get(i).getSalePrice() + "");
        // Widens the add button's touch area through ViewUtils with a value of 20, repeated on
        // every bind, recycled rows included.
        ViewUtils.expandTouchArea(vh.adapter_main_classify_listview_right_add, 20);

        // The old price shows only when it exceeds the sale price: a suggested price of 12.5
        // against a sale price of 9.9 shows the money string followed by 12.5 with a
        // strike-through, while an equal or lower value hides the view.
        if (list.get(i).getSuggestedPrice() > list.get(i).getSalePrice()) {
            vh.goods_goodsprice_old.setText(context.getString(R.string.money) + list.get(i).getSuggestedPrice());
            // The strike-through flag is OR-ed into the current paint flags, so the other flags
            // stay as they were.
            vh.goods_goodsprice_old.getPaint().setFlags(vh.goods_goodsprice_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            vh.goods_goodsprice_old.setVisibility(View.VISIBLE);
        } else {
            vh.goods_goodsprice_old.setVisibility(View.GONE);
        }
        // The literal comparisons below are written as "0".equals(state), so a null state raises
        // no exception and falls into the unavailable branch.
        String state = list.get(i).getState();

        if ("0".equals(state)) {
            vh.adapter_main_classify_listview_right_goodsname.setTextColor(context.getResources().getColor(R.color.black));
            vh.adapter_main_classify_listview_right_price_money.setTextColor(context.getResources().getColor(R.color.red3));
            vh.adapter_main_classify_listview_right_price.setTextColor(context.getResources().getColor(R.color.red3));
            vh.adapter_main_classify_listview_right_add.setImageResource(R.mipmap.icon_add_big);
            vh.tv_sold_out.setVisibility(View.GONE);
            // The lambda captures this position and holder, so the listener is set again on every
            // bind to point at the current item; no callback happens while no listener has been
            // set.
            vh.adapter_main_classify_listview_right_add.setOnClickListener(view1 -> {
                if (mAddCartListener != null) {
                    mAddCartListener.add(vh.goodsImg, list.get(i).getSku());
                }
            });
        } else {
            vh.adapter_main_classify_listview_right_goodsname.setTextColor(context.getResources().getColor(R.color.goods_grey));
            vh.adapter_main_classify_listview_right_price_money.setTextColor(context.getResources().getColor(R.color.goods_grey));
            vh.adapter_main_classify_listview_right_price.setTextColor(context.getResources().getColor(R.color.goods_grey));
            vh.adapter_main_classify_listview_right_add.setImageResource(R.mipmap.icon_add_disabled);
            // a recycled row may still carry the add listener of an earlier item
            vh.adapter_main_classify_listview_right_add.setOnClickListener(null);
            vh.tv_sold_out.setVisibility(View.VISIBLE);

            // State "1" and state "2" each get their own status string, and every other value,
            // null included, gets the third one.
            if ("1".equals(state)) {
                vh.tv_sold_out.setText(context.getString(R.string.已售完));
            } else if ("2".equals(state)) {
                vh.tv_sold_out.setText(context.getString(R.string.暂不可售));
            } else {
                vh.tv_sold_out.setText(context.getString(R.string.非供应时段));
            }
        }

        return view;
    }

    /**
     * Click handlers read this field when tapped, so it may be set before or after rows are bound.
     */
    public void setAddCartListener(AddClickListener addCartListener) {
        mAddCartListener = addCartListener;
    }

    /**
     * add receives the tapped row's image view and the item's sku.
     */
    public interface AddClickListener {
        void add(ImageView imageView, String sku);
    }

    class VH {
        private ImageView goodsImg;
        private TextView adapter_main_classify_listview_right_goodsname;
        private TextView adapter_main_classify_listview_right_price;
        private TextView goods_goodsprice_old;
        private TextView adapter_main_classify_listview_right_price_money;
        private ImageView adapter_main_classify_listview_right_add;
        private TextView tv_sold_out;
    }
}

/*
 * Lists the goods of one home page section, optionally followed by a single "look more" cell, and
 * reports taps through AddClickListener with the section position fPos and the row position.
 * setShowMore switches the extra cell on: getCount then adds one and getViewTypeCount returns 2,
 * and getItemViewType gives the more type to the position equal to the list size. Goods rows are
 * recycled through a VH holder in the view tag, while the more cell is inflated anew each time it
 * is asked for. The add button shows only when isO2O is true, which the three-argument constructor
 * leaves at its default of false.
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

/**
 * 首页的ListView的item类。
 */
public class Main_Home_ListView_ItemAdapter extends BaseAdapter {
    /**
     * + 点击加入购物车动画回调接口
     */
    private AddClickListener mAddCartListener;
    private List<GoodsBean> list;
    private Context context;
    /**
     * Position of the owning section, passed back in every callback so the listener can find the
     * item in the outer list.
     */
    private int fPos;
    /**
     * These are the values getItemViewType returns; they stay within the range getViewTypeCount
     * reports.
     */
    private final int ITEM_TYPE_NORMAL = 0;
    private final int ITEM_TYPE_MORE = 1;
    /**
     * Starts false and only setShowMore turns it on; nothing here turns it off again.
     */
    private boolean showMore = false;
    private View.OnClickListener moreClick;
    private boolean isO2O;

    public Main_Home_ListView_ItemAdapter(List<GoodsBean> list, Context context, int fPos) {
        this.list = list;
        this.context = context;
        this.fPos=fPos;
    }
    public Main_Home_ListView_ItemAdapter(List<GoodsBean> list, Context context,int fPos,boolean isO2O) {
        this.list = list;
        this.context = context;
        this.fPos=fPos;
        this.isO2O=isO2O;
    }

    @Override
    public int getCount() {
        // An empty list gives 0 even when showMore is set, so a section with no goods gets no lone
        // more cell; four goods with showMore give five rows, the last one being the more cell.
        if (list.size() == 0) {
            return 0;
        }
        if (showMore) {
            return list.size() + 1;
        } else {
            return list.size();
        }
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
        // The position equal to the list size is the more cell; it skips the holder path and gets
        // its click handler from moreClick.
        if (getItemViewType(i) == ITEM_TYPE_MORE) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.layout_look_more, null);
            inflate.setOnClickListener(moreClick);
            return inflate;
        }
        VH vh;
        // Goods rows inflate and look up their child views only when no recycled view is given;
        // otherwise the holder comes from the tag.
        if (view == null) {
            vh = new VH();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_main_home_listview_item, null);
            vh.adapter_main_home_listview_item_imgview = view.findViewById(R.id.adapter_main_home_listview_item_imgview);
            vh.adapter_main_home_listview_item_add = view.findViewById(R.id.adapter_main_home_listview_item_add);
            vh.goods_goodsprice_old = view.findViewById(R.id.goods_goodsprice_old);
            vh.adapter_main_home_listview_item_goodsname = view.findViewById(R.id.adapter_main_home_listview_item_goodsname);
            vh.adapter_main_home_listview_item_goodsmoney = view.findViewById(R.id.adapter_main_home_listview_item_goodsmoney);
            view.setTag(vh);
        } else {
            vh = (VH) view.getTag();
        }

        vh.adapter_main_home_listview_item_goodsname.setText(list.get(i).getName());
        // The price reads as the money string, a space, then the sale price.
        vh.adapter_main_home_listview_item_goodsmoney.setText(context.getString(R.string.money) +" "+list.get(i).getSalePrice());

        Glide.with(context).load(list.get(i).getImgUrl()).placeholder(R.mipmap.goodsimg_default).error(R.mipmap.goodsimg_default).into(vh.adapter_main_home_listview_item_imgview);

        // The old price shows only when the suggested price is above the sale price, with the
        // strike-through flag added to the paint's existing flags; otherwise the view is hidden.
        if (list.get(i).getSuggestedPrice() > list.get(i).getSalePrice()) {
            vh.goods_goodsprice_old.setText(context.getString(R.string.money) +list.get(i).getSuggestedPrice());
            vh.goods_goodsprice_old.getPaint().setFlags(vh.goods_goodsprice_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            vh.goods_goodsprice_old.setVisibility(View.VISIBLE);
        } else {
            vh.goods_goodsprice_old.setVisibility(View.GONE);
        }
        // The add listener captures this row's position and holder and is set again on each bind,
        // so a recycled row reports the current item.
        if (isO2O){
            vh.adapter_main_home_listview_item_add.setVisibility(View.VISIBLE);
            vh.adapter_main_home_listview_item_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAddCartListener != null) {
                        mAddCartListener.add(vh.adapter_main_home_listview_item_imgview,fPos,i);
                    }
                }
            });
        }else {
            vh.adapter_main_home_listview_item_add.setVisibility(View.GONE);
        }

        // A tap on the row itself reports itemClick for every goods row, whatever the isO2O
        // setting.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAddCartListener != null) {
                    mAddCartListener.itemClick(fPos,i);
                }
            }
        });
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // One type normally, two once showMore is on, matching the values getItemViewType can
        // return.
        return showMore ? 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position right after the last goods item maps to the more type; with showMore
        // off, getCount never reaches that position.
        return (position == list.size()) ? ITEM_TYPE_MORE : ITEM_TYPE_NORMAL;
    }

    /**
     * Sets the more action and turns on the extra cell; it should be called before the adapter is
     * attached, since a list view reads getViewTypeCount when the adapter is set.
     */
    public void setShowMore(View.OnClickListener onClickListener) {
        showMore = true;
        this.moreClick = onClickListener;
    }


    public void setAddCartListener(AddClickListener addCartListener) {
        mAddCartListener = addCartListener;
    }

    /**
     * add receives the row's image view, the section position and the row position; itemClick
     * receives the two positions only.
     */
    public interface AddClickListener {
        void add(ImageView imageView,int fPos,int position);
        void itemClick(int fPos,int position);
    }

    class VH {
        private ImageView adapter_main_home_listview_item_imgview;
        private View adapter_main_home_listview_item_add;
        private TextView goods_goodsprice_old;
        private TextView adapter_main_home_listview_item_goodsname;
        private TextView adapter_main_home_listview_item_goodsmoney;
    }
}

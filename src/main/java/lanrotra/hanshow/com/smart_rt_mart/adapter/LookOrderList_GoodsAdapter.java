/*
 * Lists an order's goods rows (image, name, quantity, price) and shows at most showItem rows until
 * expanded. setShow flips isShow and refreshes the list, so getCount switches between the capped
 * count and the full list size. The constructor used decides whether prices come from the refund
 * or the sale price, and what the cap is.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.OrderBean;

public class LookOrderList_GoodsAdapter extends BaseAdapter {
    /**
     * The row cap while collapsed; it defaults to 3 unless the int constructor sets it.
     */
    public int showItem = 3;
    private Context context;
    private List<OrderBean.OrderItemDTOListBean> list;
    private boolean showRefund;

    public LookOrderList_GoodsAdapter(Context context, List<OrderBean.OrderItemDTOListBean> list) {
        this.context = context;
        this.list = list;
    }

    public LookOrderList_GoodsAdapter(Context context, List<OrderBean.OrderItemDTOListBean> list, boolean showRefund) {
        this.context = context;
        this.list = list;
        this.showRefund = showRefund;
    }

    public LookOrderList_GoodsAdapter(Context context, List<OrderBean.OrderItemDTOListBean> list, int showItem) {
        this.context = context;
        this.list = list;
        this.showItem = showItem;
    }

    // Toggles the expanded state; the argument is not used
    public void setShow(boolean show) {
        isShow = !isShow;
        notifyDataSetChanged();
    }

    /**
     * False means collapsed, so getCount caps the rows at showItem.
     */
    private boolean isShow = false;

    public boolean isShow(){
        return isShow;
    }
    /**
     * A null list yields 0. When collapsed, the count is min(list size, showItem): with 5 items
     * and showItem 2 it returns 2, and with 1 item it returns 1. When expanded it returns all 5.
     */
    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }

        if (isShow){
            return list.size();
        }

        if (list.size() < showItem) {
            return list.size();
        } else {
            return showItem;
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // convertView is recycled through its VH tag, so every field below is rebound for each
        // position.
        VH vh;
        if (convertView == null) {
            vh = new VH();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_orderconfirm_online, null);
            vh.adapter_orderconfirm_offline_img = (ImageView) convertView.findViewById(R.id.adapter_orderconfirm_offline_img);
            vh.adapter_orderconfirm_offline_name = (TextView) convertView.findViewById(R.id.adapter_orderconfirm_offline_name);
            vh.adapter_orderconfirm_offline_number = (TextView) convertView.findViewById(R.id.adapter_orderconfirm_offline_number);
            vh.adapter_orderconfirm_offline_price = (TextView) convertView.findViewById(R.id.adapter_orderconfirm_offline_price);
            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }


        // A null image URL is passed as an empty string; goodsimg_default serves as both
        // placeholder and error image.
        Glide.with(context)
                .load(list.get(position).getImgUrl() == null ? "" : list.get(position).getImgUrl())
                .placeholder(R.mipmap.goodsimg_default)
                .error(R.mipmap.goodsimg_default)
                .into(vh.adapter_orderconfirm_offline_img);
        vh.adapter_orderconfirm_offline_name.setText(list.get(position).getGoodsName());

        // The quantity is shown after an x prefix, e.g. x2.
        vh.adapter_orderconfirm_offline_number.setText("x" + list.get(position).getQuantity());

        // showRefund is set only by the boolean constructor; it chooses the refund price over the
        // sale price, and either one is turned into text by appending an empty string.
        if (showRefund) {
            vh.adapter_orderconfirm_offline_price.setText(list.get(position).getRefundPrice() + "");
        } else {
            vh.adapter_orderconfirm_offline_price.setText(list.get(position).getSalePrice() + "");
        }

        return convertView;
    }

    class VH {
        private ImageView adapter_orderconfirm_offline_img;
        private TextView adapter_orderconfirm_offline_name;
        private TextView adapter_orderconfirm_offline_number;
        private TextView adapter_orderconfirm_offline_price;

    }
}

/*
 * Binds GoodsBean items of an online order to rows showing a Glide-loaded image, name, "x" plus
 * quantity, and sale price. Like the offline adapter, it shows at most showItem rows until setShow
 * flips isShow, after which getCount returns the full list size. Rows are recycled through a VH
 * holder kept as the view tag.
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
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsBean;

public class OrderConfirm_OnLineAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsBean> list;

    private boolean isShow = false;

    /**
     * Collapsed row cap, set to 3 by the two-argument constructor or to the given value by the
     * other one.
     */
    public int showItem = 3;

    public OrderConfirm_OnLineAdapter(Context context, List<GoodsBean> list) {
        this.context = context;
        this.list = list;
        this.showItem = 3;
    }

    public OrderConfirm_OnLineAdapter(Context context, List<GoodsBean> list, int showItem) {
        this.context = context;
        this.list = list;
        this.showItem = showItem;
    }

    /**
     * Each call flips between collapsed and full mode and redraws.
     */
    public void setShow() {
        isShow = !isShow;
        notifyDataSetChanged();
    }

    public boolean isShow() {

        return isShow;
    }

    @Override
    public int getCount() {
        if (isShow) {
            return list.size();
        } else {
            // Smaller of the list size and showItem, so 10 goods with the default cap give 3 rows.
            return list.size() < showItem ? list.size() : showItem;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        VH vh = null;
        if (convertView == null) {
            vh = new VH();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_orderconfirm_online, null);
            vh.adapter_orderconfirm_offline_img = convertView.findViewById(R.id.adapter_orderconfirm_offline_img);
            vh.adapter_orderconfirm_offline_name = convertView.findViewById(R.id.adapter_orderconfirm_offline_name);
            vh.adapter_orderconfirm_offline_number = convertView.findViewById(R.id.adapter_orderconfirm_offline_number);
            vh.adapter_orderconfirm_offline_price = convertView.findViewById(R.id.adapter_orderconfirm_offline_price);
            vh.adapter_orderconfirm_offline_price2 = convertView.findViewById(R.id.adapter_orderconfirm_offline_price2);
            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }
        // A null URL is replaced by "" before loading. The same default goods image is used as
        // placeholder and error image, so a row shows it until, and unless, a picture loads.
        Glide.with(context)
                .load(list.get(position).getImgUrl() == null ? "" : list.get(position).getImgUrl())
                .placeholder(R.mipmap.goodsimg_default)
                .error(R.mipmap.goodsimg_default)
                .into(vh.adapter_orderconfirm_offline_img);


        vh.adapter_orderconfirm_offline_name.setText(list.get(position).getName());
        // Quantity is shown after "x", so 2 units read "x2".
        vh.adapter_orderconfirm_offline_number.setText("x" + list.get(position).getGoodsQuantity());
        vh.adapter_orderconfirm_offline_price.setText(list.get(position).getSalePrice() + "");


        return convertView;
    }

    /**
     * Field names carry the offline prefix, matching the view ids looked up in the online layout.
     */
    class VH {
        private ImageView adapter_orderconfirm_offline_img;
        private TextView adapter_orderconfirm_offline_name;
        private TextView adapter_orderconfirm_offline_number;
        private TextView adapter_orderconfirm_offline_price;
        private TextView adapter_orderconfirm_offline_price2;

    }
}

/*
 * Binds scanned GoodsBean entries to order-confirmation rows and shows at most showItem rows until
 * the list is expanded. setShow flips the isShow flag and redraws, and getCount then switches
 * between the capped count and the full size. Each row shows a quantity and price chosen by the
 * weighFlag value, plus a promotion label. Tapping that label reports the row position to an
 * optional onGoodsChangeListener, which is set through setOnDelListener.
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
import lanrotra.hanshow.com.smart_rt_mart.util.ViewUtils;

public class OrderConfirm_OffLineAdapter extends BaseAdapter {
    private Context context;
    private List<GoodsScanBean> list;


    /**
     * Collapsed row cap, 3 by default, and replaced by the three-argument constructor.
     */
    public int showItem = 3;
    private boolean isShow = false;
    private onGoodsChangeListener onGoodsChangeListener;

    public OrderConfirm_OffLineAdapter(Context context, List<GoodsScanBean> list) {
        this.context = context;
        this.list = list;
    }

    public OrderConfirm_OffLineAdapter(Context context, List<GoodsScanBean> list, int showItem) {
        this.context = context;
        this.list = list;
        this.showItem = showItem;
    }


    public void setShow(boolean show) {
        // Flips isShow and redraws so getCount switches mode.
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
            // Collapsed count is the smaller of the list size and showItem: 5 goods with showItem
            // 3 give 3 rows, and 2 goods give 2.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        VH vh = null;
        if (convertView == null) {
            vh = new VH();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_orderconfirm_offline, null);
            vh.adapter_orderconfirm_offline_name = convertView.findViewById(R.id.adapter_orderconfirm_offline_name);
            vh.adapter_orderconfirm_offline_number = convertView.findViewById(R.id.adapter_orderconfirm_offline_number);
            vh.adapter_orderconfirm_offline_price = convertView.findViewById(R.id.adapter_orderconfirm_offline_price);
            vh.adapter_orderconfirm_offline_price2 = convertView.findViewById(R.id.adapter_orderconfirm_offline_price2);
            vh.adapter_orderconfirm_offline_disc = convertView.findViewById(R.id.adapter_orderconfirm_offline_disc);
            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }
        vh.adapter_orderconfirm_offline_name.setText(list.get(position).getName());
        // A weighFlag of "0" shows "x" plus the quantity and the unit price. Any other value,
        // including null, shows "x1" with the amount instead.
        if ("0".equals(list.get(position).getWeighFlag())) {
            vh.adapter_orderconfirm_offline_number.setText("x" + list.get(position).getQuantity());
            vh.adapter_orderconfirm_offline_price.setText(list.get(position).getPrice() + "");
        } else {
            vh.adapter_orderconfirm_offline_number.setText("x1");
            vh.adapter_orderconfirm_offline_price.setText(list.get(position).getAmount() + "");
        }
        // The label shows only for a non-null, non-empty promName. Both branches set visibility,
        // so a recycled row never keeps a stale label.
        if (list.get(position).getPromName() != null && !"".equals(list.get(position).getPromName())) {
            vh.adapter_orderconfirm_offline_disc.setText(list.get(position).getPromName());
            vh.adapter_orderconfirm_offline_disc.setVisibility(View.VISIBLE);
        } else {
            vh.adapter_orderconfirm_offline_disc.setVisibility(View.GONE);
        }
        //扩大促销标签的点击范围
        ViewUtils.expandTouchArea(vh.adapter_orderconfirm_offline_disc, 20);
        // Reattached on each bind so the position passed to the listener is the one this row shows
        // now.
        vh.adapter_orderconfirm_offline_disc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //回调给监听者执行相关的操作方法
                if (onGoodsChangeListener != null) {
                    onGoodsChangeListener.onClick(position);
                }
            }
        });

        return convertView;
    }

    class VH {
        private TextView adapter_orderconfirm_offline_name;
        private TextView adapter_orderconfirm_offline_number;
        private TextView adapter_orderconfirm_offline_price;
        private TextView adapter_orderconfirm_offline_price2;
        private TextView adapter_orderconfirm_offline_disc;
    }

    public onGoodsChangeListener getOnDelListener() {
        return onGoodsChangeListener;
    }

    /**
     * Stores the listener that receives promotion-label taps.
     */
    public void setOnDelListener(onGoodsChangeListener onGoodsChangeListener) {
        this.onGoodsChangeListener = onGoodsChangeListener;
    }

    public interface onGoodsChangeListener {
        public void onClick(int position);
    }

}

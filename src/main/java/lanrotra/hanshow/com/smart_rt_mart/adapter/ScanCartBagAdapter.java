/*
 * Lists bag items with their name, price and quantity, plus add and subtract buttons that change
 * the quantity stored on each GoodsBean. Every click adjusts the bean and calls
 * notifyDataSetChanged. That method is overridden to also fire the registered onGagChangeListener,
 * so the owner hears about each refresh, whether it came from a click or from an outside
 * notifyDataSetChanged call. Rows with a nonzero quantity get the eee5bg background, and the row
 * image is picked by position.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsBean;

public class ScanCartBagAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsBean> list;
    /**
     * Optional callback; while it is null, refreshes happen without notifying anyone.
     */
    private onGagChangeListener onGagChangeListener;

    public ScanCartBagAdapter(Context context, List<GoodsBean> list) {
        this.context = context;
        this.list = list;
    }

    public List<GoodsBean> getList() {
        return list;
    }

    public void setList(List<GoodsBean> list) {
        // Replaces the list without refreshing and without firing the change callback.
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
        VH holder;
        if (convertView == null) {
            holder = new VH();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_cart_scan_bag, null);
            holder.adapter_scancart_bag_view = convertView.findViewById(R.id.adapter_scancart_bag_view);
            holder.adapter_scancart_bag_add = convertView.findViewById(R.id.adapter_scancart_bag_add);
            holder.adapter_scancart_bag_sub = convertView.findViewById(R.id.adapter_scancart_bag_sub);
            holder.adapter_scancart_bag_name = convertView.findViewById(R.id.adapter_scancart_bag_name);
            holder.adapter_scancart_bag_price = convertView.findViewById(R.id.adapter_scancart_bag_price);
            holder.adapter_scancart_bag_number = convertView.findViewById(R.id.adapter_scancart_bag_number);
            holder.adapter_scancart_bag_img = convertView.findViewById(R.id.adapter_scancart_bag_img);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        holder.adapter_scancart_bag_name.setText("" + list.get(position).getSimpleName());
        holder.adapter_scancart_bag_price.setText("" + list.get(position).getSalePrice());
        holder.adapter_scancart_bag_number.setText("" + list.get(position).getGoodsQuantity());
        // Positions 0, 1 and 2 get the small, middle and big images; any other position gets no
        // setImageResource call and keeps whatever image the inflated or recycled view already
        // holds.
        switch (position) {
            case 0:
                holder.adapter_scancart_bag_img.setImageResource(R.mipmap.small);
                break;
            case 1:
                holder.adapter_scancart_bag_img.setImageResource(R.mipmap.middle);
                break;
            case 2:
                holder.adapter_scancart_bag_img.setImageResource(R.mipmap.big);
                break;
        }

        // Decrements and then clamps at zero: quantity 2 becomes 1, quantity 0 goes to -1 and back
        // to 0. The refresh and callback still run even when the clamp leaves the value unchanged.
        holder.adapter_scancart_bag_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.get(position).setGoodsQuantity(list.get(position).getGoodsQuantity() - 1);
                if (list.get(position).getGoodsQuantity() < 0) {
                    list.get(position).setGoodsQuantity(0);
                }
                notifyDataSetChanged();
            }
        });
        holder.adapter_scancart_bag_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound is applied; each click adds exactly one.
                list.get(position).setGoodsQuantity(list.get(position).getGoodsQuantity() + 1);
                notifyDataSetChanged();
            }
        });
        // The highlight follows the bean's current quantity, so it updates on the refresh that
        // each button click triggers.
        if (list.get(position).getGoodsQuantity() != 0) {
            holder.adapter_scancart_bag_view.setBackgroundResource(R.drawable.eee5bg);
        } else {
            holder.adapter_scancart_bag_view.setBackgroundResource(R.color.white);
        }
        return convertView;
    }

    /**
     * The base refresh runs first, then the callback, so a listener reading getList sees the
     * updated quantities.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (onGagChangeListener != null) {
            onGagChangeListener.onChange();
        }
    }

    /**
     * Registers the change listener used by notifyDataSetChanged; passing null stops the
     * callbacks.
     */
    public void setOnDelListener(onGagChangeListener onDelListener) {
        this.onGagChangeListener = onDelListener;
    }

    class VH {
        private ImageView adapter_scancart_bag_img;
        private View adapter_scancart_bag_add, adapter_scancart_bag_sub, adapter_scancart_bag_view;
        private TextView adapter_scancart_bag_name, adapter_scancart_bag_price, adapter_scancart_bag_number;
    }

    /**
     * The callback carries no data, so the listener has to read the quantities from getList
     * itself.
     */
    public interface onGagChangeListener {
        void onChange();
    }

}

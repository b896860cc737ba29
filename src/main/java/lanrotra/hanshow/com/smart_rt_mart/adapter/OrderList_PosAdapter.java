/*
 * Binds POS Transaction records to order-list rows showing store name, delivery number, work time
 * and amount, with the state always set to the 已完成 string. The held list is changed in place:
 * clearAndNotifyByList replaces its contents and notifyByList appends to it, and both then redraw.
 * Taps on a row and on its button go to the two separate methods of an optional ItemClickListener.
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
import lanrotra.hanshow.com.smart_rt_mart.bean.pos.Transaction;

public class OrderList_PosAdapter extends BaseAdapter {
    private Context context;
    private List<Transaction> list;

    private ItemClickListener itemClickListener;

    public OrderList_PosAdapter(Context context, List<Transaction> list) {
        this.context = context;
        this.list = list;
    }


    /**
     * The held list must be mutable because it is cleared and refilled in place, which also
     * changes the object the caller passed to the constructor.
     */
    public void clearAndNotifyByList(List<Transaction> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing entries without clearing, so passing the same records twice shows
     * them twice.
     */
    public void notifyByList(List<Transaction> list) {
        this.list.addAll(list);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        VH vh = null;
        if (convertView == null) {
            vh = new VH();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_orderlist_pos, null);
            vh.adapter_orderlist_pos_btn = convertView.findViewById(R.id.adapter_orderlist_pos_btn);
            vh.adapter_orderlist_pos_storename = convertView.findViewById(R.id.adapter_orderlist_pos_storename);
            vh.adapter_orderlist_pos_orderstate = convertView.findViewById(R.id.adapter_orderlist_pos_orderstate);
            vh.adapter_orderlist_pos_sendno = convertView.findViewById(R.id.adapter_orderlist_pos_sendno);
            vh.adapter_orderlist_pos_sendtime = convertView.findViewById(R.id.adapter_orderlist_pos_sendtime);
            vh.adapter_orderlist_pos_money = convertView.findViewById(R.id.adapter_orderlist_pos_money);

            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }

        vh.adapter_orderlist_pos_storename.setText(list.get(position).getStore_name());
        // The state label does not depend on the transaction; every row reads as completed.
        vh.adapter_orderlist_pos_orderstate.setText(context.getString(R.string.已完成));
        // Prefixes come from string resources: the delivery number follows R.string.送货单号m, and the
        // amount follows R.string.money.
        vh.adapter_orderlist_pos_sendno.setText(context.getString(R.string.送货单号m) + list.get(position).getPk_no());
        vh.adapter_orderlist_pos_sendtime.setText(list.get(position).getWork_time());
        vh.adapter_orderlist_pos_money.setText(context.getString(R.string.money) + list.get(position).getAmount());

        // The button calls itemBtnClickListener and the whole row calls itemClickListener, so a
        // caller can tell the two taps apart.
        vh.adapter_orderlist_pos_btn.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemBtnClickListener(v, position);
            }
        });
        convertView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.itemClickListener(v, position);
            }
        });
        return convertView;
    }

    class VH {
        private TextView adapter_orderlist_pos_storename;
        private TextView adapter_orderlist_pos_orderstate;
        private TextView adapter_orderlist_pos_btn;
        private TextView adapter_orderlist_pos_sendno;
        private TextView adapter_orderlist_pos_sendtime;
        private TextView adapter_orderlist_pos_money;
    }

    /**
     * Implementers must handle both row taps and button taps.
     */
    public interface ItemClickListener {
         void itemClickListener(View v, int position);
        void itemBtnClickListener(View v, int position);
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}

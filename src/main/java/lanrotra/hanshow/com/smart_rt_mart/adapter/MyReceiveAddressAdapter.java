/*
 * Shows receive addresses in a ListView whose rows swipe open to reveal a delete button.
 * changeData replaces the adapter's own copy of the list and refreshes. Each row shows the address
 * and the receiver's name with the phone number. Tapping delete closes the swipe menu and reports
 * the entry through onDelete, and tapping the row body reports it through onEdit. Both do nothing
 * until setClickListener has supplied a listener.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.ReceiveAddressBean;
import lanrotra.hanshow.com.smart_rt_mart.view.SwipeMenuLayout;

public class MyReceiveAddressAdapter extends BaseAdapter {
    private Context context;
    private List<ReceiveAddressBean> mList = new ArrayList<>();
    /**
     * Package-private and may be null, so every use checks it first.
     */
    OnItemChilrenClickListener mClickListener;

    public MyReceiveAddressAdapter(Context context) {
        this.context = context;
    }

    public void changeData(List<ReceiveAddressBean> list) {
        mList.clear();
        // A null list empties the adapter.
        if (list != null) mList.addAll(list);
        notifyDataSetChanged();
    }

    public ReceiveAddressBean getItemData(int i) {
        // An index past the end gives null instead of an exception.
        if (i < mList.size()) return mList.get(i);
        else return null;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ReceiveAddressBean getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent. The holder is stored in the tag so that recycled rows
            // skip the view lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address_receive_my, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mList.get(position).getAddress() + "  " + mList.get(position).getDetailAddress());
        holder.addressName.setText(mList.get(position).getReceiveName() + "   " + mList.get(position).getCellphone());
        // The swipe options are set on every bind, whether the row is new or recycled, so every
        // row behaves the same.
        holder.root.setIos(true).setLeftSwipe(true);
        // holder is assigned in two branches, so it cannot be captured by the listeners. vh is an
        // effectively final copy for them to use.
        ViewHolder vh = holder;
        // Listeners are replaced on every bind, so a recycled row reports the entry at its current
        // position.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    // The menu is closed before onDelete runs. With no listener set, the tap
                    // neither closes the menu nor does anything else.
                    vh.root.quickClose();
                    mClickListener.onDelete(mList.get(position));
                }
            }
        });
        // Tapping the row body passes the same entry to onEdit.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null)
                    mClickListener.onEdit(mList.get(position));
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.item_address_receive_my_name)
        TextView name;
        @BindView(R.id.item_address_receive_my_address_name)
        TextView addressName;
        @BindView(R.id.item_delete)
        View delete;
        @BindView(R.id.item_layout)
        View itemLayout;
        @BindView(R.id.root)
        SwipeMenuLayout root;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setClickListener(OnItemChilrenClickListener listener) {
        this.mClickListener = listener;
    }

    public interface OnItemChilrenClickListener {
        void onDelete(ReceiveAddressBean bean);

        void onEdit(ReceiveAddressBean bean);
    }
}

/*
 * Shows saved receive addresses in a ListView, limited to the first SHOWMAX entries unless showAll
 * is on. changeData replaces the whole list held in mList and refreshes, and setShow toggles
 * between the short and the full list. Each row shows the address with its detail, the receiver's
 * name with the phone number, and a check mark that is visible only for a checked entry.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.ReceiveAddressBean;

public class MyAddressAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter keeps its own list, so adding or removing items in a list passed to changeData
     * does not affect it.
     */
    private List<ReceiveAddressBean> mList = new ArrayList<>();
    /**
     * Public and static, so the value is shared by every instance and a change to it affects all
     * of them.
     */
    public static int SHOWMAX = 3;
    private boolean showAll;

    public MyAddressAdapter(Context context) {
        this.context = context;
    }

    public MyAddressAdapter(Context context, boolean showAll) {
        this.context = context;
        this.showAll = showAll;
    }

    public void changeData(List<ReceiveAddressBean> list) {
        mList.clear();
        // A null list simply empties the adapter.
        if (list != null) mList.addAll(list);
        notifyDataSetChanged();
    }

    public ReceiveAddressBean getItemData(int i) {
        // Returns null for an index past the end, where getItem would throw instead.
        if (i < mList.size()) return mList.get(i);
        else return null;
    }

    @Override
    public int getCount() {
        if (mList.size() == 0) return 0;
        // Example: with 5 addresses the short view counts 3 rows and the full view counts 5. With
        // 2 addresses both views give 2.
        if (showAll) return mList.size();
        else return (mList.size() > SHOWMAX ? SHOWMAX : mList.size());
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address_my, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mList.get(position).getAddress() + "  " + mList.get(position).getDetailAddress());
        holder.addressName.setText(mList.get(position).getReceiveName() + "   " + mList.get(position).getCellphone());
        // INVISIBLE rather than GONE keeps the mark's space reserved, so rows line up whether they
        // are checked or not.
        if (mList.get(position).isCheck()) holder.checkBox.setVisibility(View.VISIBLE);
        else holder.checkBox.setVisibility(View.INVISIBLE);
        return convertView;
    }

    /**
     * Each call flips between the short and the full list and redraws it.
     */
    public void setShow() {
        this.showAll = !showAll;
        notifyDataSetChanged();
    }

    public boolean isShow() {
        return showAll;
    }

    static class ViewHolder {
        @BindView(R.id.item_address_my_name)
        TextView name;
        @BindView(R.id.item_address_my_address_name)
        TextView addressName;
        @BindView(R.id.item_address_my_check)
        ImageView checkBox;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

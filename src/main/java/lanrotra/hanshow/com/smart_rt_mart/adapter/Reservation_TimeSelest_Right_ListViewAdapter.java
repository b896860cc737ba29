/*
 * Drives the time-slot column of the picker: each row shows a time and either the remaining places
 * or a fully booked message. Selection is a check flag on each slot bean, set through
 * checkPosition, and getView does not read that flag. setList swaps in a new slot list, clears the
 * flags on its beans and refreshes, so a newly shown list starts with no slot checked.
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
import lanrotra.hanshow.com.smart_rt_mart.bean.ConmmonReservationListBean;

public class Reservation_TimeSelest_Right_ListViewAdapter extends BaseAdapter {
    private List<ConmmonReservationListBean.ReservesTimeVoListBean.TimeVoListBean> list;
    private Context context;

    public List<ConmmonReservationListBean.ReservesTimeVoListBean.TimeVoListBean> getList() {
        return list;
    }

    /**
     * The beans are the caller's own objects, so clearing their flags here clears them for the
     * caller too; a null list skips the loop but is still stored.
     */
    public void setList(List<ConmmonReservationListBean.ReservesTimeVoListBean.TimeVoListBean> list) {
        this.list = list;
        if(list!=null){
            for (ConmmonReservationListBean.ReservesTimeVoListBean.TimeVoListBean item : list) {
                item.setCheck(false);
            }
        }
        notifyDataSetChanged();
    }

    public Reservation_TimeSelest_Right_ListViewAdapter(List<ConmmonReservationListBean.ReservesTimeVoListBean.TimeVoListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Same single-selection rule as the day column: all flags cleared, then the one at position
     * set; an out-of-range position throws from get.
     */
    public void checkPosition(int position) {
        if (list != null) {
            for (ConmmonReservationListBean.ReservesTimeVoListBean.TimeVoListBean item : list) {
                item.setCheck(false);
            }
        }
        list.get(position).setCheck(true);
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_reservation_timeselect_listview_right, null);
            holder.adapter_reservation_timeselect_listview_right_time = convertView.findViewById(R.id.adapter_reservation_timeselect_listview_right_time);
            holder.adapter_reservation_timeselect_listview_right_number = convertView.findViewById(R.id.adapter_reservation_timeselect_listview_right_number);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        // Only a positive surplus counts as bookable: surplus 3 gives black text and the format
        // resource filled with "3", while 0 or a negative value gives black9 text and the fully
        // booked message. Both views get a colour in each branch because rows are recycled.
        if(list.get(position).getSurplus() > 0){
            holder.adapter_reservation_timeselect_listview_right_time.setTextColor(context.getResources().getColor(R.color.black));
            holder.adapter_reservation_timeselect_listview_right_number.setTextColor(context.getResources().getColor(R.color.black));
            // The count is turned into a String before it is passed to String.format as the single
            // argument.
            holder.adapter_reservation_timeselect_listview_right_number.setText(String.format(context.getString(R.string.剩余x人),"" + list.get(position).getSurplus()));
        }else{
            holder.adapter_reservation_timeselect_listview_right_time.setTextColor(context.getResources().getColor(R.color.black9));
            holder.adapter_reservation_timeselect_listview_right_number.setTextColor(context.getResources().getColor(R.color.black9));
            holder.adapter_reservation_timeselect_listview_right_number.setText(context.getString(R.string.已约满暂时无法预约));
        }
        holder.adapter_reservation_timeselect_listview_right_time.setText(list.get(position).getTime());
        return convertView;
    }

    class VH {
        private TextView adapter_reservation_timeselect_listview_right_time, adapter_reservation_timeselect_listview_right_number;
    }
}

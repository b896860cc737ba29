/*
 * Drives the day column of a time picker: each row shows a day, and exactly one row is marked by a
 * check flag on its bean. checkPosition clears every flag, sets one and refreshes, and getView
 * paints the checked row with the white colour and others with the fff colour. getList and setList
 * expose the same list object, and setList does not refresh the view, so a caller swapping lists
 * must call notifyDataSetChanged itself.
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

public class Reservation_TimeSelest_Left_ListViewAdapter extends BaseAdapter {
    private List<ConmmonReservationListBean.ReservesTimeVoListBean> list;
    private Context context;

    public List<ConmmonReservationListBean.ReservesTimeVoListBean> getList() {
        return list;
    }

    public void setList(List<ConmmonReservationListBean.ReservesTimeVoListBean> list) {
        this.list = list;
    }

    public Reservation_TimeSelest_Left_ListViewAdapter(List<ConmmonReservationListBean.ReservesTimeVoListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Single selection, e.g. flags [true, false, false] and checkPosition(2) give [false, false,
     * true]; position must be within the list or get throws IndexOutOfBoundsException.
     */
    public void checkPosition(int position) {
        if (list != null) {
            for (ConmmonReservationListBean.ReservesTimeVoListBean item : list) {
                item.setCheck(false);
            }
        }
        list.get(position).setCheck(true);
        // Redraws every visible row so the previously checked row loses its highlight.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_reservation_timeselect_listview_left, null);
            holder.adapter_reservation_timeselect_listview_left_tv = convertView.findViewById(R.id.adapter_reservation_timeselect_listview_left_tv);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        // Both branches set a colour because a recycled row would otherwise keep the background of
        // the row it last showed.
        if (list.get(position).isCheck()) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.fff));
        }
        holder.adapter_reservation_timeselect_listview_left_tv.setText(list.get(position).getDay());
        return convertView;
    }

    class VH {
        private TextView adapter_reservation_timeselect_listview_left_tv;
    }
}

/*
 * Feeds the right column of the time-selection dialog with HourBean rows. Each row shows its
 * getShowText time and a fee line built from the x元配送费 string resource and the delivery amount
 * given at construction. Selection is single-choice through checkPosition, which clears every
 * bean's flag, sets the one at the given index and refreshes. getView colours both texts red3 for
 * the checked bean and black otherwise. setList refreshes at once, so swapping in a different set
 * of hours redraws the rows.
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
import lanrotra.hanshow.com.smart_rt_mart.bean.TimeSelectBean;

/**
 * package: lanrotra.hanshow.com.smart_rt_mart.adapter.Dialog_TimeSelest_RightAdapter
 */
public class Dialog_TimeSelest_RightAdapter extends BaseAdapter {

    private List<TimeSelectBean.HourBean> list;
    private Context context;
    /**
     * Shared by all rows: every hour shows the same fee, and the value is only set in the
     * constructor.
     */
    private String deliveryMoney;

    public Dialog_TimeSelest_RightAdapter(List<TimeSelectBean.HourBean> list, Context context,String deliveryMoney) {
        this.list = list;
        this.deliveryMoney = deliveryMoney;
        this.context = context;
    }

    public List<TimeSelectBean.HourBean> getList() {
        return list;
    }

    /**
     * Calls notifyDataSetChanged itself, so callers replacing the hours need no extra refresh.
     */
    public void setList(List<TimeSelectBean.HourBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Afterwards exactly one HourBean is checked. position must index into the current list, or
     * list.get throws.
     */
    public void checkPosition(int position){
        if(list!=null){
            for(TimeSelectBean.HourBean timeSelectBean : list){
                timeSelectBean.setCheck(false);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        VH vh;
        if(convertView==null){
            vh = new VH();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_reservation_timeselect_listview_right,null);
            vh.adapter_reservation_timeselect_listview_right_time = (TextView) convertView.findViewById(R.id.adapter_reservation_timeselect_listview_right_time);
            vh.adapter_reservation_timeselect_listview_right_number = (TextView) convertView.findViewById(R.id.adapter_reservation_timeselect_listview_right_number);
            convertView.setTag(vh);
        }else{
            vh = (VH) convertView.getTag();
        }
        // Both text colours are set on every bind because a recycled row may still be red from a
        // previously checked hour.
        if (list.get(position).isCheck()) {
            vh.adapter_reservation_timeselect_listview_right_time.setTextColor(context.getResources().getColor(R.color.red3));
            vh.adapter_reservation_timeselect_listview_right_number.setTextColor(context.getResources().getColor(R.color.red3));
        }else{
            vh.adapter_reservation_timeselect_listview_right_time.setTextColor(context.getResources().getColor(R.color.black));
            vh.adapter_reservation_timeselect_listview_right_number.setTextColor(context.getResources().getColor(R.color.black));
        }
        vh.adapter_reservation_timeselect_listview_right_time.setText(list.get(position).getShowText());
        // The resource string is the format pattern and deliveryMoney is its single argument.
        vh.adapter_reservation_timeselect_listview_right_number.setText(String.format(context.getString(R.string.x元配送费),deliveryMoney));
        return convertView;
    }

    class VH{
        private TextView adapter_reservation_timeselect_listview_right_number;
        private TextView adapter_reservation_timeselect_listview_right_time;
    }
}

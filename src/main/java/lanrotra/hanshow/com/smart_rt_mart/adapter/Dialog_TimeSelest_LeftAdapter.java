/*
 * Feeds the left column of a time-selection dialog, one row per TimeSelectBean showing its
 * getShowTxt text. checkPosition makes a single entry selected: it clears every bean's check flag,
 * sets the chosen one and refreshes. getView then paints the checked row white and the others eee,
 * setting the colour on every bind so recycled rows do not keep a stale highlight.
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
 * package: lanrotra.hanshow.com.smart_rt_mart.adapter.Dialog_TimeSelest_LeftAdapter
 */
public class Dialog_TimeSelest_LeftAdapter extends BaseAdapter {

    private List<TimeSelectBean> list;
    private Context context;

    public Dialog_TimeSelest_LeftAdapter(List<TimeSelectBean> list,Context context) {
      this.list = list;
      this.context = context;
    }
    public List<TimeSelectBean> getList() {
        return list;
    }

    /**
     * Unlike the right-hand adapter's setter, this one does not notify, so the caller must call
     * notifyDataSetChanged after swapping lists.
     */
    public void setList(List<TimeSelectBean> list) {
        this.list = list;
    }

    /**
     * Afterwards exactly one bean is checked. position must be a valid index into the current
     * list, otherwise list.get throws IndexOutOfBoundsException.
     */
    public void checkPosition(int position){
        if(list!=null){
            for(TimeSelectBean timeSelectBean : list){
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_reservation_timeselect_listview_left,null);
            vh.adapter_reservation_timeselect_listview_left_tv = (TextView) convertView.findViewById(R.id.adapter_reservation_timeselect_listview_left_tv);
            convertView.setTag(vh);
        }else{
            vh = (VH) convertView.getTag();
        }
        if (list.get(position).isCheck()) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }else{
            convertView.setBackgroundColor(context.getResources().getColor(R.color.eee));
        }
        vh.adapter_reservation_timeselect_listview_left_tv.setText(list.get(position).getShowTxt());
        return convertView;
    }

    class VH{
        private TextView adapter_reservation_timeselect_listview_left_tv;
    }
}

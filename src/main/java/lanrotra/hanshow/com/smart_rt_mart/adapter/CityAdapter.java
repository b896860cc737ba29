/*
 * Shows a grid of city names from a list shared with the caller and marks at most one of them as
 * chosen. The choice is kept only as an index. checkPosition stores it and redraws, and getView
 * compares each cell's position against it to set both the selected state and the text color.
 * Because the index is not tied to a city, it points at whatever city sits there after the shared
 * list changes.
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
import lanrotra.hanshow.com.smart_rt_mart.bean.CityBean;

/**
 * 城市选择网格：每格显示城市名，选中的城市用主色显示。
 * 持有调用方传入的同一个列表，列表内容变化后调用notifyDataSetChanged刷新
 */
public class CityAdapter extends BaseAdapter {
    private Context context;
    private List<CityBean> list;
    /**
     * Any value outside 0 to size-1, including the initial -1, leaves every cell unselected.
     */
    private int checkPosition = -1;   // 选中的位置，-1为未选

    public CityAdapter(Context context, List<CityBean> list) {
        this.context = context;
        this.list = list;
    }

    // 选中position位置的城市
    public void checkPosition(int position) {
        checkPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            holder = new VH();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_city, null);
            holder.adapter_city_name = convertView.findViewById(R.id.adapter_city_name);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        holder.adapter_city_name.setText(list.get(position).getCityName());
        // Both the selected state and the color are set on every bind, since a recycled cell may
        // still carry the previous cell's highlight.
        holder.adapter_city_name.setSelected(position == checkPosition);
        holder.adapter_city_name.setTextColor(context.getResources().getColor(
                position == checkPosition ? R.color.main : R.color.black6));
        return convertView;
    }

    class VH {
        private TextView adapter_city_name;
    }
}

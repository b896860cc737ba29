/*
 * Backs the left-hand category list, one row per child category, drawing a dot and a label whose
 * colours depend on each entry's check flag. Rows are recycled through a VH holder kept in the
 * view tag. Both branches of the check reassign the text colour and the dot drawable, so a reused
 * row never keeps the previous entry's highlight. Callers can swap the backing list with setList;
 * setList itself notifies nothing, so the list view redraws only once the caller triggers a
 * refresh.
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
import lanrotra.hanshow.com.smart_rt_mart.bean.CategoryBean;

public class Main_Classify_Left_ListViewAdapter extends BaseAdapter {

    private List<CategoryBean.DataBean.ChildrenBean> list;
    private Context context;

    public Main_Classify_Left_ListViewAdapter(List<CategoryBean.DataBean.ChildrenBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Returns the live list, so changing check flags on its entries changes what the next getView
     * call draws.
     */
    public List<CategoryBean.DataBean.ChildrenBean> getList() {
        return list;
    }

    public void setList(List<CategoryBean.DataBean.ChildrenBean> list) {
        this.list = list;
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
    public View getView(int i, View view, ViewGroup viewGroup) {

        VH vh;
        // Inflation and view lookup happen only for fresh rows; recycled rows take their holder
        // from the tag.
        if (view == null) {
            vh = new VH();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_main_classify_listview_left, null);
            vh.adapter_main_classify_listview_left_dian = view.findViewById(R.id.adapter_main_classify_listview_left_dian);
            vh.adapter_main_classify_listview_left_tv = view.findViewById(R.id.adapter_main_classify_listview_left_tv);
            view.setTag(vh);
        } else {
            vh = (VH) view.getTag();
        }
        // A checked entry gets red text and the red dot, any other entry black text and the grey
        // dot; with only the second entry checked, only row 1 is drawn red.
        if (list.get(i).isCheck()) {
            vh.adapter_main_classify_listview_left_tv.setTextColor(context.getResources().getColor(R.color.red3));
            vh.adapter_main_classify_listview_left_dian.setBackground(context.getResources().getDrawable(R.drawable.dian_red));

        } else {
            vh.adapter_main_classify_listview_left_tv.setTextColor(context.getResources().getColor(R.color.black));
            vh.adapter_main_classify_listview_left_dian.setBackground(context.getResources().getDrawable(R.drawable.dian_grey));
        }

        // The label is set after the colours on every bind, so recycled rows show the current
        // entry's text.
        vh.adapter_main_classify_listview_left_tv.setText(list.get(i).getLabel());
        return view;
    }

    class VH {
        private TextView adapter_main_classify_listview_left_tv;
        private View adapter_main_classify_listview_left_dian;
    }
}

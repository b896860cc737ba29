/*
 * Fills a grid with one cell per classification entry, each showing a bundled image resource and a
 * name from the bean at that position. getView inflates the cell layout only when no recycled view
 * is passed in, keeps the two child views in a VH holder stored as the view's tag, and then binds
 * on every call, so a reused cell always gets the new entry's data. The list is kept by reference,
 * so the item count follows whatever the list holds when the grid asks.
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
import lanrotra.hanshow.com.smart_rt_mart.bean.Main_Classify_GridView_Bean;

/**
 * 分类GridView Adapter
 */
public class Main_Classify_GridViewAdapter extends BaseAdapter {

    private List<Main_Classify_GridView_Bean> list;
    private Context context;

    public Main_Classify_GridViewAdapter(List<Main_Classify_GridView_Bean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes straight from the list; an empty list gives an empty grid.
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
        if (view == null) {
            vh = new VH();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_main_classify_gridview, null);
            vh.adapter_main_home_gridview_imgview = view.findViewById(R.id.adapter_main_classify_gridview_imgview);
            vh.adapter_main_home_gridview_textview = view.findViewById(R.id.adapter_main_classify_gridview_textview);
            view.setTag(vh);
        } else {
            vh = (VH) view.getTag();
        }

        // getImage is passed to setImageResource, so it must hold a drawable resource id, not a
        // URL.
        vh.adapter_main_home_gridview_imgview.setImageResource(list.get(i).getImage());
        vh.adapter_main_home_gridview_textview.setText(list.get(i).getName());

        return view;
    }

    class VH {
        private ImageView adapter_main_home_gridview_imgview;
        private TextView adapter_main_home_gridview_textview;
    }
}

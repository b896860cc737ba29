/*
 * Shows one row per LoveCodeBean with its code, prefixed by the 爱心码m string, and its name. Rows
 * are reused through a VH holder kept in the view tag.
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
import lanrotra.hanshow.com.smart_rt_mart.bean.LoveCodeBean;

/**
 * 爱心码列表Adapter
 */
public class LoveCodeAdapter extends BaseAdapter {

    private Context context;
    private List<LoveCodeBean> list;

    public LoveCodeAdapter(Context context, List<LoveCodeBean> list) {
        this.context = context;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        VH vh;
        final View view1;
        // Inflates the layout and caches the two TextViews only when no recycled view is passed
        // in. Otherwise the holder in the tag is reused.
        if (view == null) {
            vh = new VH();
            view1 = LayoutInflater.from(context).inflate(R.layout.adapter_lovecode, null);
            vh.adapter_lovecode_code = (TextView) view1.findViewById(R.id.adapter_lovecode_code);
            vh.adapter_lovecode_name = (TextView) view1.findViewById(R.id.adapter_lovecode_name);
            view1.setTag(vh);
        } else {
            vh = (VH) view.getTag();
            view1 = view;
        }
        vh.adapter_lovecode_code.setText(context.getString(R.string.爱心码m) + list.get(i).getCode());
        // The string concatenation turns a null name into the text "null" instead of throwing.
        vh.adapter_lovecode_name.setText(list.get(i).getName()+"");
        return view1;
    }

    class VH {
        private TextView adapter_lovecode_code;
        private TextView adapter_lovecode_name;
    }
}

package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.Main_HomeClassifyBean;

/**
 * 首页Gridview
 */
public class Main_Home_GridViewAdapter extends BaseAdapter {

    /**
     * The list must be non-null; its size is the cell count.
     */
    private List<Main_HomeClassifyBean.ListBean.CategorizeCircleListBean> list;
    private Context context;

    public Main_Home_GridViewAdapter(List<Main_HomeClassifyBean.ListBean.CategorizeCircleListBean> list, Context context) {
        this.list = list;
        this.context = context;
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

        // The holder keeps the looked-up child views on the cell's tag, so reuse skips
        // findViewById.
        VH vh;
        if (view == null) {
            vh = new VH();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_main_home_gridview, null);
            vh.adapter_main_home_gridview_imgview = view.findViewById(R.id.adapter_main_home_gridview_imgview);
            vh.adapter_main_home_gridview_textview = view.findViewById(R.id.adapter_main_home_gridview_textview);
            view.setTag(vh);
        } else {
            vh = (VH) view.getTag();
        }

        // The image is loaded from a URL. The default goods image covers both loading and failure.
        // Rebinding a recycled cell replaces the load started for its previous item.
        Glide.with(context).load(list.get(i).getImageUrl()).placeholder(R.mipmap.goodsimg_default).error(R.mipmap.goodsimg_default).into(vh.adapter_main_home_gridview_imgview);
        vh.adapter_main_home_gridview_textview.setText(list.get(i).getName());

        return view;
    }

    class VH {
        private ImageView adapter_main_home_gridview_imgview;
        private TextView adapter_main_home_gridview_textview;
    }
}

/*
 * Backs a store list in a dialog, one row per StoreBean showing its name. A checked store is drawn
 * with the eee background and a visible image, other stores with a white background and no image.
 * This adapter sets no click handling: the check flags are set elsewhere and only read here.
 * getStore turns those flags into one choice, falling back to the first store, so a non-empty list
 * always yields a store.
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
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreBean;

/**
 * package: lanrotra.hanshow.com.smart_rt_mart.adapter.Dialog_LoginRegist_StoreList_Adapter
 */
public class Dialog_LoginRegist_StoreList_Adapter extends BaseAdapter {

    private List<StoreBean> list;
    private Context context;

    public Dialog_LoginRegist_StoreList_Adapter(Context context, List<StoreBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Returns the first checked store; when no store is checked it returns element 0, and it
     * returns null only for an empty list. Example: three stores with none checked gives the
     * first; stores 2 and 3 checked gives store 2.
     */
    public StoreBean getStore(){
        for (StoreBean storeBean : list) {
            if (storeBean.isCheck()) {
                return storeBean;
            }
        }
        //如果都没选中  默认第一个
        return list.size()==0?null:list.get(0);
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
        // Holder pattern: views are looked up once per inflated row and kept in the tag for reuse
        // by later binds.
        if (convertView == null) {
            vh = new VH();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_loginregist_storelist, null);
            vh.adapter_dialog_loginregist_storelist_layout =  convertView.findViewById(R.id.adapter_dialog_loginregist_storelist_layout);
            vh.adapter_dialog_loginregist_storelist_name =  convertView.findViewById(R.id.adapter_dialog_loginregist_storelist_name);
            vh.adapter_dialog_loginregist_storelist_img =  convertView.findViewById(R.id.adapter_dialog_loginregist_storelist_img);
            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }
        vh.adapter_dialog_loginregist_storelist_name.setText(list.get(position).getName());
        // Background and image visibility are set in both branches because a recycled row may
        // still show the highlight of a previously bound checked store.
        if (list.get(position).isCheck()) {
            vh.adapter_dialog_loginregist_storelist_layout.setBackgroundColor(context.getResources().getColor(R.color.eee));
            vh.adapter_dialog_loginregist_storelist_img.setVisibility(View.VISIBLE);
        }else{
            vh.adapter_dialog_loginregist_storelist_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            vh.adapter_dialog_loginregist_storelist_img.setVisibility(View.GONE);
        }
        return convertView;
    }

    class VH{
        private View adapter_dialog_loginregist_storelist_layout;
        private TextView adapter_dialog_loginregist_storelist_name;
        private ImageView adapter_dialog_loginregist_storelist_img;
    }
}

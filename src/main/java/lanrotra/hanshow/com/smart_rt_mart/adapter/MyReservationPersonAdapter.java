/*
 * Lists contacts from a list shared with the caller, each row showing the contact's name and a
 * relation label. The label comes from mapping the contact's relation code string to a string
 * resource. Recycled rows reuse a holder from the view tag, and both text views are set on every
 * bind, so no stale text survives recycling.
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
import lanrotra.hanshow.com.smart_rt_mart.bean.ContactBean;

/**
 * 我的预约人列表：每行显示姓名和关系。
 * 持有调用方传入的同一个列表，列表内容变化后调用notifyDataSetChanged刷新
 */
public class MyReservationPersonAdapter extends BaseAdapter {
    private Context context;
    private List<ContactBean> list;

    public MyReservationPersonAdapter(Context context, List<ContactBean> list) {
        this.context = context;
        this.list = list;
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
            // Inflation and the two view lookups happen only when no row is offered for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_myreservation_person, null);
            holder.adapter_myreservation_person_name = convertView.findViewById(R.id.adapter_myreservation_person_name);
            holder.adapter_myreservation_person_relation = convertView.findViewById(R.id.adapter_myreservation_person_relation);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        holder.adapter_myreservation_person_name.setText(list.get(position).getName());
        // Codes are compared as exact strings, so for example "3" or "01" falls to the default
        // label. The relation code must be non-null, because switching on a null String throws
        // NullPointerException.
        String str;
        // 关系代码：1 子女，2 孙子女，4 自己，5 父母，6 朋友，其它为“其他”
        switch (list.get(position).getRelations()) {
            case "1":
                str = context.getString(R.string.子女);
                break;
            case "2":
                str = context.getString(R.string.孙子女);
                break;
            case "4":
                str = context.getString(R.string.自己);
                break;
            case "5":
                str = context.getString(R.string.父母);
                break;
            case "6":
                str = context.getString(R.string.朋友);
                break;
            default:
                str = context.getString(R.string.其他);
                break;
        }
        holder.adapter_myreservation_person_relation.setText(str);
        return convertView;
    }

    class VH {
        private TextView adapter_myreservation_person_name, adapter_myreservation_person_relation;
    }
}

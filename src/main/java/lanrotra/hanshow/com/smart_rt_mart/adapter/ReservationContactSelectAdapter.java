/*
 * Shows contacts as rows with a checkbox, a name and a relation label, and keeps the selection on
 * the ContactBean objects themselves rather than in the adapter. Tapping a row's checkbox flips
 * that bean's check flag, and getCheckList later collects the flagged beans. The list is held by
 * reference, so the caller's list and this adapter share the same beans and flags.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.ContactBean;

public class ReservationContactSelectAdapter extends BaseAdapter {
    private List<ContactBean> list;
    private Context context;

    public ReservationContactSelectAdapter(List<ContactBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Walks the list in order and returns a new list of the beans whose flag is set, as toggled by
     * the click handler in getView; with nothing checked it returns an empty list, not null.
     */
    public ArrayList<ContactBean> getCheckList() {
        ArrayList<ContactBean> checkList = new ArrayList<>();
        for (ContactBean item : list) {
            if (item.isCheck()) {
                checkList.add(item);
            }
        }
        return checkList;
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
        // Assigned exactly once in either branch, so it is effectively final and the anonymous
        // click listener below can capture it.
        VH finalHolder;
        if (convertView == null) {
            VH holder = new VH();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_reservation_contact_select, null);
            holder.adapter_reservation_contact_select_check = convertView.findViewById(R.id.adapter_reservation_contact_select_check);
            holder.adapter_reservation_contact_select_name = convertView.findViewById(R.id.adapter_reservation_contact_select_name);
            holder.adapter_reservation_contact_select_relation = convertView.findViewById(R.id.adapter_reservation_contact_select_relation);
            finalHolder = holder;
            // The holder rides on the row view as its tag, so a recycled row reuses its looked-up
            // children instead of calling findViewById again.
            convertView.setTag(holder);
        } else {
            finalHolder = (VH) convertView.getTag();
        }
        finalHolder.adapter_reservation_contact_select_name.setText(list.get(position).getName());
        String str = "";
        // Relation codes "1", "2", "4", "5" and "6" map to their own string resources; "3" and any
        // other code fall to the default resource; a null code would throw NullPointerException,
        // since switching on a null String does.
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
        finalHolder.adapter_reservation_contact_select_relation.setText(str);
        // Set on every bind because a recycled row still shows the previous row's checkbox state.
        finalHolder.adapter_reservation_contact_select_check.setChecked(list.get(position).isCheck());
        // A fresh listener replaces the old one on each bind, so a recycled checkbox always
        // toggles the bean at its current position.
        finalHolder.adapter_reservation_contact_select_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click has already toggled the CheckBox itself; flipping the bean and then
                // copying its flag back keeps the two equal, e.g. bean false, click, bean becomes
                // true, setChecked(true).
                list.get(position).setCheck(!list.get(position).isCheck());
                finalHolder.adapter_reservation_contact_select_check.setChecked(list.get(position).isCheck());
            }
        });
        return convertView;
    }

    class VH {
        private CheckBox adapter_reservation_contact_select_check;
        private TextView adapter_reservation_contact_select_name, adapter_reservation_contact_select_relation;
    }
}

/*
 * Lists the chosen reservation contacts, each row showing a name, an icon and a delete button that
 * starts hidden. Tapping the icon shows that row's delete button for 3000 ms, and tapping delete
 * removes the contact from the backing list. The adapter works on the list object it was given,
 * not a copy. Every change runs through notifyDataSetChanged, which refreshes the rows and also
 * rewrites an optional summary label with the number of contacts.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.ContactBean;

/**
 * 预约人
 */
public class ReservationFunContactsAdapter extends BaseAdapter {
    /**
     * The caller's own list object: setList and the delete button change it in place, so whoever
     * passed it in sees every change.
     */
    private List<ContactBean> list;
    private Context context;

    /**
     * Optional summary label. While it is null, notifyDataSetChanged refreshes only the rows.
     */
    private TextView reservation_action_selectcontacts_tv;

    /**
     * Setting the label does not repaint it; its text and colour follow on the next
     * notifyDataSetChanged.
     */
    public void setReservation_action_selectcontacts_tv(TextView reservation_action_selectcontacts_tv) {
        this.reservation_action_selectcontacts_tv = reservation_action_selectcontacts_tv;
    }

    public ReservationFunContactsAdapter(List<ContactBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public List<ContactBean> getList() {
        return list;
    }

    /**
     * A null argument counts as an empty list. When a list is already held, its contents are
     * replaced but the reference is kept, so any outside holder of that list stays in step.
     */
    public void setList(List<ContactBean> list) {
        if (list == null)
            list = new ArrayList<>();
        if (this.list == null)
            this.list = list;
        else {
            // Clear then addAll, so the held list ends with exactly the given contacts in their
            // order.
            this.list.clear();
            this.list.addAll(list);
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Holder kept in the row's tag, so a recycled row skips inflating and finding its views
        // again.
        final VH viewHolder;
        if (convertView == null){
            viewHolder = new VH();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_reservation_fun_contact, null);
            viewHolder.adapter_reservation_fun_contact_name = (TextView) convertView.findViewById(R.id.adapter_reservation_fun_contact_name);
            viewHolder.adapter_reservation_fun_contact_img = convertView.findViewById(R.id.adapter_reservation_fun_contact_img);
            viewHolder.adapter_reservation_fun_contact_detele = (TextView) convertView.findViewById(R.id.adapter_reservation_fun_contact_detele);
            convertView.setTag(viewHolder);
        }
        else viewHolder = (VH) convertView.getTag();

        viewHolder.adapter_reservation_fun_contact_name.setText(list.get(position).getName());
        // Every bind resets the row to icon shown and delete hidden, because a recycled view may
        // still be in the delete state from another row.
        viewHolder.adapter_reservation_fun_contact_img.setVisibility(View.VISIBLE);
        viewHolder.adapter_reservation_fun_contact_detele.setVisibility(View.INVISIBLE);
        viewHolder.adapter_reservation_fun_contact_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.adapter_reservation_fun_contact_img.setVisibility(View.INVISIBLE);
                viewHolder.adapter_reservation_fun_contact_detele.setVisibility(View.VISIBLE);
                // The Handler is created during the click, on the UI thread, so the runnable also
                // runs there once the 3000 ms delay is over.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 3s之后隐藏删除view
                            viewHolder.adapter_reservation_fun_contact_img.setVisibility(View.VISIBLE);
                            viewHolder.adapter_reservation_fun_contact_detele.setVisibility(View.INVISIBLE);
                        }catch (Exception e){

                        }
                    }
                }, 3000);
            }
        });

        viewHolder.adapter_reservation_fun_contact_detele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured when this row was bound. The notifyDataSetChanged
                // that follows rebinds all rows, so each listener gets its new index and the label
                // shows the new count.
                list.remove(position);
                notifyDataSetChanged();

            }
        });

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // The super call has already refreshed the rows; everything after it concerns only the
        // label.
        if (reservation_action_selectcontacts_tv == null) {
            return;
        }

        if (list == null || list.size() == 0) {
            // An empty or null list turns the label back into the black9 prompt.
            reservation_action_selectcontacts_tv.setTextColor(context.getResources().getColor(R.color.black9));
            reservation_action_selectcontacts_tv.setText(context.getString(R.string.请选择联系人));
        } else {
            reservation_action_selectcontacts_tv.setTextColor(context.getResources().getColor(R.color.black));
            // For example, with 3 contacts the format string receives "3" as its only argument.
            reservation_action_selectcontacts_tv.setText(String.format(context.getString(R.string.已选择x位预约人), "" + list.size()));
        }
    }

    class VH{
        private TextView adapter_reservation_fun_contact_name;
        private View adapter_reservation_fun_contact_img;
        private TextView adapter_reservation_fun_contact_detele;
    }
}

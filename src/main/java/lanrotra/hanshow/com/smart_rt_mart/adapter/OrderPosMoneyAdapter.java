/*
 * Binds a list of Tender payments into ListView rows, each showing a payment-method label with the
 * tender name and an amount label with the amount. When a tender carries extra data, its title and
 * content pairs are inflated into a nested layout that the user can expand or collapse with an
 * icon. The expanded state lives on each Tender through isOpen and setOpen, so it survives view
 * recycling. The icon's click handler flips that flag and calls notifyDataSetChanged, so getView
 * rebinds every visible row with the new state.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.pos.ExterData;
import lanrotra.hanshow.com.smart_rt_mart.bean.pos.Tender;
import lanrotra.hanshow.com.smart_rt_mart.util.ViewUtils;

public class OrderPosMoneyAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list shared with the caller: getCount reads its size on each call, and the toggle
     * handler writes the open flag into its elements.
     */
    private List<Tender> list;

    public OrderPosMoneyAdapter(Context context, List<Tender> list) {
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

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Recycled rows keep their looked-up child views in a VH stored as the view tag, so
        // findViewById runs only when a row is first inflated.
        VH vh = null;
        if (view == null) {
            vh = new VH();
            view = LayoutInflater.from(context).inflate(R.layout.item_order_pos_money, null);
            vh.item_pos_money_left = (TextView) view.findViewById(R.id.item_pos_money_left);
            vh.item_pos_money_right = (TextView) view.findViewById(R.id.item_pos_money_right);
            vh.item_pos_money_left2 = (TextView) view.findViewById(R.id.item_pos_money_left2);
            vh.item_pos_money_right2 = (TextView) view.findViewById(R.id.item_pos_money_right2);
            vh.item_pos_money_layout = (LinearLayout) view.findViewById(R.id.item_pos_money_layout);
            vh.item_pos_money_img = (ImageView) view.findViewById(R.id.item_pos_money_img);
            // Enlarges the icon's tap area by 30 through ViewUtils; this is done only at inflation
            // because the setting stays on the recycled view.
            ViewUtils.expandTouchArea(vh.item_pos_money_img,30);
            view.setTag(vh);
        } else {
            vh = (VH) view.getTag();
        }
        vh.item_pos_money_left.setText(context.getString(R.string.支付方式));
        vh.item_pos_money_right.setText(list.get(position).getTender_name());
        vh.item_pos_money_left2.setText(context.getString(R.string.交易金额));
        vh.item_pos_money_right2.setText(list.get(position).getAmount());
        //set layout
        if (list.get(position).getExtra_data() != null && list.get(position).getExtra_data().size() != 0) {
            // A recycled row may still hold extra views from the tender it showed before, so the
            // nested layout is emptied before this tender's entries are added; otherwise entries
            // would pile up on every rebind.
            vh.item_pos_money_layout.removeAllViews();
            View mView;
            TextView item_order_pos_money_extra_left;
            TextView item_order_pos_money_extra_right;
            for (ExterData exterData : list.get(position).getExtra_data()) {
                mView = LayoutInflater.from(context).inflate(R.layout.item_order_pos_money_extra, null);
                item_order_pos_money_extra_left = (TextView) mView.findViewById(R.id.item_order_pos_money_extra_left);
                item_order_pos_money_extra_right = (TextView) mView.findViewById(R.id.item_order_pos_money_extra_right);
                item_order_pos_money_extra_left.setText(exterData.getTitle());
                item_order_pos_money_extra_right.setText(exterData.getContent());
                vh.item_pos_money_layout.addView(mView);
            }

            // Visibility and icon follow the stored flag: open shows the entries with the take-up
            // icon, and closed hides them with the open icon.
            if (list.get(position).isOpen()) {
                vh.item_pos_money_layout.setVisibility(View.VISIBLE);
                vh.item_pos_money_img.setImageResource(R.mipmap.icon_take_up);
            } else {
                vh.item_pos_money_layout.setVisibility(View.GONE);
                vh.item_pos_money_img.setImageResource(R.mipmap.icon_open);
            }

            // The listener is replaced on every bind so it captures this row's current position
            // rather than the position a recycled view was first bound to.
            vh.item_pos_money_img.setOnClickListener(v -> {
                list.get(position).setOpen(!list.get(position).isOpen());
                notifyDataSetChanged();
            });

            vh.item_pos_money_img.setVisibility(View.VISIBLE);
        } else {
            // Tenders with null or empty extra data get neither the toggle icon nor the nested
            // layout.
            vh.item_pos_money_img.setVisibility(View.GONE);
            vh.item_pos_money_layout.setVisibility(View.GONE);
        }

        return view;
    }

    class VH {
        private TextView item_pos_money_left, item_pos_money_right,
                item_pos_money_left2, item_pos_money_right2;
        private LinearLayout item_pos_money_layout;
        private ImageView item_pos_money_img;
    }
}

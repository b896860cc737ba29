/*
 * Draws an order's operation history as a vertical timeline, one row per OrderOperateBean with
 * status name, time and an optional driver phone. The constructor first drops entries whose status
 * is empty. getView then picks the connector lines and marker from the row's place in the list:
 * the first row gets a clock image, later rows get a dot, and lines join neighbouring rows. The
 * type value passed in switches the whole timeline between the refund colour scheme (1) and the
 * default blue one.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.OrderOperateBean;
import lanrotra.hanshow.com.smart_rt_mart.util.DateUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.OrderStateUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;

public class OrderStatusAdapter extends BaseAdapter {

    private List<OrderOperateBean> list;
    private Context context;
    /**
     * 1 selects the refund colours and the second clock icon; any other value selects the blue
     * scheme.
     */
    private int type = 0;

    public OrderStatusAdapter(List<OrderOperateBean> list, Context context, int type) {
        // Removes entries in place from the list it was given, so the caller's list loses them
        // too. Stepping i back after a removal re-checks the element that shifted into slot i.
        // With statuses A, empty, empty, B: removing at 1 moves the second empty into slot 1, the
        // decrement makes the loop test slot 1 again, and only A and B remain.
        for (int i = 0; i < list.size(); i++) {
            if (StringUtil.isEmpty(list.get(i).getStatus())) {
                list.remove(i);
                --i;
            }
        }
        this.list = list;
        this.context = context;
        this.type = type;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        VH vh = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_order_status, null);
            vh = new VH();
            vh.item_order_status_line = view.findViewById(R.id.item_order_status_line);
            vh.item_order_status_middle = view.findViewById(R.id.item_order_status_middle);
            vh.item_order_status_image = (ImageView) view.findViewById(R.id.item_order_status_image);
            vh.item_order_status_line1 = view.findViewById(R.id.item_order_status_line1);
            vh.item_order_status_status_name = (TextView) view.findViewById(R.id.item_order_status_status_name);
            vh.item_order_status_status_time = (TextView) view.findViewById(R.id.item_order_status_status_time);
            vh.item_order_status_status_phone = (TextView) view.findViewById(R.id.item_order_status_status_phone);
            view.setTag(vh);
        } else {
            vh = (VH) view.getTag();
        }
        //set colors by type
        if (type == 1) {
            vh.item_order_status_line.setBackgroundColor(context.getResources().getColor(R.color.order_state_refund));
            vh.item_order_status_line1.setBackgroundColor(context.getResources().getColor(R.color.order_state_refund));
            vh.item_order_status_middle.setBackground(context.getResources().getDrawable(R.drawable.bg_order_refund_status));
            vh.item_order_status_image.setImageResource(R.mipmap.icon_time2);
        } else {
            vh.item_order_status_line.setBackgroundColor(context.getResources().getColor(R.color.blue0));
            vh.item_order_status_line1.setBackgroundColor(context.getResources().getColor(R.color.blue0));
            vh.item_order_status_middle.setBackground(context.getResources().getDrawable(R.drawable.bg_order_status));
            vh.item_order_status_image.setImageResource(R.mipmap.icon_time);
        }
        //set phone
        if (!StringUtil.isEmpty(list.get(i).getDriverPhone())) {
            vh.item_order_status_status_phone.setText(context.getString(R.string.配送员) + "：" + list.get(i).getDriverPhone());
            vh.item_order_status_status_phone.setVisibility(View.VISIBLE);
        } else {
            vh.item_order_status_status_phone.setVisibility(View.GONE);
        }
        //set time
        vh.item_order_status_status_time.setText(DateUtils.getTimeSecondy(list.get(i).getOperateTime()));
        //set text
        if ("".equals(OrderStateUtil.getOrderState(context, list.get(i).getStatus()))) {
            vh.item_order_status_status_name.setText(OrderStateUtil.getRefundOrderState(context, list.get(i).getStatus()));
        } else {
            vh.item_order_status_status_name.setText(OrderStateUtil.getOrderState(context, list.get(i).getStatus()));
        }

        //set view
        if (i == 0) {
            if (list.size() == 1) {
                vh.item_order_status_line.setVisibility(View.INVISIBLE);
                vh.item_order_status_image.setVisibility(View.VISIBLE);
                vh.item_order_status_middle.setVisibility(View.GONE);
                vh.item_order_status_line1.setVisibility(View.INVISIBLE);

            } else {
                vh.item_order_status_line.setVisibility(View.INVISIBLE);
                vh.item_order_status_image.setVisibility(View.VISIBLE);
                vh.item_order_status_middle.setVisibility(View.GONE);
                vh.item_order_status_line1.setVisibility(View.VISIBLE);
            }
        } else if (i == list.size() - 1 && list.size() > 1) {
            vh.item_order_status_line.setVisibility(View.VISIBLE);
            vh.item_order_status_image.setVisibility(View.GONE);
            vh.item_order_status_middle.setVisibility(View.VISIBLE);
            vh.item_order_status_line1.setVisibility(View.INVISIBLE);
        } else {
            vh.item_order_status_line.setVisibility(View.VISIBLE);
            vh.item_order_status_image.setVisibility(View.GONE);
            vh.item_order_status_middle.setVisibility(View.VISIBLE);
            vh.item_order_status_line1.setVisibility(View.VISIBLE);
        }


        return view;
    }

    class VH {
        private TextView item_order_status_status_name, item_order_status_status_time, item_order_status_status_phone;
        private View item_order_status_line, item_order_status_middle;
        private ImageView item_order_status_image;
        private View item_order_status_line1;
    }
}

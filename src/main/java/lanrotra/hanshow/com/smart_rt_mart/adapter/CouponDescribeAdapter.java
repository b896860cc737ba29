/*
 * Lists coupon usage notes, binding each string in the caller's list to one text row. The list is
 * held by reference, so the caller must call notifyDataSetChanged after changing it. Rows are
 * recycled through a holder kept in the view tag.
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

/**
 * 优惠券使用说明：每行显示一行说明文字
 */
public class CouponDescribeAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public CouponDescribeAdapter(Context context, List<String> list) {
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
        // Inflation and the view lookup happen only for new rows. Recycled rows reuse the holder.
        if (convertView == null) {
            holder = new VH();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_coupon_describe, null);
            holder.adapter_coupon_describe_tv = convertView.findViewById(R.id.adapter_coupon_describe_tv);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        // The text is set on every bind, so a recycled row never keeps an older note.
        holder.adapter_coupon_describe_tv.setText(list.get(position));
        return convertView;
    }

    class VH {
        private TextView adapter_coupon_describe_tv;
    }
}

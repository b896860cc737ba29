/*
 * Renders coupons that cannot be applied to the online cart, reusing the selectable coupon row
 * layout but hiding its checkbox so nothing can be picked. getView inflates a row only when no
 * recycled view is offered, caches its subviews in a VH stored as the view tag, and then rewrites
 * every field from the CouponBean at that position. The only interaction is the arrow beside the
 * description, which flips the bean's showUseMsg flag and rebinds the whole list, so expand state
 * lives in the beans and survives row recycling. getItem and getItemId return no per-row data, so
 * anything needing a coupon reads the list passed in.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.CouponBean;
import lanrotra.hanshow.com.smart_rt_mart.util.DateUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.MoneyUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.ViewUtils;
import lanrotra.hanshow.com.smart_rt_mart.view.MyListView;

public class SelectCoupon_OnlineCart_UnUsableAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so the arrow handler's flag changes land in the caller's beans; it must
     * be non-null because getCount and getView dereference it.
     */
    private List<CouponBean> list;

    public SelectCoupon_OnlineCart_UnUsableAdapter(Context context, List<CouponBean> list) {
        this.context = context;
        this.list = list;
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
        // Holder pattern: findViewById runs once per inflated row, and reused rows fetch the same
        // holder back from the tag.
        VH vh;
        if (convertView == null) {
            vh = new VH();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_onlinecart_selectcoupon_usable, null);
            vh.adapter_onlinecart_selectcoupon_checkbox = (CheckBox) convertView.findViewById(R.id.adapter_onlinecart_selectcoupon_checkbox);
            vh.adapter_onlinecart_selectcoupon_couponmoney1 = (TextView) convertView.findViewById(R.id.adapter_onlinecart_selectcoupon_couponmoney1);
            vh.adapter_onlinecart_selectcoupon_couponmoney2 = (TextView) convertView.findViewById(R.id.adapter_onlinecart_selectcoupon_couponmoney2);
            vh.adapter_onlinecart_selectcoupon_couponmoney = (TextView) convertView.findViewById(R.id.adapter_onlinecart_selectcoupon_couponmoney);
            vh.adapter_onlinecart_selectcoupon_couponlimit = (TextView) convertView.findViewById(R.id.adapter_onlinecart_selectcoupon_couponlimit);
            vh.adapter_onlinecart_selectcoupon_couponlimit2 = (TextView) convertView.findViewById(R.id.adapter_onlinecart_selectcoupon_couponlimit2);
            vh.adapter_onlinecart_selectcoupon_couponname = (TextView) convertView.findViewById(R.id.adapter_onlinecart_selectcoupon_couponname);
            vh.adapter_onlinecart_selectcoupon_coupontime = (TextView) convertView.findViewById(R.id.adapter_onlinecart_selectcoupon_coupontime);
            vh.adapter_onlinecart_selectcoupon_coupondescribe = (TextView) convertView.findViewById(R.id.adapter_onlinecart_selectcoupon_coupondescribe);
            vh.adapter_onlinecart_selectcoupon_coupondescribe_img = (ImageView) convertView.findViewById(R.id.adapter_onlinecart_selectcoupon_coupondescribe_img);
            vh.adapter_onlinecart_selectcoupon_coupondescribe_lv = (MyListView) convertView.findViewById(R.id.adapter_onlinecart_selectcoupon_coupondescribe_lv);
            // Without the tag, the else branch below could not recover the holder of a recycled
            // row.
            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }
        // Coupon type "1" shows the cap line built from maxValue and swaps which money label is
        // visible; any other type, including null, takes the else branch. Both branches set all
        // three views, because a recycled row keeps whatever visibility its previous coupon left.
        if ("1".equals(list.get(position).getCouponType())) {
            vh.adapter_onlinecart_selectcoupon_couponlimit2.setText(String.format(context.getString(R.string.优惠券x封顶), MoneyUtils.showMoneyDouble(list.get(position).getMaxValue()) + ""));
            vh.adapter_onlinecart_selectcoupon_couponlimit2.setVisibility(View.VISIBLE);
            vh.adapter_onlinecart_selectcoupon_couponmoney1.setVisibility(View.GONE);
            vh.adapter_onlinecart_selectcoupon_couponmoney2.setVisibility(View.VISIBLE);
        } else {
            vh.adapter_onlinecart_selectcoupon_couponlimit2.setVisibility(View.GONE);
            vh.adapter_onlinecart_selectcoupon_couponmoney1.setVisibility(View.VISIBLE);
            vh.adapter_onlinecart_selectcoupon_couponmoney2.setVisibility(View.GONE);
        }
        vh.adapter_onlinecart_selectcoupon_couponmoney.setText(MoneyUtils.showMoneyDouble(list.get(position).getCouponValue()) + "");
        // INVISIBLE rather than GONE keeps the checkbox's space, so rows line up with the usable
        // list that shares this layout.
        vh.adapter_onlinecart_selectcoupon_checkbox.setVisibility(View.INVISIBLE);
        vh.adapter_onlinecart_selectcoupon_couponlimit.setText(String.format(context.getString(R.string.满x可用), MoneyUtils.showMoneyDouble(list.get(position).getUseCondition()) + ""));
        vh.adapter_onlinecart_selectcoupon_couponname.setText(list.get(position).getCouponName());
        // Validity is shown as "start - end", each end formatted by DateUtils.getLogTimeSecondy.
        vh.adapter_onlinecart_selectcoupon_coupontime.setText(DateUtils.getLogTimeSecondy(list.get(position).getStartTime()) + " - " + DateUtils.getLogTimeSecondy(list.get(position).getEndTime()));
        vh.adapter_onlinecart_selectcoupon_coupondescribe.setText(list.get(position).getCouponName());

        // The listener is re-attached on every bind, so a recycled row always toggles the coupon
        // now at this position, not the one it was first built for.
        vh.adapter_onlinecart_selectcoupon_coupondescribe_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.get(position).setShowUseMsg(!list.get(position).isShowUseMsg());
                notifyDataSetChanged();
            }
        });
        ViewUtils.expandTouchArea(vh.adapter_onlinecart_selectcoupon_coupondescribe_img, 20);

        // Three cases: a multi-line message gets a summary line plus an expandable list, a
        // single-line message is shown whole, and a null or empty message falls back to a
        // placeholder.
        if (list.get(position).getUseMsg() != null && !list.get(position).getUseMsg().equals("")) {
            if (list.get(position).getUseMsg().contains("\n")) {
                try {
                    vh.adapter_onlinecart_selectcoupon_coupondescribe_img.setVisibility(View.VISIBLE);
                    String msg = list.get(position).getUseMsg();
                    // Blank pieces are dropped, so "A\n\nB\nC" yields tmp = [A, B, C]; A becomes
                    // the summary and B and C become the hidden lines.
                    String[] msgs = msg.split("\n");
                    List<String> tmp = new ArrayList<>();
                    for (String str : msgs) {
                        if (str != null && !str.equals("")) {
                            tmp.add(str);
                        }
                    }
                    // If the message is only line breaks, tmp is empty and get(0) throws; the
                    // catch then shows the raw message with no arrow or list.
                    vh.adapter_onlinecart_selectcoupon_coupondescribe.setText(tmp.get(0));
                    tmp.remove(0);
                    // A new inner adapter is built on every bind, so the inner list always matches
                    // the current coupon's lines.
                    CouponDescribeAdapter couponDescribeAdapter = new CouponDescribeAdapter(context, tmp);
                    vh.adapter_onlinecart_selectcoupon_coupondescribe_lv.setAdapter(couponDescribeAdapter);
                    // The list expands only when the flag is set and lines remain after the
                    // summary; "A\n" leaves tmp empty, so it stays collapsed with the open icon.
                    if (list.get(position).isShowUseMsg() && tmp.size() > 0) {
                        vh.adapter_onlinecart_selectcoupon_coupondescribe_img.setImageResource(R.mipmap.icon_take_up);
                        vh.adapter_onlinecart_selectcoupon_coupondescribe_lv.setVisibility(View.VISIBLE);
                    } else {
                        vh.adapter_onlinecart_selectcoupon_coupondescribe_img.setImageResource(R.mipmap.icon_open);
                        vh.adapter_onlinecart_selectcoupon_coupondescribe_lv.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    vh.adapter_onlinecart_selectcoupon_coupondescribe.setText(list.get(position).getUseMsg());
                    vh.adapter_onlinecart_selectcoupon_coupondescribe_img.setVisibility(View.GONE);
                    vh.adapter_onlinecart_selectcoupon_coupondescribe_lv.setVisibility(View.GONE);
                }
            } else {
                // Single-line messages need no arrow, and both extra views are hidden so a
                // recycled multi-line row does not leak into this one.
                vh.adapter_onlinecart_selectcoupon_coupondescribe.setText(list.get(position).getUseMsg());
                vh.adapter_onlinecart_selectcoupon_coupondescribe_img.setVisibility(View.GONE);
                vh.adapter_onlinecart_selectcoupon_coupondescribe_lv.setVisibility(View.GONE);
            }
        } else {
            vh.adapter_onlinecart_selectcoupon_coupondescribe_img.setVisibility(View.GONE);
            vh.adapter_onlinecart_selectcoupon_coupondescribe_lv.setVisibility(View.GONE);
            // The placeholder comes from a string resource, and the arrow is hidden because there
            // is nothing to expand.
            vh.adapter_onlinecart_selectcoupon_coupondescribe.setText(context.getString(R.string.暂无描述));
        }

        return convertView;
    }

    /**
     * Caches the row's subviews; field names mirror the view ids they are looked up by.
     */
    class VH {
        private CheckBox adapter_onlinecart_selectcoupon_checkbox;
        private TextView adapter_onlinecart_selectcoupon_coupondescribe, adapter_onlinecart_selectcoupon_couponmoney, adapter_onlinecart_selectcoupon_couponmoney1, adapter_onlinecart_selectcoupon_couponmoney2, adapter_onlinecart_selectcoupon_couponlimit, adapter_onlinecart_selectcoupon_couponlimit2, adapter_onlinecart_selectcoupon_couponname, adapter_onlinecart_selectcoupon_coupontime;
        private ImageView adapter_onlinecart_selectcoupon_coupondescribe_img;
        private MyListView adapter_onlinecart_selectcoupon_coupondescribe_lv;
    }

}

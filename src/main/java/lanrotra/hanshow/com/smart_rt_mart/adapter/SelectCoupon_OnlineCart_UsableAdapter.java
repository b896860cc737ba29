/*
 * Renders coupons that can be applied to the online cart inside OnlineCart_CouponSelectActivity,
 * and lets the user pick one. Tapping a row's checkbox makes that coupon the only checked bean,
 * unchecks the outside checkbox, and stores the coupon id and money on the activity. After a
 * rebind it posts a delayed task that returns those values as the activity result and closes the
 * screen. Row binding, holder caching and the expandable description work as in the unusable list,
 * with the expand flag kept on each bean.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Intent;
import android.os.Handler;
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
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.OnlineCart_CouponSelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.CouponBean;
import lanrotra.hanshow.com.smart_rt_mart.util.DateUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.MoneyUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.ViewUtils;
import lanrotra.hanshow.com.smart_rt_mart.view.MyListView;

public class SelectCoupon_OnlineCart_UsableAdapter extends BaseAdapter {

    /**
     * Typed as the activity, not a plain Context, because the click handler writes its couponId
     * and couponMoney fields and calls setResult and finish on it.
     */
    private OnlineCart_CouponSelectActivity context;
    private List<CouponBean> list;
    /**
     * A checkbox outside this list, possibly null; it is cleared when a coupon is picked so only
     * the new choice appears selected.
     */
    private CheckBox cb;

    public SelectCoupon_OnlineCart_UsableAdapter(OnlineCart_CouponSelectActivity context, List<CouponBean> list, CheckBox cb) {
        this.context = context;
        this.list = list;
        this.cb = cb;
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
            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }
        // Forced visible on each bind because the row layout is shared with the unusable list,
        // which hides it.
        vh.adapter_onlinecart_selectcoupon_checkbox.setVisibility(View.VISIBLE);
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
        vh.adapter_onlinecart_selectcoupon_couponlimit.setText(String.format(context.getString(R.string.满x可用), MoneyUtils.showMoneyDouble(list.get(position).getUseCondition()) + ""));
        vh.adapter_onlinecart_selectcoupon_couponname.setText(list.get(position).getCouponName());
        vh.adapter_onlinecart_selectcoupon_coupontime.setText(DateUtils.getLogTimeSecondy(list.get(position).getStartTime()) + " - " + DateUtils.getLogTimeSecondy(list.get(position).getEndTime()));
        vh.adapter_onlinecart_selectcoupon_coupondescribe.setText(list.get(position).getCouponName());

        // The checked state is always taken from the bean, since a recycled CheckBox keeps the
        // state of the coupon it last showed.
        if (list.get(position).isCheck()) {
            vh.adapter_onlinecart_selectcoupon_checkbox.setChecked(true);
        } else {
            vh.adapter_onlinecart_selectcoupon_checkbox.setChecked(false);
        }

        // The CheckBox toggles itself before onClick runs, but the rebind below resets it from the
        // beans. Tapping an already checked coupon therefore ends up checked again rather than
        // cleared.
        vh.adapter_onlinecart_selectcoupon_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb != null) {
                    cb.setChecked(false);
                }
                // Clearing every bean before setting one keeps at most one coupon checked across
                // the whole list.
                for (CouponBean couponBean : list) {
                    couponBean.setCheck(false);
                }
                list.get(position).setCheck(true);
                // These activity fields are read later by the delayed task, not captured now, so a
                // second tap within the delay changes what gets returned.
                context.couponId = list.get(position).getId();
                // The returned money comes from actuallyValue, formatted by MoneyUtils, not from
                // the couponValue shown on the row.
                context.couponMoney = MoneyUtils.showMoneyDouble(list.get(position).getActuallyValue());
                notifyDataSetChanged();
                // return the chosen coupon to the caller shortly after the check is shown
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Extras use the keys "couponId" and "couponMoney", which the screen
                            // receiving this result reads back.
                            Intent intent = new Intent();
                            intent.putExtra("couponId", context.couponId);
                            intent.putExtra("couponMoney", context.couponMoney);
                            // 291 is the result code the caller must match to take the selected
                            // coupon from this result.
                            context.setResult(291, intent);
                            context.finish();
                        } catch (Exception e) {
                        }
                    }
                }, 200);
            }
        });

        // Widens the arrow's tap area through ViewUtils, with 20 as its argument.
        ViewUtils.expandTouchArea(vh.adapter_onlinecart_selectcoupon_coupondescribe_img, 20);
        // Flips the expand flag on the bean and rebinds, so the new arrow icon and list visibility
        // come from the bean on the next bind.
        vh.adapter_onlinecart_selectcoupon_coupondescribe_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.get(position).setShowUseMsg(!list.get(position).isShowUseMsg());
                notifyDataSetChanged();
            }
        });
        // Same three description cases as the unusable list: multi-line with an expandable list,
        // single-line, or the placeholder.
        if (list.get(position).getUseMsg() != null && !list.get(position).getUseMsg().equals("")) {
            if (list.get(position).getUseMsg().contains("\n")) {
                try {
                    vh.adapter_onlinecart_selectcoupon_coupondescribe_img.setVisibility(View.VISIBLE);
                    String msg = list.get(position).getUseMsg();
                    // Blank pieces are filtered out, so "A\n\nB" gives tmp = [A, B]; A is the
                    // summary and B is the hidden line.
                    String[] msgs = msg.split("\n");
                    List<String> tmp = new ArrayList<>();
                    for (String str : msgs) {
                        if (str != null && !str.equals("")) {
                            tmp.add(str);
                        }
                    }
                    // With only line breaks, tmp is empty and get(0) throws; the catch below then
                    // shows the raw message with no arrow or list.
                    vh.adapter_onlinecart_selectcoupon_coupondescribe.setText(tmp.get(0));
                    tmp.remove(0);
                    CouponDescribeAdapter couponDescribeAdapter = new CouponDescribeAdapter(context, tmp);
                    vh.adapter_onlinecart_selectcoupon_coupondescribe_lv.setAdapter(couponDescribeAdapter);
                    // Expanded only when the flag is set and lines remain after the summary;
                    // otherwise the open icon is shown and the list is hidden.
                    if (list.get(position).isShowUseMsg() && tmp.size() > 0) {
                        vh.adapter_onlinecart_selectcoupon_coupondescribe_img.setImageResource(R.mipmap.icon_take_up);
                        vh.adapter_onlinecart_selectcoupon_coupondescribe_lv.setVisibility(View.VISIBLE);
                    } else {
                        vh.adapter_onlinecart_selectcoupon_coupondescribe_img.setImageResource(R.mipmap.icon_open);
                        vh.adapter_onlinecart_selectcoupon_coupondescribe_lv.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // Fallback for the empty-list case above: the whole message is shown as plain
                    // text.
                    vh.adapter_onlinecart_selectcoupon_coupondescribe.setText(list.get(position).getUseMsg());
                    vh.adapter_onlinecart_selectcoupon_coupondescribe_img.setVisibility(View.GONE);
                    vh.adapter_onlinecart_selectcoupon_coupondescribe_lv.setVisibility(View.GONE);
                }
            } else {
                // Single-line message: both extra views are hidden so state left by a recycled
                // multi-line row does not show here.
                vh.adapter_onlinecart_selectcoupon_coupondescribe.setText(list.get(position).getUseMsg());
                vh.adapter_onlinecart_selectcoupon_coupondescribe_img.setVisibility(View.GONE);
                vh.adapter_onlinecart_selectcoupon_coupondescribe_lv.setVisibility(View.GONE);
            }
        } else {
            vh.adapter_onlinecart_selectcoupon_coupondescribe_img.setVisibility(View.GONE);
            vh.adapter_onlinecart_selectcoupon_coupondescribe_lv.setVisibility(View.GONE);
            // No message at all, so the placeholder string resource is shown and the arrow and
            // list stay hidden.
            vh.adapter_onlinecart_selectcoupon_coupondescribe.setText(context.getString(R.string.暂无描述));
        }

        return convertView;
    }

    /**
     * Caches the row's subviews; it has the same shape as the unusable list's holder because both
     * inflate the same layout.
     */
    class VH {
        private CheckBox adapter_onlinecart_selectcoupon_checkbox;
        private TextView adapter_onlinecart_selectcoupon_coupondescribe, adapter_onlinecart_selectcoupon_couponmoney, adapter_onlinecart_selectcoupon_couponmoney1, adapter_onlinecart_selectcoupon_couponmoney2, adapter_onlinecart_selectcoupon_couponlimit, adapter_onlinecart_selectcoupon_couponlimit2, adapter_onlinecart_selectcoupon_couponname, adapter_onlinecart_selectcoupon_coupontime;
        private ImageView adapter_onlinecart_selectcoupon_coupondescribe_img;
        private MyListView adapter_onlinecart_selectcoupon_coupondescribe_lv;
    }

}

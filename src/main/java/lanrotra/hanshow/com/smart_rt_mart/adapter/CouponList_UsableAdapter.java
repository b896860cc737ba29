/*
 * Binds a list of CouponBean entries into coupon rows, styled by the adapter-wide type. Type 0
 * shows a use button that opens MainActivity, type 1 shows a used stamp, and any other value gets
 * greyed text, an expired stamp and a different left background. Each row also shows the amount,
 * minimum spend, name and validity period, and the coupon's own couponType chooses between two
 * money layouts. The usage message is split on newlines: its first nonblank line is always shown,
 * and the rest go into a nested list that an arrow icon expands or collapses. That expanded state
 * is stored on each CouponBean through setShowUseMsg, so it survives view recycling and every
 * notifyDataSetChanged rebind.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.CouponBean;
import lanrotra.hanshow.com.smart_rt_mart.util.DateUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.MoneyUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.ViewUtils;
import lanrotra.hanshow.com.smart_rt_mart.view.MyListView;

/**
 * 可用优惠券(0) 不可用优惠券（1/2）
 */
public class CouponList_UsableAdapter extends BaseAdapter {

  /**
   * Read on every getView; any value other than 0 or 1 falls through to the last branch and gets
   * the expired styling.
   */
  private int type; //0可使用1已使用2已过期
  private Context context;
  /**
   * Held by reference, not copied; the usage-toggle click writes the expanded flag back into these
   * beans.
   */
  private List<CouponBean> list;

  public CouponList_UsableAdapter(int type, Context context, List<CouponBean> list) {
    this.context = context;
    this.list = list;
    this.type = type;
  }

  @Override
  public int getCount() {
    // Row count comes straight from the list, so the caller must call notifyDataSetChanged after
    // changing it.
    return list.size();
  }

  @Override
  public Object getItem(int i) {
    // Nothing in getView uses getItem; rows read list.get(position) directly.
    return null;
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  @Override
  public View getView(final int position, View view, ViewGroup viewGroup) {
    VH vh;
    // A null view means no recycled row is available: inflate the layout once and cache every
    // child lookup in a VH stored as the view's tag, so later binds skip findViewById.
    if (view == null) {
      vh = new VH();
      view = LayoutInflater.from(context).inflate(R.layout.adapter_coupon_usable, null);
      vh.adapter_onlinecart_selectcoupon_leftbg = view
          .findViewById(R.id.adapter_onlinecart_selectcoupon_leftbg);
      vh.adapter_onlinecart_selectcoupon_img = view
          .findViewById(R.id.adapter_onlinecart_selectcoupon_img);
      vh.adapter_onlinecart_selectcoupon_btn = view
          .findViewById(R.id.adapter_onlinecart_selectcoupon_btn);
      vh.adapter_onlinecart_selectcoupon_couponmoney = view
          .findViewById(R.id.adapter_onlinecart_selectcoupon_couponmoney);
      vh.adapter_onlinecart_selectcoupon_couponmoney1 = view
          .findViewById(R.id.adapter_onlinecart_selectcoupon_couponmoney1);
      vh.adapter_onlinecart_selectcoupon_couponmoney2 = view
          .findViewById(R.id.adapter_onlinecart_selectcoupon_couponmoney2);
      vh.adapter_onlinecart_selectcoupon_couponlimit = view
          .findViewById(R.id.adapter_onlinecart_selectcoupon_couponlimit);
      vh.adapter_onlinecart_selectcoupon_couponlimit2 = view
          .findViewById(R.id.adapter_onlinecart_selectcoupon_couponlimit2);
      vh.adapter_onlinecart_selectcoupon_couponname = view
          .findViewById(R.id.adapter_onlinecart_selectcoupon_couponname);
      vh.adapter_onlinecart_selectcoupon_coupontime = view
          .findViewById(R.id.adapter_onlinecart_selectcoupon_coupontime);
      vh.adapter_onlinecart_selectcoupon_coupondescribe = view
          .findViewById(R.id.adapter_onlinecart_selectcoupon_coupondescribe);
      vh.adapter_onlinecart_selectcoupon_coupondescribe_img = view
          .findViewById(R.id.adapter_onlinecart_selectcoupon_coupondescribe_img);
      vh.adapter_onlinecart_selectcoupon_coupondescribe_lv = view
          .findViewById(R.id.adapter_onlinecart_selectcoupon_coupondescribe_lv);
      view.setTag(vh);
    } else {
      // Recycled row: reuse the cached holder; every field below is set again on each bind because
      // the view may still show another coupon's data.
      vh = (VH) view.getTag();
    }
    //couponType为1时显示封顶金额
    if ("1".equals(list.get(position).getCouponType())) {
      vh.adapter_onlinecart_selectcoupon_couponlimit2.setText(String.format(context.getString(R.string.优惠券x封顶),
          "" + MoneyUtils.showMoneyDouble(list.get(position).getMaxValue())));
      vh.adapter_onlinecart_selectcoupon_couponlimit2.setVisibility(View.VISIBLE);
      vh.adapter_onlinecart_selectcoupon_couponmoney1.setVisibility(View.GONE);
      vh.adapter_onlinecart_selectcoupon_couponmoney2.setVisibility(View.VISIBLE);
    } else {
      vh.adapter_onlinecart_selectcoupon_couponlimit2.setVisibility(View.GONE);
      vh.adapter_onlinecart_selectcoupon_couponmoney1.setVisibility(View.VISIBLE);
      vh.adapter_onlinecart_selectcoupon_couponmoney2.setVisibility(View.GONE);
    }
    // Amounts pass through MoneyUtils.showMoneyDouble and are concatenated with "" to become a
    // String for setText.
    vh.adapter_onlinecart_selectcoupon_couponmoney
        .setText("" + MoneyUtils.showMoneyDouble(list.get(position).getCouponValue()));
    // The minimum-spend value fills the placeholder of the formatted string resource via
    // String.format.
    vh.adapter_onlinecart_selectcoupon_couponlimit.setText(String.format(context.getString(R.string.满x可用),
        "" + MoneyUtils.showMoneyDouble(list.get(position).getUseCondition())));
    vh.adapter_onlinecart_selectcoupon_couponname.setText(list.get(position).getCouponName());

    // Validity period is the formatted start time and end time joined by " - ", both formatted by
    // DateUtils.getLogTimeSecondy.
    vh.adapter_onlinecart_selectcoupon_coupontime.setText(
        DateUtils.getLogTimeSecondy(list.get(position).getStartTime()) + " - " +
            DateUtils.getLogTimeSecondy(list.get(position).getEndTime()));
    // Only type 0 shows the action button; every other type hides it and shows a stamp image
    // instead.
    if (type == 0) {
      vh.adapter_onlinecart_selectcoupon_btn.setVisibility(View.VISIBLE);
      vh.adapter_onlinecart_selectcoupon_img.setVisibility(View.GONE);
      vh.adapter_onlinecart_selectcoupon_leftbg
          .setBackground(context.getResources().getDrawable(R.drawable.coupon_leftbg));
      // The click only starts MainActivity with the boolean extra isFrist set to true; it does not
      // pass which coupon was tapped.
      vh.adapter_onlinecart_selectcoupon_btn.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              //使用优惠券
              Intent intent = new Intent(context, MainActivity.class);
              intent.putExtra("isFrist", true);
              context.startActivity(intent);
            }
          });
      vh.adapter_onlinecart_selectcoupon_couponmoney1.setTextColor(context.getResources().getColor(R.color.red3));
      vh.adapter_onlinecart_selectcoupon_couponmoney2.setTextColor(context.getResources().getColor(R.color.red3));
      vh.adapter_onlinecart_selectcoupon_couponmoney.setTextColor(context.getResources().getColor(R.color.red3));
      vh.adapter_onlinecart_selectcoupon_couponname.setTextColor(context.getResources().getColor(R.color.black));
    } else if (type == 1) {
      // Used coupons keep the same colors and left background as usable ones; only the button is
      // swapped for the used stamp.
      vh.adapter_onlinecart_selectcoupon_couponmoney1.setTextColor(context.getResources().getColor(R.color.red3));
      vh.adapter_onlinecart_selectcoupon_couponmoney2.setTextColor(context.getResources().getColor(R.color.red3));
      vh.adapter_onlinecart_selectcoupon_couponmoney.setTextColor(context.getResources().getColor(R.color.red3));
      vh.adapter_onlinecart_selectcoupon_couponname.setTextColor(context.getResources().getColor(R.color.black));

      vh.adapter_onlinecart_selectcoupon_btn.setVisibility(View.GONE);
      vh.adapter_onlinecart_selectcoupon_img.setVisibility(View.VISIBLE);
      vh.adapter_onlinecart_selectcoupon_img
          .setImageDrawable(context.getResources().getDrawable(R.mipmap.pic_already_used));
      vh.adapter_onlinecart_selectcoupon_leftbg
          .setBackground(context.getResources().getDrawable(R.drawable.coupon_leftbg));
    } else {
      // Every other type value is greyed out: all money text and the name use black9, and the left
      // background switches to coupon_leftbg_ce.
      vh.adapter_onlinecart_selectcoupon_couponmoney1.setTextColor(context.getResources().getColor(R.color.black9));
      vh.adapter_onlinecart_selectcoupon_couponmoney2.setTextColor(context.getResources().getColor(R.color.black9));
      vh.adapter_onlinecart_selectcoupon_couponmoney.setTextColor(context.getResources().getColor(R.color.black9));
      vh.adapter_onlinecart_selectcoupon_couponname.setTextColor(context.getResources().getColor(R.color.black9));

      vh.adapter_onlinecart_selectcoupon_btn.setVisibility(View.GONE);
      vh.adapter_onlinecart_selectcoupon_img.setVisibility(View.VISIBLE);
      vh.adapter_onlinecart_selectcoupon_img
          .setImageDrawable(context.getResources().getDrawable(R.mipmap.pic_expired));
      vh.adapter_onlinecart_selectcoupon_leftbg
          .setBackground(context.getResources().getDrawable(R.drawable.coupon_leftbg_ce));
    }

    //使用说明
    ViewUtils.expandTouchArea(vh.adapter_onlinecart_selectcoupon_coupondescribe_img, 20);
    // Flips the bean's showUseMsg and rebinds all rows; because the flag lives on the bean, not
    // the view, a recycled view picks up the right state at the next getView.
    vh.adapter_onlinecart_selectcoupon_coupondescribe_img.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            list.get(position).setShowUseMsg(!list.get(position).isShowUseMsg());
            notifyDataSetChanged();
          }
        }
    );
    // A null or empty message hides the toggle and the nested list and shows the no-description
    // string resource.
    if (list.get(position).getUseMsg() != null && !list.get(position).getUseMsg().equals("")) {
      //检测是否包含换行
      if (list.get(position).getUseMsg().contains("\n")) {
        // Example: a message of lines A, blank, B, C splits into four pieces; the blank one is
        // dropped, A goes into the description text, and B and C fill the nested list shown when
        // expanded.
        try {
          vh.adapter_onlinecart_selectcoupon_coupondescribe_img.setVisibility(View.VISIBLE);
          String[] strs = list.get(position).getUseMsg().split("\n");
          ArrayList<String> strings = new ArrayList<>();
          for (String s : strs) {
            if (s != null && !s.equals("")) {
              strings.add(s);
            }
          }
          // If every piece is empty, as with a message of only newlines, strings.get(0) throws and
          // the catch below shows the raw message with the toggle hidden.
          vh.adapter_onlinecart_selectcoupon_coupondescribe.setText(strings.get(0));
          strings.remove(0);
          // A new CouponDescribeAdapter is built on every bind from the lines left after the first
          // is removed.
          CouponDescribeAdapter couponDescribeAdapter = new CouponDescribeAdapter(context,
              strings);
          vh.adapter_onlinecart_selectcoupon_coupondescribe_lv
              .setAdapter(couponDescribeAdapter);
          // The nested list opens only when the bean is marked expanded and at least one extra
          // line exists. For a message of A followed by a newline, String.split drops the trailing
          // empty piece and leaves no extra lines, so the icon shows the open arrow while the list
          // stays hidden.
          if (list.get(position).isShowUseMsg() && strings.size() > 0) {
            vh.adapter_onlinecart_selectcoupon_coupondescribe_img
                .setImageResource(R.mipmap.icon_take_up);
            vh.adapter_onlinecart_selectcoupon_coupondescribe_lv.setVisibility(View.VISIBLE);
          } else {
            vh.adapter_onlinecart_selectcoupon_coupondescribe_img
                .setImageResource(R.mipmap.icon_open);
            vh.adapter_onlinecart_selectcoupon_coupondescribe_lv.setVisibility(View.GONE);
          }
        } catch (Exception e) {
          vh.adapter_onlinecart_selectcoupon_coupondescribe.setText(list.get(position).getUseMsg());
          vh.adapter_onlinecart_selectcoupon_coupondescribe_img.setVisibility(View.GONE);
          vh.adapter_onlinecart_selectcoupon_coupondescribe_lv.setVisibility(View.GONE);
        }
      } else {
        // A message without a newline needs no toggle, so the icon and the nested list are hidden.
        vh.adapter_onlinecart_selectcoupon_coupondescribe.setText(list.get(position).getUseMsg());
        vh.adapter_onlinecart_selectcoupon_coupondescribe_img.setVisibility(View.GONE);
        vh.adapter_onlinecart_selectcoupon_coupondescribe_lv.setVisibility(View.GONE);
      }
    } else {
      vh.adapter_onlinecart_selectcoupon_coupondescribe_img.setVisibility(View.GONE);
      vh.adapter_onlinecart_selectcoupon_coupondescribe_lv.setVisibility(View.GONE);
      vh.adapter_onlinecart_selectcoupon_coupondescribe.setText(context.getString(R.string.暂无描述));
    }
    return view;
  }

  /**
   * Cache of one row's child views, created once per inflated row and kept in the view's tag.
   */
  class VH {

    private View adapter_onlinecart_selectcoupon_leftbg;
    private ImageView adapter_onlinecart_selectcoupon_img;
    private TextView adapter_onlinecart_selectcoupon_btn;
    private TextView adapter_onlinecart_selectcoupon_couponmoney;
    private TextView adapter_onlinecart_selectcoupon_couponmoney1;
    private TextView adapter_onlinecart_selectcoupon_couponmoney2;
    private TextView adapter_onlinecart_selectcoupon_couponlimit;
    private TextView adapter_onlinecart_selectcoupon_couponlimit2;
    private TextView adapter_onlinecart_selectcoupon_couponname;
    private TextView adapter_onlinecart_selectcoupon_coupontime;
    private TextView adapter_onlinecart_selectcoupon_coupondescribe;
    private ImageView adapter_onlinecart_selectcoupon_coupondescribe_img;
    private MyListView adapter_onlinecart_selectcoupon_coupondescribe_lv;
  }
}

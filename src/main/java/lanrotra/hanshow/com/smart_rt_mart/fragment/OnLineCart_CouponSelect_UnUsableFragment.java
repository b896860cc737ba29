/*
 * Shows the coupons that cannot be used when choosing a coupon for the online cart, or a "no
 * unusable coupons" message when there are none. The view is built in onCreateView, and the host
 * then passes the list to initData. initData depends on the views found in initView, so it must
 * run after the view exists. Each call to initData builds a new adapter for the list it is given.
 */
package lanrotra.hanshow.com.smart_rt_mart.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.adapter.SelectCoupon_OnlineCart_UnUsableAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseFragment;
import lanrotra.hanshow.com.smart_rt_mart.bean.CouponBean;

public class OnLineCart_CouponSelect_UnUsableFragment  extends BaseFragment {
    private ListView fragment_onlinecart_selectcoupon_listview;
    private View fragment_onlinecart_selectcoupon_nodata;
    private SelectCoupon_OnlineCart_UnUsableAdapter unUsableAdapter;
    private TextView fragment_onlinecart_selectcoupon_nodata_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout as the usable-coupon tab and only looks up the list and
        // empty-state views from it.
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_onlinecart_selectcoupon_usable,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        fragment_onlinecart_selectcoupon_listview= (ListView) view.findViewById(R.id.fragment_onlinecart_selectcoupon_listview);
        fragment_onlinecart_selectcoupon_nodata=view.findViewById(R.id.fragment_onlinecart_selectcoupon_nodata);
        fragment_onlinecart_selectcoupon_nodata_tv= (TextView) view.findViewById(R.id.fragment_onlinecart_selectcoupon_nodata_tv);
        // Puts this tab's own empty-state text into the shared layout.
        fragment_onlinecart_selectcoupon_nodata_tv.setText(getString(R.string.暂无不可用优惠券));

    }

    /**
     * 初始化数据
     */
    public void initData(List<CouponBean> unUsableList){

        // A null or empty list shows the empty-state message and hides the list.
        if(unUsableList!=null && unUsableList.size()!=0){
            Log.e("xxx", "initData: unUsableList"+unUsableList.size() );
            fragment_onlinecart_selectcoupon_nodata.setVisibility(View.GONE);
            fragment_onlinecart_selectcoupon_listview.setVisibility(View.VISIBLE);
            //初始化数据，适配器
            unUsableAdapter=new SelectCoupon_OnlineCart_UnUsableAdapter(getActivity(), (List<CouponBean>) unUsableList);
            fragment_onlinecart_selectcoupon_listview.setAdapter(unUsableAdapter);
        }else {
            Log.e("xxx", "initData: unUsableList   null" );
            fragment_onlinecart_selectcoupon_nodata.setVisibility(View.VISIBLE);
            fragment_onlinecart_selectcoupon_listview.setVisibility(View.GONE);
        }
    }
}

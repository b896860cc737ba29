/*
 * Lists the coupons usable for the online cart and offers a checkbox for using no coupon, inside
 * OnlineCart_CouponSelectActivity. The fragment casts its host to that activity to read the coupon
 * id it was opened with. initData must run after onCreateView. It marks the coupon whose id
 * matches that id as checked, or ticks the no-coupon checkbox when there is no id, then hands both
 * the list and the checkbox to the adapter. Clicking the checkbox returns an empty coupon id with
 * a money value of 0.0 to the caller and closes the activity.
 */
package lanrotra.hanshow.com.smart_rt_mart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.OnlineCart_CouponSelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.SelectCoupon_OnlineCart_UsableAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseFragment;
import lanrotra.hanshow.com.smart_rt_mart.bean.CouponBean;

public class OnLineCart_CouponSelect_UsableFragment extends BaseFragment {
    private ListView fragment_onlinecart_selectcoupon_listview;
    private View fragment_onlinecart_selectcoupon_nodata;
    private SelectCoupon_OnlineCart_UsableAdapter usableAdapter;
    private TextView fragment_onlinecart_selectcoupon_nodata_tv;

    /**
     * The no-coupon checkbox is given to the adapter, so the adapter can change it as well.
     */
    public CheckBox fragment_onlinecart_selectcoupon_checkbox;
    private View fragment_onlinecart_selectcoupon_unuse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_onlinecart_selectcoupon_usable,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        fragment_onlinecart_selectcoupon_listview= (ListView) view.findViewById(R.id.fragment_onlinecart_selectcoupon_listview);
        fragment_onlinecart_selectcoupon_nodata=view.findViewById(R.id.fragment_onlinecart_selectcoupon_nodata);
        fragment_onlinecart_selectcoupon_nodata_tv= (TextView) view.findViewById(R.id.fragment_onlinecart_selectcoupon_nodata_tv);
        fragment_onlinecart_selectcoupon_nodata_tv.setText(getString(R.string.暂无可用优惠券));
        fragment_onlinecart_selectcoupon_unuse=view.findViewById(R.id.fragment_onlinecart_selectcoupon_unuse);
        fragment_onlinecart_selectcoupon_checkbox= (CheckBox) view.findViewById(R.id.fragment_onlinecart_selectcoupon_checkbox);

        // This uses a click listener rather than a checked-change listener, so setChecked(true) in
        // initData does not trigger it; only a user tap returns the empty selection.
        fragment_onlinecart_selectcoupon_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.putExtra("couponId","");
                intent.putExtra("couponMoney",0.0);
                // The caller tells this no-coupon result apart by result code 291.
                getActivity().setResult(291,intent);
                getActivity().finish();

            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData(List<CouponBean> usableList){


        if(usableList!=null && usableList.size()!=0){
            //根据传进来的优惠券id  选中相应的优惠券
            if(((OnlineCart_CouponSelectActivity)getActivity()).couponId !=null && !((OnlineCart_CouponSelectActivity)getActivity()).couponId.equals("")){
            for (CouponBean couponBean : usableList) {
                // The id is compared exactly, and every coupon with a matching id is marked
                // checked.
                if (couponBean.getId().equals(((OnlineCart_CouponSelectActivity) getActivity()).couponId)) {
                    couponBean.setCheck(true);
                }

            }
            }else {
                fragment_onlinecart_selectcoupon_checkbox.setChecked(true);

            }
            Log.e("xxx", "initData: usableList"+usableList.size() );
            fragment_onlinecart_selectcoupon_nodata.setVisibility(View.GONE);
            fragment_onlinecart_selectcoupon_listview.setVisibility(View.VISIBLE);
            //初始化数据，适配器
            usableAdapter=new SelectCoupon_OnlineCart_UsableAdapter((OnlineCart_CouponSelectActivity) getActivity(), (List<CouponBean>) usableList,fragment_onlinecart_selectcoupon_checkbox);
            fragment_onlinecart_selectcoupon_listview.setAdapter(usableAdapter);
            // The no-coupon row is shown only when there is at least one usable coupon, and it is
            // hidden in the empty branch.
            fragment_onlinecart_selectcoupon_unuse.setVisibility(View.VISIBLE);


        }else {
            Log.e("xxx", "initData: usableList   null" );
            fragment_onlinecart_selectcoupon_nodata.setVisibility(View.VISIBLE);
            fragment_onlinecart_selectcoupon_listview.setVisibility(View.GONE);
            fragment_onlinecart_selectcoupon_unuse.setVisibility(View.GONE);
        }
    }
}

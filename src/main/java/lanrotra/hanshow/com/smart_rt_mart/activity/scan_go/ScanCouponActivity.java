/*
 * Sends each scanned coupon code, together with the orderId from the starting intent, as a JSON
 * POST body. The resulting ThridCoupon goes back to the caller with RESULT_OK. Success needs
 * responseCode "SUC" and a coupon with a non-empty payment list. Anything else, such as an empty
 * list, another code, a parse failure, no network or a transport error, shows a message and
 * resumes scanning through reStartScan. The activity finishes only on success, so the caller gets
 * a result only after a usable coupon is found or the user leaves.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.scan_go;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.ThridCoupon;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

/**
 * 付款页扫描第三方优惠券（extra "orderId"）。识别到的券码提交服务器，成功时以 "thirdCoupon"（ThridCoupon）
 * 返回给 PaySelectActivity（请求码 110），失败则提示并继续扫描。
 */
public class ScanCouponActivity extends QrScanActivity {

    /**
     * Read once in onCreate and sent with every code scanned during this activity.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    protected void onQrCode(String code) {
        getThirdCouponDetail(code);
    }

    /**
     * 用扫到的第三方优惠券码查询并用于本订单，成功后把 ThridCoupon 以 "thirdCoupon" 返回给付款页。
     */
    private void getThirdCouponDetail(String couponCode) {
        Log.e(TAG, "getThirdCouponDetail: " + couponCode);
        if (!HttpUtils.isNetworkConnected(this)) {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            reStartScan();
            return;
        }
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderId", orderId);
        jsonObject.put("couponCode", couponCode);
        String json = jsonObject.toJSONString();
        Log.e(TAG, "login: " + json);
        HttpUtils.postObject(HttpUtilsClient.GETTHIRDCOUPONDETAIL, json, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDiaolg();
                Log.e(TAG, "onSuccess: " + result);
                try {
                    org.json.JSONObject jsonResult = new org.json.JSONObject(result);
                    if (jsonResult.getString("responseCode").equals("SUC")) {
                        // A coupon only counts if it has at least one payment entry; a null coupon
                        // or a missing or empty list is treated as not found and scanning
                        // continues.
                        ThridCoupon thridCoupon = JSONObject.parseObject(jsonResult.optString("data"), ThridCoupon.class);
                        if (thridCoupon == null || thridCoupon.getPaymentList() == null || thridCoupon.getPaymentList().size() == 0) {
                            ToastUtil.makeShortText(ScanCouponActivity.this, getString(R.string.未找到相关信息));
                            reStartScan();
                            return;
                        }
                        Intent intent = new Intent();
                        // Passing an object to putExtra means ThridCoupon must be Serializable or
                        // Parcelable.
                        intent.putExtra("thirdCoupon", thridCoupon);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Any code other than SUC is shown through the server's own code and
                        // message.
                        HttpResponseMsg.showMsg(jsonResult.getString("responseCode"), jsonResult.getString("responseMsg"));
                        reStartScan();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.makeShortText(ScanCouponActivity.this, getString(R.string.系统错误));
                    reStartScan();
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDiaolg();
                ToastUtil.makeShortText(ScanCouponActivity.this, getString(R.string.网络异常));
                reStartScan();
            }
        });
    }
}

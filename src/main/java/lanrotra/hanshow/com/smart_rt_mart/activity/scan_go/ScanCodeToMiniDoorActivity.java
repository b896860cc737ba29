/*
 * Turns each scanned code into a door-open request. onQrCode passes the code as the device id to
 * openDoor, which builds a GET URL from the stored memberCode and that id. A reply whose status is
 * exactly "success" ends the activity. Every other outcome, such as no network, another status,
 * unparsable JSON or a transport error, shows a message and calls reStartScan, so the next code is
 * read after two seconds.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.scan_go;

import android.util.Log;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

/**
 * 扫描迷你仓（mini box）门上的二维码并开门。成功后关闭本页，失败则继续扫描。
 */
public class ScanCodeToMiniDoorActivity extends QrScanActivity {

    @Override
    protected void onQrCode(String code) {
        openDoor(code);
    }

    /**
     * 开门：与 ScanTypeActivity 扫到门的码时相同，用会员码和扫到的设备号请求开门，
     * status 为 success 时提示成功并关闭本页，否则提示失败并继续扫描。
     */
    private void openDoor(String deviceId) {
        Log.e(TAG, "openDoor: " + deviceId);
        if (!HttpUtils.isNetworkConnected(this)) {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            reStartScan();
            return;
        }
        // The member code comes from the app's stored preferences. It and the scanned id form the
        // last two path segments.
        String doorUrl = "https://shop.example/minibox/api_return_AM_openDoor/rest/openDoor/" + app.getStringForSP("memberCode") + "/" + deviceId;
        showLoadingDialog();
        HttpUtils.get(doorUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDiaolg();
                try {
                    Log.e(TAG, "onSuccess: " + result);
                    org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                    // getString throws when status is missing; that lands in the catch and shows
                    // the system-error message.
                    if (jsonObject.getString("status").equals("success")) {
                        ToastUtil.makeShortText(ScanCodeToMiniDoorActivity.this, getString(R.string.开门成功));
                        finish();
                    } else {
                        ToastUtil.makeShortText(ScanCodeToMiniDoorActivity.this, getString(R.string.开门失败));
                        reStartScan();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.makeShortText(ScanCodeToMiniDoorActivity.this, getString(R.string.系统错误));
                    reStartScan();
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDiaolg();
                ToastUtil.makeShortText(ScanCodeToMiniDoorActivity.this, getString(R.string.网络异常));
                reStartScan();
            }
        });
    }
}

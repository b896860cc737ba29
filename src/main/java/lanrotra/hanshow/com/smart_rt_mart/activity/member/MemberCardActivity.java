/*
 * Shows a member's card. It resolves the member's phone from the intent, then from app state, and
 * failing both asks the server for it by member id. It posts that phone to fetch a member code and
 * draws the code as a QR image, a barcode and text. While the screen is visible the window is
 * forced to full brightness, and onStop returns it to the value read from system settings. A
 * separate tap fetches the member's carrier code, caches it and shows it as a barcode in a dialog.
 * If no carrier exists, or the lookup fails, the invoice screen opens instead.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.member;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.google.zxing.WriterException;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import lanrotra.hanshow.com.smart_rt_mart.bean.UnifyCodeBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.CodeUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.Utils;

//会员卡界面
public class MemberCardActivity extends BaseMyActivity {

    private static final String TAG = "MemberCardActivity";
    private View back;
    private ImageView membercard_headimg, membercard_code, membercard_qrcode;
    private TextView membercard_qrtv,tv_show_carrier,tv_show_paycode;
    /**
     * Starts as the intent extra and may be null. getUserInfo fills it, or resets it to null when
     * the lookup fails.
     */
    private String phone;
    /**
     * Null or empty means no carrier has been fetched yet. Only getCarrier sets it, so after one
     * successful lookup later taps reuse it without a request.
     */
    private String carrier ;
    /**
     * Window brightness on the 0–255 scale that onStop restores. It stays at 50 if the system
     * setting cannot be read.
     */
    private int systemBrightness = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_membercard);
        // The extra may be missing; notifyFlushCode then falls back to the stored member phone or
        // a server lookup.
        phone = getIntent().getStringExtra("phone");
        // Views must be bound before notifyFlushCode, because its callbacks write into them.
        initView();
        notifyFlushCode();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {
        back = findViewById(R.id.back);
        membercard_headimg = findViewById(R.id.membercard_headimg);
        membercard_code = findViewById(R.id.member_card_code);
        membercard_qrcode = findViewById(R.id.membercard_qrcode);
        membercard_qrtv = findViewById(R.id.membercard_qrtv);
        tv_show_carrier = findViewById(R.id.tv_show_carrier);
        tv_show_paycode = findViewById(R.id.tv_show_paycode);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_show_carrier.setOnClickListener(view -> {
            // The first tap fetches the carrier from the server, and getCarrier opens the dialog
            // itself. Later taps show the cached value directly.
            if (carrier==null||carrier.equals("")){
                getCarrier();
            } else {
                showCarrierDialog();
            }
        });
        tv_show_paycode.setOnClickListener(view -> {
            startActivity(new Intent(MemberCardActivity.this,CreditCardManageActivity.class));
        });
    }

    private void showCarrierDialog() {
        // The 260×100 dp size is converted to pixels so the barcode has the same physical size on
        // any screen density.
        int width = DensityUtil.dp2px(260);
        int height = DensityUtil.dp2px(100);

        // Called only once carrier is non-empty, from the click handler or from getCarrier after
        // it sets the field.
        final Bitmap bitmap = CodeUtils.creatBarcode(MemberCardActivity.this, carrier, width, height, false);
        final Dialog popupDialog = new Dialog(MemberCardActivity.this, R.style.myDialog);
        View dialogView = LayoutInflater.from(MemberCardActivity.this).inflate(R.layout.dialog_member_carrier, null);
        View dialogClose = dialogView.findViewById(R.id.dialog_close);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.dialog_carrier_tv);
        ImageView dialogCarrierImg = (ImageView) dialogView.findViewById(R.id.dialog_carrier_img);
        // The title is a localized label followed by the raw carrier code.
        dialogTitle.setText(getString(R.string.载具号码m) + carrier);
        dialogCarrierImg.setImageBitmap(bitmap);
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });
        popupDialog.setContentView(dialogView);
        popupDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The system value is read before overriding it, so onStop can put it back. The override
        // applies only to this window, so later reads still return the true system value.
        getSystemBrightness();
        changeAppBrightness(255);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onResume: leaving the screen undoes the full-brightness override.
        changeAppBrightness(systemBrightness);
    }

    private void getSystemBrightness() {
        try {
            // On SettingNotFoundException the previous value is kept, which is 50 on the first
            // resume.
            systemBrightness = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a 0–255 level to the window's 0–1 fraction, e.g. 255 → 1.0 and 128 → about 0.502. The
     * value -1 removes the override so the system setting applies again. Zero or negative values
     * are raised to 1 (about 0.0039), so the window is never set to 0.
     */
    public void changeAppBrightness(int brightness) {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            if (brightness <= 0)
                brightness = 1;
            lp.screenBrightness = brightness / 255.0f;
        }
        window.setAttributes(lp);
    }


    private void notifyFlushCode() {
        // Phone fallback order: the intent extra, then the app's stored member phone, then
        // getUserInfo. getUserInfo calls this method again once it finds a phone.
        if (phone == null || phone.equals("")) {
            if (app.getMemberPhone().equals("")) {
                getUserInfo();
                // Returns because getUserInfo re-enters this method asynchronously; nothing should
                // be requested until then.
                return;
            }
            phone = app.getMemberPhone();
        }
        if (HttpUtils.isNetworkConnected(MemberCardActivity.this)) {
            showLoadingDialog();
            com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
            obj.put("merchantId", "1");
            // The server accepts a member code or a phone in this one field; here it always gets
            // the phone.
            obj.put("codeOrPhone", phone);
            String jsonStr = obj.toJSONString();
            Log.e(TAG, "login: " + jsonStr);
            HttpUtils.postObject(HttpUtilsClient.GETFLUSHCODEBYPHONE, jsonStr, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + result);

                    try {
                        org.json.JSONObject root = new org.json.JSONObject(result);
                        String code = root.getString("responseCode");
                        if (code.equals("SUC")) {
                            org.json.JSONObject data = root.getJSONObject("data");
                            String code1 = data.optString("code");
                            // The code is saved in shared preferences under "memberCode", besides
                            // being drawn.
                            app.setStringForSP("memberCode", code1);
                            membercard_qrtv.setText("" + code1);
                            try {
                                // The QR side is 250 dp converted to pixels. The barcode gets
                                // 325×100 as plain numbers with no dp conversion.
                                membercard_qrcode.setImageBitmap(Utils.createQRCode(code1, StringUtil.dip2px(getApplicationContext(), 250)));
                                membercard_code.setImageBitmap(CodeUtils.creatBarcode(MemberCardActivity.this, code1, 325, 100, false));
                            } catch (WriterException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // For any code other than SUC, the server's message is shown and the
                            // screen closes.
                            HttpResponseMsg.showMsg(root.getString("responseCode"), root.getString("responseMsg"));
                            finish();
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(MemberCardActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                        finish();
                    }

                }

                @Override
                public void onError(String e) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(MemberCardActivity.this, getString(R.string.网络异常));
                    finish();
                }
            });
        } else {
            ToastUtil.makeShortText(MemberCardActivity.this, getString(R.string.没有可用的网络));
            // No loading dialog was opened on this branch; the dismiss just makes sure none is
            // left showing.
            dismissLoadingDiaolg();
            finish();
        }
    }

    /**
     * Looks up the phone by member id. Unlike notifyFlushCode, it shows no loading dialog, and
     * only a non-SUC response closes the screen.
     */
    private void getUserInfo() {
        if (HttpUtils.isNetworkConnected(MemberCardActivity.this)) {
            com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
            obj.put("merchantId", "1");
            obj.put("memberId", MyApplication.getInstance().getMemberId());
            String jsonStr = obj.toJSONString();
            Log.e(TAG, "login: " + jsonStr);
            HttpUtils.postObject(HttpUtilsClient.USERINFOBYID, jsonStr, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("MemberCardActivity.this", "onSuccess: " + result);
                    try {
                        org.json.JSONObject root = new org.json.JSONObject(result);
                        String code = root.getString("responseCode");
                        if (code.equals("SUC")) {
                            org.json.JSONObject data = root.getJSONObject("data");
                            // optString gives "" when the field is absent, so the empty check
                            // below also covers a missing phone.
                            phone = data.optString("phone");
                            if (phone.equals("")) {
                                phone = null;
                                ToastUtil.makeShortText(MemberCardActivity.this, getString(R.string.系统错误));
                            } else {
                                // Re-entry with a non-empty phone, so notifyFlushCode now takes
                                // the request path instead of calling back here.
                                notifyFlushCode();
                            }
                        } else {
                            // Any non-SUC answer is treated as an invalid session: go to login and
                            // close this screen.
                            phone = null;
                            Intent intent = new Intent(MemberCardActivity.this, LoginActivity.class);
                            MemberCardActivity.this.startActivity(intent);
                            MemberCardActivity.this.finish();
                        }
                    } catch (Exception e) {
                        phone = null;
                        ToastUtil.makeShortText(MemberCardActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String e) {
                    phone = null;
                    ToastUtil.makeShortText(MemberCardActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            ToastUtil.makeShortText(MemberCardActivity.this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * Asks for the member's entries of type "2" and uses the first one's code as the carrier.
     */
    private void getCarrier() {
        if (HttpUtils.isNetworkConnected(MemberCardActivity.this)) {
            showLoadingDialog();
            com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
            obj.put("merchantId", "1");
            obj.put("memberId", app.getMemberId());
            obj.put("type", "2");
            String jsonStr = obj.toJSONString();
            Log.e(TAG, "logout: " + jsonStr);
            HttpUtils.postObject(HttpUtilsClient.GETUNIFYLIST, jsonStr, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.i(TAG, "onSuccess: " + result);
                    try {
                        org.json.JSONObject root = new org.json.JSONObject(result);
                        String code = root.getString("responseCode");
                        if (code.equals("SUC")) {
                            org.json.JSONObject data = root.getJSONObject("data");
                            String list = data.optString("list");
                            List<UnifyCodeBean> beanList = JSONArray.parseArray(list, UnifyCodeBean.class);
                            // A null or empty list means the member has no carrier, so the invoice
                            // screen opens instead of the dialog.
                            if (beanList == null || beanList.size() == 0) {
                                startActivity(new Intent(MemberCardActivity.this, MemberInvoiceActivity.class));
                                return;
                            }
                            // Only the first entry is used; any later ones are ignored.
                            carrier = beanList.get(0).getCode();
                            showCarrierDialog();
                        } else {
                            // On a security error, login is started from the application context,
                            // which needs FLAG_ACTIVITY_NEW_TASK. This screen is not finished
                            // here.
                            if ("E99_SECURITY_ERROR".equals(root.getString("responseCode"))) {
                                ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(), MyApplication.getInstance().getString(R.string.校验安全码失败));
                                Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApplication.getInstance().startActivity(intent);
                            } else {
                                // Any other error code also sends the member to the invoice
                                // screen.
                                startActivity(new Intent(MemberCardActivity.this,MemberInvoiceActivity.class));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse failures take the same route as an empty list.
                        startActivity(new Intent(MemberCardActivity.this,MemberInvoiceActivity.class));
                    }
                }

                @Override
                public void onError(String e) {
                    dismissLoadingDiaolg();
                    // carrier stays unset, so the next tap retries the request.
                    ToastUtil.makeShortText(MemberCardActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(MemberCardActivity.this, getString(R.string.没有可用的网络));
        }
    }
}

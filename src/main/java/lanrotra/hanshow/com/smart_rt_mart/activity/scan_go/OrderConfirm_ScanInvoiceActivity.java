/*
 * Lets the shopper choose how the invoice for a scan-and-go order is delivered and hands those
 * choices back to the screen that opened this one. The invoice can go to a carrier code typed into
 * a field or be printed on paper, and it can optionally be donated to a love code. The starting
 * choices arrive as intent extras and initView draws them. Most taps in onClick then update the
 * carrier and donate flags and their checkboxes together. When the application holds a unify code,
 * printing and donating are refused. Confirm returns the result with code 801, and onDestroy may
 * post a changed carrier code to the server.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.scan_go;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.Invoice_LoveCodeActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import lanrotra.hanshow.com.smart_rt_mart.bean.UnifyCodeBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.Utils;

/**
 * 扫码购订单确认页面的发票页面
 */

public class OrderConfirm_ScanInvoiceActivity extends BaseMyActivity implements View.OnClickListener {

    private static final String TAG = "ScanConInvoAct";
    private View back;
    private View scanorder_invoice_confirm;
    private View scanorder_invoice_donatelayout;
    private TextView scanorder_invoice_unifycode;
    private TextView scanorder_invoice_lovecode;
    private View scanorder_invoice_unifycode_img;
    private CheckBox scanorder_invoice_print_check;
    private CheckBox scanorder_invoice_carrier_check;
    private EditText scanorder_invoice_carrier_et;
    /**
     * Love code and its display name. They come in as extras, are replaced by the result from
     * Invoice_LoveCodeActivity, and are returned as they are on confirm.
     */
    private String donateCode;
    private String donateName;
    private CheckBox scanorder_invoice_donate_boxfalse;
    private CheckBox scanorder_invoice_donate_boxtrue;
    /**
     * Set once in initView. It decides which options the click handlers accept for the rest of the
     * page's life.
     */
    private boolean isUnifyCode = false;
    /**
     * True means the invoice goes to the code in the carrier text field. In normal mode false
     * means paper. In unify mode false can leave both boxes unchecked.
     */
    private boolean carrier = false;
    private boolean donate = false;
    /**
     * Working copy of the carrier code. It is overwritten from the text field on confirm and when
     * donation is ticked, and by the fetch in getCarrier.
     */
    private String carrierCode;
    /**
     * Baseline that onDestroy compares against: the code passed in, or the first code fetched from
     * the server. It stays null if neither exists.
     */
    private String carrierHttpCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        this.setContentView(R.layout.activity_scanorderconfirm_invoice);
        // Missing extras give false or null. A null carrierCode makes initView fetch the code from
        // the server at its end.
        carrier = getIntent().getBooleanExtra("carrier", false);
        donate = getIntent().getBooleanExtra("donate", false);
        carrierCode = getIntent().getStringExtra("carrierCode");
        donateCode = getIntent().getStringExtra("donateCode");
        donateName = getIntent().getStringExtra("donateName");
        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {
        back = findViewById(R.id.back);
        scanorder_invoice_confirm = findViewById(R.id.scanorder_invoice_confirm);
        scanorder_invoice_donatelayout = findViewById(R.id.scanorder_invoice_donatelayout);
        scanorder_invoice_unifycode_img = findViewById(R.id.scanorder_invoice_unifycode_img);
        scanorder_invoice_unifycode = (TextView) findViewById(R.id.scanorder_invoice_unifycode);
        scanorder_invoice_lovecode = (TextView) findViewById(R.id.scanorder_invoice_lovecode);
        scanorder_invoice_print_check = (CheckBox) findViewById(R.id.scanorder_invoice_print_check);
        scanorder_invoice_carrier_check = (CheckBox) findViewById(R.id.scanorder_invoice_carrier_check);
        scanorder_invoice_donate_boxfalse = (CheckBox) findViewById(R.id.scanorder_invoice_donate_boxfalse);
        scanorder_invoice_donate_boxtrue = (CheckBox) findViewById(R.id.scanorder_invoice_donate_boxtrue);
        scanorder_invoice_carrier_et = (EditText) findViewById(R.id.scanorder_invoice_carrier_et);


        //若有统编，则由统编决定路线
        if (app.isUnifyCode && app.newUnifyCode != null && !app.newUnifyCode.equals("")) {
            isUnifyCode = true;
        }
        //未开具统编
        if (!isUnifyCode){
            // In normal mode the carrier and print boxes exclude each other, so exactly one is
            // checked.
            scanorder_invoice_unifycode.setText(getString(R.string.未开具统编));
            if(carrier){//使用载具
                scanorder_invoice_carrier_check.setChecked(true);
                scanorder_invoice_print_check.setChecked(false);
                scanorder_invoice_carrier_et.setVisibility(View.VISIBLE);
                scanorder_invoice_carrier_et.setText(carrierCode==null?"":carrierCode);
            }else {//不使用载具
                scanorder_invoice_carrier_check.setChecked(false);
                scanorder_invoice_print_check.setChecked(true);
                scanorder_invoice_carrier_et.setVisibility(View.GONE);
            }

            if(donate){
                scanorder_invoice_donate_boxtrue.setChecked(true);
                scanorder_invoice_donate_boxfalse.setChecked(false);
                scanorder_invoice_lovecode.setVisibility(View.VISIBLE);
                // Only null is tested here, so a passed code is shown followed by four spaces and
                // its name.
                if (donateCode!=null){
                    scanorder_invoice_lovecode.setText(donateCode+"    "+donateName);
                }else {
                    scanorder_invoice_lovecode.setText(getString(R.string.请选择爱心码));
                }
            }else {
                scanorder_invoice_donate_boxtrue.setChecked(false);
                scanorder_invoice_donate_boxfalse.setChecked(true);
            }
        }else {
            // Unify mode shows the code and title. It forces the "no donation" box on and hides
            // the love code whatever the donate extra said.
            scanorder_invoice_unifycode.setText(app.newUnifyCode +"    "+(app.newTitle==null?"":app.newTitle));
            scanorder_invoice_donate_boxtrue.setChecked(false);
            scanorder_invoice_donate_boxfalse.setChecked(true);
            scanorder_invoice_lovecode.setVisibility(View.GONE);
            if(carrier){//使用载具
                scanorder_invoice_carrier_check.setChecked(true);
                scanorder_invoice_print_check.setChecked(false);
                scanorder_invoice_carrier_et.setVisibility(View.VISIBLE);
                scanorder_invoice_carrier_et.setText(carrierCode==null?"":carrierCode);
            }else {//不使用载具
                scanorder_invoice_carrier_check.setChecked(false);
                // Printing is refused in this mode, so without a carrier neither box is checked.
                scanorder_invoice_print_check.setChecked(false);
            }
        }




        back.setOnClickListener(this);
        scanorder_invoice_confirm.setOnClickListener(this);
        scanorder_invoice_donatelayout.setOnClickListener(this);
        scanorder_invoice_print_check.setOnClickListener(this);
        scanorder_invoice_carrier_check.setOnClickListener(this);
        scanorder_invoice_donate_boxfalse.setOnClickListener(this);
        scanorder_invoice_donate_boxtrue.setOnClickListener(this);
        scanorder_invoice_unifycode_img.setOnClickListener(this);

        // The server is asked only when no code was passed in. Otherwise the passed code becomes
        // the baseline directly.
        if (carrierCode==null){
            getCarrier();
        }else {
            carrierHttpCode=carrierCode;
        }
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles its own tick before onClick runs, so each branch sets the checked
        // state again explicitly to keep it in step with the flags.
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.scanorder_invoice_carrier_check://使用载具
                // In unify mode there is no paper option, so the carrier box toggles freely. In
                // normal mode a click always selects carrier and unticks print, even on an
                // already-ticked box.
                if (isUnifyCode){
                    carrier=!carrier;
                    scanorder_invoice_carrier_check.setChecked(carrier);
                }else {
                    carrier = true;
                    scanorder_invoice_carrier_check.setChecked(true);
                    scanorder_invoice_print_check.setChecked(false);
                }
                if(carrier){
                    scanorder_invoice_carrier_et.setVisibility(View.VISIBLE);
                    // The field is refilled from carrierCode, so text edited but not confirmed is
                    // replaced when carrier is switched off and on again.
                    scanorder_invoice_carrier_et.setText(carrierCode==null?"":carrierCode);
                }else {
                    scanorder_invoice_carrier_et.setVisibility(View.GONE);
                }
                break;
            case R.id.scanorder_invoice_unifycode_img://提示
                ToastUtil.makeShortText(this,getString(R.string.统编在开始购物前确定));
                break;
            case R.id.scanorder_invoice_confirm:
                // The field is read even when carrier is false, so the returned carrierCode is
                // whatever the hidden field held.
                carrierCode = scanorder_invoice_carrier_et.getText().toString().trim();
                if (carrier) {
                    //使用载具需要验证载具是否合法
                    carrierCode = carrierCode.toUpperCase();
                    if (!Utils.checkCarrier(carrierCode)) {
                        ToastUtil.makeShortText(OrderConfirm_ScanInvoiceActivity.this, getString(R.string.请输入正确的载具));
                        // On an invalid code the page stays open and nothing is returned.
                        return;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("carrier", carrier);
                intent.putExtra("carrierCode", carrierCode);
                intent.putExtra("donateCode", donateCode);
                intent.putExtra("donateName", donateName);
                intent.putExtra("donate", donate);
                // The caller tells this result apart by code 801. All five extras are always sent,
                // including null codes.
                setResult(801, intent);
                finish();
                break;
            case R.id.scanorder_invoice_donate_boxfalse://不捐赠发票
                donate = false;
                scanorder_invoice_donate_boxtrue.setChecked(false);
                scanorder_invoice_donate_boxfalse.setChecked(true);
                scanorder_invoice_lovecode.setVisibility(View.GONE);
                break;
            case R.id.scanorder_invoice_donate_boxtrue://捐赠发票
                // The click has already ticked the box, so it is unticked again before the toast.
                if (isUnifyCode){
                    scanorder_invoice_donate_boxtrue.setChecked(false);
                    ToastUtil.makeShortText(this, getString(R.string.开具统编后无法捐赠发票));
                    return;
                }else {
                    // Stores the raw, untrimmed field text before leaving for the love code
                    // screen. onDestroy can therefore save it even if confirm is never pressed.
                    carrierCode = scanorder_invoice_carrier_et.getText().toString();
                    donate = true;
                    scanorder_invoice_donate_boxtrue.setChecked(true);
                    scanorder_invoice_donate_boxfalse.setChecked(false);
                    scanorder_invoice_lovecode.setVisibility(View.VISIBLE);
                    if (donateCode != null) {
                        scanorder_invoice_lovecode.setText(donateCode + "    " + donateName);
                    } else {
                        scanorder_invoice_lovecode.setText(getString(R.string.请选择爱心码));
                    }
                    // Request code 2457. onActivityResult branches on the result code, not on this
                    // request code.
                    Intent donateintent = new Intent(OrderConfirm_ScanInvoiceActivity.this, Invoice_LoveCodeActivity.class);
                    startActivityForResult(donateintent, 2457);
                }
                break;
            case R.id.scanorder_invoice_donatelayout://捐赠发票
                // Works like ticking the donate box, but it neither refreshes the love code text
                // nor captures the carrier field.
                if (isUnifyCode){
                    ToastUtil.makeShortText(this, getString(R.string.开具统编后无法捐赠发票));
                    return;
                }else {
                    donate = true;
                    scanorder_invoice_donate_boxtrue.setChecked(true);
                    scanorder_invoice_donate_boxfalse.setChecked(false);
                    Intent donateintent = new Intent(OrderConfirm_ScanInvoiceActivity.this, Invoice_LoveCodeActivity.class);
                    startActivityForResult(donateintent, 2457);
                }
                break;
            case R.id.scanorder_invoice_print_check://打印发票
                if (isUnifyCode){
                    // Printing is refused once a unify code exists, and the tick the click added
                    // is undone.
                    scanorder_invoice_print_check.setChecked(false);
                    ToastUtil.makeShortText(this, getString(R.string.已开具统编无法列印发票));
                    return;
                }else {
                    // The carrier field is hidden but its text and carrierCode are kept, so
                    // switching carrier on again refills the same code.
                    carrier = false;
                    scanorder_invoice_carrier_check.setChecked(false);
                    scanorder_invoice_print_check.setChecked(true);
                    scanorder_invoice_carrier_et.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2457 means a code was chosen and 291 means the love code screen was left without one.
        // Any other result code leaves the page untouched.
        if (resultCode == 2457) {
            donateCode = data.getStringExtra("donateCode");
            donateName = data.getStringExtra("donateName");
            scanorder_invoice_lovecode.setVisibility(View.VISIBLE);
            // A null or empty code shows the prompt text while donate stays true.
            if (donateCode != null && !donateCode.equals("")) {
                scanorder_invoice_lovecode.setText(donateCode + "    " + donateName);
            } else {
                scanorder_invoice_lovecode.setText(getString(R.string.请选择爱心码));
            }
        } else if (resultCode == 291) {//不捐赠
            // A code chosen earlier is kept. With no earlier code, donation is switched back off
            // and the boxes follow.
            if (donateCode != null && !donateCode.equals("")) {
                scanorder_invoice_lovecode.setVisibility(View.VISIBLE);
                scanorder_invoice_lovecode.setText(donateCode + "    " + donateName);
            } else {
                scanorder_invoice_lovecode.setVisibility(View.GONE);
                donate = false;
                scanorder_invoice_donate_boxtrue.setChecked(false);
                scanorder_invoice_donate_boxfalse.setChecked(true);
            }
        }
    }

    /**
     * Posts merchant "1", the member id and type "2" to GETUNIFYLIST. On "SUC" the first code in
     * data.list becomes both carrierCode and the baseline.
     */
    private void getCarrier() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("merchantId", "1");
            jsonObject.put("memberId", app.getMemberId());
            jsonObject.put("type", "2");
            String jsonString = jsonObject.toJSONString();
            Log.e(TAG, "logout: " + jsonString);
            HttpUtils.postObject(HttpUtilsClient.GETUNIFYLIST, jsonString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    dismissLoadingDiaolg();
                    Log.e("ScanCartActivity.this", "onSuccess: " + response);
                    org.json.JSONObject jsonObject = null;
                    try {
                        jsonObject = new org.json.JSONObject(response);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject json = jsonObject.getJSONObject("data");
                            String list = json.optString("list");
                            List<UnifyCodeBean> listdata = JSONArray.parseArray(list, UnifyCodeBean.class);
                            // An empty list leaves the field and the baseline unchanged, so the
                            // baseline stays null.
                            if(listdata!=null && listdata.size()!=0){
                                // Only the first entry is used. With entries A and B, A fills the
                                // field.
                                carrierHttpCode=listdata.get(0).getCode();
                                carrierCode=carrierHttpCode;
                                scanorder_invoice_carrier_et.setText(carrierCode==null?"":carrierCode);
                                // Puts the cursor after the filled code so typing appends to it.
                                scanorder_invoice_carrier_et.setSelection(carrierCode.length());
                            }
                        } else if ("E99_SECURITY_ERROR".equals(jsonObject.getString("responseCode"))) {
                            ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(), MyApplication.getInstance().getString(R.string.校验安全码失败));
                            Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MyApplication.getInstance().startActivity(intent);
                        }
                    } catch (Exception e) {
                        // Any parse failure, such as a response without responseCode, ends here
                        // with a generic system error toast.
                        ToastUtil.makeShortText(OrderConfirm_ScanInvoiceActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String ex) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(OrderConfirm_ScanInvoiceActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            // Without network no request is made, so carrierHttpCode stays null.
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }



    /**
     * Posts the current carrierCode with the same merchant and type to ADDNEWUNIFYCODE. The
     * response is not used, and without network nothing is sent.
     */
    private void updataCarrier(){
        if (HttpUtils.isNetworkConnected(this)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("merchantId", "1");
            jsonObject.put("memberId", app.getMemberId());
            jsonObject.put("code", carrierCode);
            jsonObject.put("type", "2");

            String jsonString = jsonObject.toJSONString();
            Log.e(TAG, "logout: " + jsonString);
            HttpUtils.postObject(HttpUtilsClient.ADDNEWUNIFYCODE, jsonString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {

                }

                @Override
                public void onError(String ex) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The carrier code is saved to the server only when it is a valid carrier that differs from
        // carrierHttpCode, the value passed in or fetched. Leaving with an unchanged code
        // therefore sends nothing. The value checked is whatever carrierCode last held, as set on
        // confirm or when donation was ticked.
        if (Utils.checkCarrier(carrierCode)&&!carrierCode.equals(carrierHttpCode)) {
            updataCarrier();
        }
    }

}

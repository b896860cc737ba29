/*
 * Runs a phone-number registration screen. The user requests an SMS code, fills in a password,
 * name, birthday, sex and store, and sends everything in one request. Clicks go through onClick to
 * small helpers, and the picker dialogs and network callbacks write their results into string
 * fields. regist() reads those fields back and stops at the first one that is still empty. The SMS
 * step has to succeed first, because it records the phone the code went to and the casualMemberId
 * that registration sends along. A Timer ticks a main-thread Handler once a second to run the
 * resend countdown, and a successful registration stores the returned member data in MyApplication
 * before the screen finishes with result 291.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.adapter.Dialog_LoginRegist_StoreList_Adapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DateUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.DialogUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.view.ConstraintHeightListView;

/**
 * @description：手机注册界面
 */
public class LoginRegistActiivty extends BaseMyActivity implements View.OnClickListener {

    private static final String TAG = "LoginRegistActiivty";
    private View back;
    private TextView login_regist_code;
    private EditText login_regist_phone, fragment_login_regist_identify, login_regist_newpassword, login_regist_username;
    /**
     * Form state shared between the dialogs, the network callbacks and regist(). Each starts as ""
     * and regist() treats "" as "not chosen yet". verifivationPhone and casualMemberId are only
     * filled by a successful SMS request, and birthday holds epoch milliseconds as text.
     */
    private String verifivationPhone = "", phoneVerificationCode = "", casualMemberId = "", birthday = "", sex = "", storeCode = "", storeId = "", storeName = "", name = "";
    private TextView login_regist_usersex, login_regist_usertime, login_regist_userstore;
    private View fragment_login_regist_confirm;
    private View login_regist_lookview;

    /**
     * The layout must be set before initView() looks up its views; the status-bar helpers come
     * from BaseMyActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_login_regist);
        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Caches every view the activity touches later and sends all clickable ones to this activity's
     * onClick, so each click is handled in one switch.
     */
    private void initView() {
        back = findViewById(R.id.back);
        login_regist_lookview = findViewById(R.id.login_regist_lookview);
        login_regist_code = findViewById(R.id.login_regist_code);
        fragment_login_regist_confirm = findViewById(R.id.fragment_login_regist_confirm);
        back.setOnClickListener(this);
        login_regist_lookview.setOnClickListener(this);
        login_regist_code.setOnClickListener(this);
        fragment_login_regist_confirm.setOnClickListener(this);

        login_regist_phone = findViewById(R.id.login_regist_phone);
        fragment_login_regist_identify = findViewById(R.id.fragment_login_regist_identify);
        login_regist_newpassword = findViewById(R.id.login_regist_newpassword);
        login_regist_username = findViewById(R.id.login_regist_username);

        login_regist_usersex = findViewById(R.id.login_regist_usersex);
        login_regist_usertime = findViewById(R.id.login_regist_usertime);
        login_regist_userstore = findViewById(R.id.login_regist_userstore);

        login_regist_usersex.setOnClickListener(this);
        login_regist_usertime.setOnClickListener(this);
        login_regist_userstore.setOnClickListener(this);


    }

    /**
     * Routes each click by view id. Only the SMS button checks its input here; the register button
     * leaves all validation to regist().
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.fragment_login_regist_confirm:
                regist();
                break;
            case R.id.login_regist_lookview:
                getUrl();
                break;
            case R.id.login_regist_code:
                String phone = login_regist_phone.getText().toString().trim();
                if ("".equals(phone)) {
                    ToastUtil.makeShortText(this, getString(R.string.请输入手机号));
                    return;
                }
                // Disabling the button blocks repeat requests while one is in flight. Every
                // failure path in getVerificationCode turns it back on; on success the countdown
                // Handler turns it back on when the count runs out.
                login_regist_code.setEnabled(false);
                getVerificationCode(phone);
                break;
            case R.id.login_regist_usersex:
                showSexSelectDialog();
                break;
            case R.id.login_regist_usertime:
                showDateSelectDialog();
                break;
            case R.id.login_regist_userstore:
                getPermission();
                break;

            default:
                break;
        }
    }

    /**
     * isToGetPermission is set when the user is sent to the app settings screen from
     * showNoPermissionDialog, so coming back here reopens the store selection flow.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isToGetPermission) {
            getPermission();
        }
    }

    /**
     * The timer is cancelled and queued messages removed before super.onDestroy(), so no pending
     * countdown tick runs against the views of a finished activity.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Only forwards to getStoreByLocation(); no permission check runs on this path.
     */
    private void getPermission() {
        getStoreByLocation();
    }

    /**
     * Reads the inputs and checks them in a fixed order, showing a toast for the first failure and
     * sending nothing. For example, an empty verification code wins over a missing birthday.
     * phoneVerificationCode and name are written to fields here because phoneRegister() and its
     * callback read them from there.
     */
    private void regist() {
        String phone = login_regist_phone.getText().toString().trim();
        phoneVerificationCode = fragment_login_regist_identify.getText().toString().trim();
        String password = login_regist_newpassword.getText().toString().trim();
        name = login_regist_username.getText().toString().trim();

        if ("".equals(phone)) {
            ToastUtil.makeShortText(this, getString(R.string.请输入手机号));
            return;
        }
        if ("".equals(phoneVerificationCode)) {
            ToastUtil.makeShortText(this, getString(R.string.请输入验证码));
            return;
        }

        // StringUtil.isRightful decides what password format is accepted; an empty password
        // reaches this check and is judged by it alone.
        if (!StringUtil.isRightful(password)) {
            ToastUtil.makeShortText(this, getString(R.string.密码格式不正确1));
            return;
        }

        // verifivationPhone stays "" until an SMS request succeeds, so typing a code without
        // requesting one is rejected here.
        if (verifivationPhone.equals("")) {
            ToastUtil.makeShortText(this, getString(R.string.请获取验证码));
            return;
        }

        // The code was issued for the phone the server echoed back. If the user edits the number
        // afterwards, e.g. from 13800000000 to 13800000001, registration is refused until a new
        // code is requested.
        if (!verifivationPhone.equals(phone)) {
            ToastUtil.makeShortText(this, getString(R.string.手机号改变));
            return;
        }
        if ("".equals(birthday)) {
            ToastUtil.makeShortText(this, getString(R.string.请选择出生日期));
            return;
        }
        if ("".equals(sex)) {
            ToastUtil.makeShortText(this, getString(R.string.请选择性别));
            return;
        }
        if ("".equals(storeId)) {
            ToastUtil.makeShortText(this, getString(R.string.请选择门店));
            return;
        }

        if ("".equals(name)) {
            ToastUtil.makeShortText(this, getString(R.string.请输入姓名));
            return;
        }

        // Only reached when every check above has passed; phone and password travel as arguments,
        // the rest as fields.
        phoneRegister(phone, password);
    }

    /**
     * Asks the server to send an SMS code. On success it stores the echoed phone and
     * casualMemberId and starts the one-second countdown timer. The caller has already disabled
     * the button, so the no-network branch must turn it back on itself.
     */
    private void getVerificationCode(String phone) {
        if (!HttpUtils.isNetworkConnected(this)) {
            login_regist_code.setEnabled(true);
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            return;
        }

        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("merchantId", "1");
        jsonObject.put("phone", phone);
        jsonObject.put("state", "2");

        String json = jsonObject.toJSONString();
        Log.e(TAG, "getVerificationCode: " + json);


        HttpUtils.postObject(HttpUtilsClient.GETVERIFICATIONCODE
                , json, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        dismissLoadingDiaolg();
                        Log.e("getActivity()", "onSuccess: " + response);
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                            if (jsonObject.getString("responseCode").equals("SUC")) {
                                ToastUtil.makeShortText(LoginRegistActiivty.this, getString(R.string.短信发送成功));
                                org.json.JSONObject dataObject = jsonObject.getJSONObject("data");

                                // optString returns "" when the key is absent, which would make
                                // regist() ask for a code again.
                                verifivationPhone = dataObject.optString("phone");
                                casualMemberId = dataObject.optString("casualMemberId");

                                // A fresh Timer is created for each successful request. TimerTask
                                // runs on the timer's own thread, so it only posts a message and
                                // leaves the UI change to the main-thread Handler.
                                timer = new Timer();
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.sendMessage(new Message());
                                    }
                                };
                                // Zero delay, one-second period: the first tick arrives at once
                                // and shows "60 s".
                                timer.schedule(timerTask, 0 * 1000, 1 * 1000);

                            } else {
                                // A non-SUC reply means no code was sent, so the button is
                                // released at once and no countdown starts.
                                login_regist_code.setEnabled(true);
                                HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                            }
                        } catch (Exception e) {
                            // Catches JSONException from a missing responseCode or data key and
                            // any parse failure, releasing the button so the user can retry.
                            login_regist_code.setEnabled(true);
                            ToastUtil.makeShortText(LoginRegistActiivty.this, getString(R.string.系统错误));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Transport failures also release the button and close the loading dialog.
                        login_regist_code.setEnabled(true);
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(LoginRegistActiivty.this, getString(R.string.网络异常));
                    }
                });
    }

    /**
     * Store list from the last successful fetch, shared by the store dialog and its adapter. A
     * non-empty value lets getStoreByLocation skip the network.
     */
    List<StoreBean> storeList;

    /**
     * Fetches stores for the given coordinates and opens the picker with the first store
     * pre-checked. An empty or missing list ends silently, with no dialog and no toast.
     */
    private void getStoreList(double latitude, double longitude) {
        if (!HttpUtils.isNetworkConnected(this)) {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            return;
        }
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("merchantId", "1");
        jsonObject.put("longitude", longitude + "");
        jsonObject.put("latitude", latitude + "");

        String json = jsonObject.toJSONString();
        Log.e(TAG, "getVerificationCode: " + json);

        HttpUtils.postObject(HttpUtilsClient.GETSTORELISTDISTENCE
                , json, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        dismissLoadingDiaolg();
                        Log.e("getActivity()", "onSuccess: " + response);
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                            if (jsonObject.getString("responseCode").equals("SUC")) {

                                org.json.JSONObject dataObject = jsonObject.getJSONObject("data");
                                // The store list arrives as a JSON string inside data and is
                                // parsed by fastjson; a missing key gives "" here.
                                storeList = JSONArray.parseArray(dataObject.optString("storeList"), StoreBean.class);
                                if (storeList == null || storeList.size() == 0) {
                                    return;
                                }
                                // Pre-checking the first entry means the dialog opens with a
                                // selection already made, and storeList keeps these check flags
                                // between openings.
                                storeList.get(0).setCheck(true);
                                showStoreListDialog();

                            } else {
                                HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                            }
                        } catch (Exception e) {
                            ToastUtil.makeShortText(LoginRegistActiivty.this, getString(R.string.系统错误));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(LoginRegistActiivty.this, getString(R.string.网络异常));
                    }
                });
    }


    /**
     * Sends every collected field plus the SMS code in one request. On SUC the returned identity
     * is saved application-wide and the activity closes with result 291; any other outcome leaves
     * the form as it is for another try.
     */
    private void phoneRegister(String phone, String password) {
        if (!HttpUtils.isNetworkConnected(this)) {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            return;
        }
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("merchantId", "1");
        jsonObject.put("phone", phone);
        jsonObject.put("password", password);

        // casualMemberId comes from the SMS response and is sent unchanged, even as "".
        jsonObject.put("casualMemberId", casualMemberId);
        jsonObject.put("birthday", birthday);
        jsonObject.put("sex", sex);
        jsonObject.put("storeCode", storeCode);
        jsonObject.put("storeId", storeId);
        jsonObject.put("name", name);
        jsonObject.put("identifyingCode", phoneVerificationCode);

        String json = jsonObject.toJSONString();
        // the request carries the password, so only the call itself is logged
        Log.e(TAG, "phoneRegister");

        HttpUtils.postObject(HttpUtilsClient.PHONEREGISTER
                , json, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        dismissLoadingDiaolg();
                        // the response carries the security key, so its body is not logged
                        Log.e("getActivity()", "onSuccess");
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                            if (jsonObject.getString("responseCode").equals("SUC")) {
                                org.json.JSONObject dataObject = jsonObject.getJSONObject("data");

                                // Values missing from data are stored as "" because optString is
                                // used. name, phone and storeId come from this screen, not from
                                // the response.
                                MyApplication.getInstance().setSecurityKey(dataObject.optString("securityKey"));
                                MyApplication.getInstance().setMemberId(dataObject.optString("memberId"));
                                MyApplication.getInstance().setMemberName(name);
                                MyApplication.getInstance().setMemberPhone(phone);
                                MyApplication.getInstance().setFlushCode(dataObject.optString("flushCode"));
                                MyApplication.getInstance().setOffLineStoreId(storeId);

                                ToastUtil.makeShortText(LoginRegistActiivty.this, getString(R.string.注册成功));
                                // Result 291 is set before finish() so that whoever started this
                                // screen for a result receives it.
                                setResult(291, null);

                                finish();
                            } else {
                                HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));

                            }
                        } catch (Exception e) {
                            ToastUtil.makeShortText(LoginRegistActiivty.this, getString(R.string.系统错误));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(LoginRegistActiivty.this, getString(R.string.网络异常));
                    }
                });
    }


    /**
     * Only assigned on a successful SMS request; onDestroy checks for null because no request may
     * have been made.
     */
    private Timer timer;

    /**
     * One above the first number shown. Each tick decrements before displaying, so 61 gives labels
     * from "60 s" down to "0 s".
     */
    private int countDown = 61;

    /**
     * Handler built without a Looper argument, so it attaches to the thread that creates the
     * activity, the main thread. That is why the timer thread can drive button text through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace: 61 → 60 shows "60 s" ... 1 → 0 shows "0 s"; the next tick gives -1, which
            // stops the timer, restores the button text, resets to 61 and re-enables the button,
            // about 61 seconds after the start.
            countDown = countDown - 1;
            if (countDown < 0) {
                timer.cancel();
                login_regist_code.setText(getString(R.string.重新获取));
                countDown = 61;
                login_regist_code.setEnabled(true);
            } else {
                login_regist_code.setText(countDown + " s");
            }
        }
    };


    /**
     * @description: 显示日期选择Dialog
     */
    private void showDateSelectDialog() {
        // The picker is limited to 1 January 1900 through the current moment, so a future birthday
        // cannot be chosen.
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);

        Calendar endDate = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        endDate.setTime(date);

        Calendar selectedDate = Calendar.getInstance();
        // Calendar months start at 0, so an empty field opens at 8 August 2008. Otherwise the
        // picker reopens at the date already shown, parsed back from text with DateUtils.
        if ("".equals(login_regist_usertime.getText().toString().trim())) {
            selectedDate.set(2008, 7, 8);
        } else {
            selectedDate.setTime(DateUtils.getDateforYMD(login_regist_usertime.getText().toString().trim()));
        }


        TimePickerView timePickerView = new TimePickerView.Builder(LoginRegistActiivty.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The field keeps epoch milliseconds as text for the request, while the label
                // shows the formatted year-month-day.
                birthday = date.getTime() + "";
                login_regist_usertime.setText(DateUtils.getYMDforDate(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.determine))
                .setTitleSize(14)
                .setTitleText(getString(R.string.选择出生年月日))
                .setTitleColor(Color.parseColor("#333333"))
                .setSubmitColor(Color.parseColor("#FF3F3F"))
                .setCancelColor(Color.parseColor("#FF3F3F"))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
        timePickerView.show();
    }

    /**
     * Working choice while the sex dialog is open. It only reaches sex when the user confirms, so
     * cancelling keeps the previous value.
     */
    private String tempSex = "1";

    /**
     * @description: 显示性别选择Dialog
     */
    private void showSexSelectDialog() {
        // A new dialog and view are built on each call; nothing is kept between openings apart
        // from the sex field.
        final Dialog touchDialog = new Dialog(this, R.style.myDialog);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_regist_sexselect, null);

        View dialog_login_regist_sexselect_man = view.findViewById(R.id.dialog_login_regist_sexselect_man);
        View dialog_login_regist_sexselect_woman = view.findViewById(R.id.dialog_login_regist_sexselect_woman);

        final ImageView dialog_login_regist_sexselect_man_img = view.findViewById(R.id.dialog_login_regist_sexselect_man_img);
        final ImageView dialog_login_regist_sexselect_woman_img = view.findViewById(R.id.dialog_login_regist_sexselect_woman_img);

        // Starting from the confirmed value lets the icons show the current choice. With nothing
        // chosen yet, tempSex is "" and both icons start unselected.
        tempSex = sex; //0女   1男


        // Three states: "0" highlights the female icon, "1" the male icon, anything else (such as
        // "") neither.
        if ("0".equals(tempSex)) {
            dialog_login_regist_sexselect_man_img.setImageResource(R.mipmap.icon_male_normal);  //男生选择图片为未选中
            dialog_login_regist_sexselect_woman_img.setImageResource(R.mipmap.icon_female_pressed);
        } else if ("1".equals(tempSex)) {
            dialog_login_regist_sexselect_man_img.setImageResource(R.mipmap.icon_male_pressed);
            dialog_login_regist_sexselect_woman_img.setImageResource(R.mipmap.icon_female_normal);
        } else {
            dialog_login_regist_sexselect_man_img.setImageResource(R.mipmap.icon_male_normal);
            dialog_login_regist_sexselect_woman_img.setImageResource(R.mipmap.icon_female_normal);
        }

        dialog_login_regist_sexselect_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row only changes the working value and icons; the label and sex field
                // change on confirm.
                tempSex = "1";
                dialog_login_regist_sexselect_man_img.setImageResource(R.mipmap.icon_male_pressed);
                dialog_login_regist_sexselect_woman_img.setImageResource(R.mipmap.icon_female_normal);
            }
        });
        dialog_login_regist_sexselect_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempSex = "0";
                dialog_login_regist_sexselect_man_img.setImageResource(R.mipmap.icon_male_normal);
                dialog_login_regist_sexselect_woman_img.setImageResource(R.mipmap.icon_female_pressed);
            }
        });

        View dialog_login_regist_sexselect_cancel = view.findViewById(R.id.dialog_login_regist_sexselect_cancel);
        View dialog_login_regist_sexselect_confirm = view.findViewById(R.id.dialog_login_regist_sexselect_confirm);

        dialog_login_regist_sexselect_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchDialog.dismiss();
            }
        });
        dialog_login_regist_sexselect_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with no row tapped while sex is still "" shows a toast and keeps the
                // dialog open.
                if ("1".equals(tempSex)) {
                    login_regist_usersex.setText(getString(R.string.男));
                } else if ("0".equals(tempSex)) {
                    login_regist_usersex.setText(getString(R.string.女));
                } else {
                    ToastUtil.makeShortText(LoginRegistActiivty.this, R.string.请选择性别);
                    return;
                }

                // Committed only after a valid choice, so regist() never sees a value other than
                // "0", "1" or "".
                sex = tempSex;
                touchDialog.dismiss();
            }
        });

        touchDialog.setContentView(view);
        touchDialog.show();
    }


    /**
     * @description: 显示门店选择Dialog
     */
    private void showStoreListDialog() {
        // Shows the cached storeList in a list dialog. Tapping selects one entry, and confirm
        // copies the adapter's store into the form.
        final Dialog touchDialog = new Dialog(this, R.style.myDialog);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_regist_storelist, null);

        ConstraintHeightListView dialog_login_regist_storelist_storelist = view.findViewById(R.id.dialog_login_regist_storelist_storelist);
        // The adapter gets the same list object, so changing the check flags below and calling
        // notifyDataSetChanged() is enough to redraw the selection.
        final Dialog_LoginRegist_StoreList_Adapter adapter = new Dialog_LoginRegist_StoreList_Adapter(this, storeList);
        dialog_login_regist_storelist_storelist.setAdapter(adapter);
        dialog_login_regist_storelist_storelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag before setting one keeps a single store checked at a time.
                for (StoreBean storeBean : storeList) {
                    storeBean.setCheck(false);
                }
                storeList.get(position).setCheck(true);

                adapter.notifyDataSetChanged();
            }
        });


        View dialog_login_regist_storelist_cancel = view.findViewById(R.id.dialog_login_regist_storelist_cancel);
        View dialog_login_regist_storelist_confirm = view.findViewById(R.id.dialog_login_regist_storelist_confirm);

        dialog_login_regist_storelist_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchDialog.dismiss();
            }
        });
        dialog_login_regist_storelist_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If getStore() returns null, confirm does nothing and the dialog stays open.
                StoreBean storeBean = adapter.getStore();
                if (storeBean == null) {
                    return;
                }
                // storeCode and storeId are both sent on registration, and storeId is also the
                // value regist() tests to decide whether a store was picked.
                storeCode = storeBean.getStoreCode();
                storeId = storeBean.getId();

                login_regist_userstore.setText(storeBean.getName());

                touchDialog.dismiss();
            }
        });

        touchDialog.setContentView(view);
        touchDialog.show();
    }


    /**
     * Fetches the registration agreement URL and opens it in H5Activity, passing the page title
     * and URL as extras.
     */
    private void getUrl() {
        if (!HttpUtils.isNetworkConnected(this)) {
            // No loading dialog has been shown yet on this path, so this dismiss only matters if
            // one is already open from elsewhere.
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            return;
        }
        showLoadingDialog();

        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("merchantId", "1");
        String json = jsonObject.toJSONString();
        HttpUtils.postObject(HttpUtilsClient.GETH5URL
                , json, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        dismissLoadingDiaolg();
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                            if (jsonObject.getString("responseCode").equals("SUC")) {
                                org.json.JSONObject dataObject = jsonObject.getJSONObject("data");
                                // An absent registerAgreement key gives "", and H5Activity is
                                // still started with that value.
                                String url = dataObject.optString("registerAgreement");

                                Intent intent = new Intent();
                                intent.setClass(LoginRegistActiivty.this, H5Activity.class);
                                intent.putExtra("title", getString(R.string.用户协议2));
                                intent.putExtra("url", url);
                                startActivity(intent);
                            } else {
                                HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                            }
                        } catch (Exception e) {
                            ToastUtil.makeShortText(LoginRegistActiivty.this, getString(R.string.系统错误));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(LoginRegistActiivty.this, getString(R.string.网络异常));
                    }
                });
    }


    /**
     * Opens the picker straight from the cached list when one exists; otherwise it fetches. After
     * one successful non-empty fetch, later taps reuse the same list and keep the last checked
     * entry.
     */
    private void getStoreByLocation() {
        if (storeList != null && storeList.size() != 0) {
            showStoreListDialog();
            return;
        }
        // No location is read here: 0.0 is passed for both latitude and longitude.
        getStoreList(0.0, 0.0);
    }


    /**
     * 弹出打开GPS的提示框
     */
    public void showOpenGPSDialog() {
        // Two-button prompt built by DialogUtil. The left button goes on to fetch stores with 0.0
        // coordinates, the right one calls openGPS().
        new DialogUtil(291, LoginRegistActiivty.this, getString(R.string.未知位置信息), getString(R.string.打开gps描述), getString(R.string.cancel), getString(R.string.打开gps), false, new DialogUtil.DialogLoadCallback() {
            @Override
            public void onLeftClick(View view) {
                getStoreList(0.0, 0.0);
            }

            @Override
            public void onRightClick(View view) {
                openGPS();
            }
        });
    }


    public void showUnknowLocationDialog() {
        // The left button fetches stores with 0.0 coordinates; the right button has an empty
        // handler.
        new DialogUtil(291, this, getString(R.string.未知位置信息), getString(R.string.未知位置信息描述2), getString(R.string.cancel), getString(R.string.确定), false, new DialogUtil.DialogLoadCallback() {
            @Override
            public void onLeftClick(View view) {
                getStoreList(0.0, 0.0);
            }

            @Override
            public void onRightClick(View view) {

            }
        });
    }

    public void showNoPermissionDialog() {
        // The left button fetches stores with zero coordinates; the right button sends the user to
        // this app's system settings page.
        new DialogUtil(291, this, getString(R.string.未知位置信息), getString(R.string.未知位置信息描述1), getString(R.string.不允许), getString(R.string.允许), false, new DialogUtil.DialogLoadCallback() {
            @Override
            public void onLeftClick(View view) {
                getStoreList(0, 0);
            }

            @Override
            public void onRightClick(View view) {
                // FLAG_ACTIVITY_NEW_TASK plus the package URI opens the system's
                // application-details screen for this app.
                Intent localIntent = new Intent();
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                // Set before leaving so that onResume calls getPermission() when the user comes
                // back from settings.
                isToGetPermission = true;
                startActivity(localIntent);
            }
        });
    }


}

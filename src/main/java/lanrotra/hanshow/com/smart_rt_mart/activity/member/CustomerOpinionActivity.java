/*
 * Collects a customer opinion and posts it to the server. The opinion has one of six types, its
 * text and a chosen store. Tapping a type in the grid swaps the edit box between per-type drafts
 * held in editContent1 to editContent6, some of which start as multi-line templates from
 * initEditContent. The store button fetches a store list once, using the device position when one
 * is available, and shows it in a picker dialog that sets checkBean. Submit needs non-empty text
 * that differs from the selected type's template and a chosen store, and a success response closes
 * the screen.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.member;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.adapter.CustomerOpinionAdapter;
import lanrotra.hanshow.com.smart_rt_mart.adapter.Dialog_LoginRegist_StoreList_Adapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.CustomerOpinionBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.AndroidBug5497Workaround;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.view.ConstraintHeightListView;
import lanrotra.hanshow.com.smart_rt_mart.view.MyGridView;

/**
 * 顾客意见
 */
public class CustomerOpinionActivity extends BaseMyActivity implements View.OnClickListener {

    private View back;
    private static final String TAG = "CustomerOpinion";

    private View activity_customer_opiniton_submit;
    private MyGridView activity_customer_opiniton_gridview;
    private TextView activity_customer_opiniton_edittext_tv;
    private EditText activity_customer_opiniton_edittext;
    private TextView activity_customer_opiniton_checkstore;
    private List<CustomerOpinionBean> typeList;
    private CustomerOpinionAdapter typeAdapter;
    private final int mMaxLength = 200;
    /**
     * Draft text per opinion type id 1 to 6; a slot is written when the user leaves that type and
     * read back into the box when the type is chosen again.
     */
    private String editContent1;
    private String editContent2;
    private String editContent3;
    private String editContent4;
    private String editContent5;
    private String editContent6;
    /**
     * Starting text per type id, set once in initEditContent; editIsNoChange compares the box
     * against the slot of the currently checked type.
     */
    private String default_String1;
    private String default_String2;
    private String default_String3;
    private String default_String4;
    private String default_String5;
    private String default_String6;
    /**
     * Store picked in the dialog; stays null until a confirm with a choice, and submit is refused
     * while it is null.
     */
    private StoreBean checkBean;
    /**
     * Result of the last store-list fetch; once it holds entries, the store button reopens the
     * dialog from it instead of fetching again, keeping the check marks left by the last dialog.
     */
    List<StoreBean> storeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        translucentStatusBar();
        setContentView(R.layout.activity_customer_opinion);
        // Called only after setContentView so the content view it works on already exists.
        AndroidBug5497Workaround.assistActivity(this);
        initView();
        // The box itself starts empty, which matches the empty draft of type 1, the type checked
        // first in initGridView.
        initEditContent();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {

        back = findViewById(R.id.back);
        activity_customer_opiniton_submit = findViewById(R.id.activity_customer_opiniton_submit);
        activity_customer_opiniton_gridview = (MyGridView) findViewById(R.id.activity_customer_opiniton_gridview);
        activity_customer_opiniton_edittext = (EditText) findViewById(R.id.activity_customer_opiniton_edittext);
        activity_customer_opiniton_edittext_tv = (TextView) findViewById(R.id.activity_customer_opiniton_edittext_tv);
        activity_customer_opiniton_checkstore = (TextView) findViewById(R.id.activity_customer_opiniton_checkstore);

        // The counter only displays the length and does not limit input; it is refreshed on every
        // change, including the setText calls in changeEdittextContent.
        activity_customer_opiniton_edittext_tv.setText( "0 / 200");
        activity_customer_opiniton_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 15 characters in the box shows "15 / 200".
                int number = s.toString().length();
                activity_customer_opiniton_edittext_tv.setText( + number + " / 200");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        back.setOnClickListener(this);
        activity_customer_opiniton_checkstore.setOnClickListener(this);

        activity_customer_opiniton_submit.setOnClickListener(this);
        initGridView();
    }

    @Override
    public void onClick(View view) {
        // The back view closes the screen with no result; the other two views open the store
        // picker or start the submit checks.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.activity_customer_opiniton_checkstore:
                // Opens the store picker, fetching stores first when none are cached.
                getPermission();
                break;
            case R.id.activity_customer_opiniton_submit:
                // Three checks run in order, each ending with a toast and an early return: empty
                // text, text equal to the current type's template, and no store chosen.
                if (activity_customer_opiniton_edittext.getText().toString().equals("")) {
                    ToastUtil.makeLongText(this, R.string.请输入顾客意见内容);
                    return;
                }
                // Catches a template left untouched for types 3 to 5; for types 1, 2 and 6 the
                // default is empty, which the check above already caught.
                if (editIsNoChange()) {
                    ToastUtil.makeLongText(this, R.string.请输入顾客意见内容);
                    return;
                }
                if(checkBean==null){
                    ToastUtil.makeLongText(this, R.string.请选择您所在分店);
                    return;
                }
                submitCustomerOpinion();
                break;
        }
    }

    /**
     * Builds the six types with ids 1 to 6 in grid order, with type 1 checked; the ids, not the
     * positions, key the drafts and are sent as commentType.
     */
    private void initGridView() {
        typeList = new ArrayList<>();
        typeList.add(new CustomerOpinionBean(1, getString(R.string.投诉), true));
        typeList.add(new CustomerOpinionBean(2, getString(R.string.建议), false));
        typeList.add(new CustomerOpinionBean(3, getString(R.string.新品推荐), false));
        typeList.add(new CustomerOpinionBean(4, getString(R.string.缺货), false));
        typeList.add(new CustomerOpinionBean(5, getString(R.string.买贵通知), false));
        typeList.add(new CustomerOpinionBean(6, getString(R.string.其他), false));
        typeAdapter = new CustomerOpinionAdapter(this,typeList );
        activity_customer_opiniton_gridview.setAdapter(typeAdapter);
        activity_customer_opiniton_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeEdittextContent(position);
            }
        });
    }

    /**
     * Swaps the draft in the edit box when a type is tapped. The current text is stored under the
     * adapter's checked id before setTypeCheck moves the check, since afterwards getTypeCheckId
     * would name the new type and the old draft would be lost. Example: with type 1 checked and
     * some text typed, tapping position 3 saves that text to editContent1 and loads editContent4,
     * the three-line template built in initEditContent.
     */
    private void changeEdittextContent(int position) {
        switch (typeAdapter.getTypeCheckId()) {
            case 1:
                editContent1 = activity_customer_opiniton_edittext.getText().toString();
                break;
            case 2:
                editContent2 = activity_customer_opiniton_edittext.getText().toString();
                break;
            case 3:
                editContent3 = activity_customer_opiniton_edittext.getText().toString();
                break;
            case 4:
                editContent4 = activity_customer_opiniton_edittext.getText().toString();
                break;
            case 5:
                editContent5 = activity_customer_opiniton_edittext.getText().toString();
                break;
            case 6:
                editContent6 = activity_customer_opiniton_edittext.getText().toString();
                break;
        }
        switch (typeList.get(position).getId()) {
            case 1:
                activity_customer_opiniton_edittext.setText (editContent1);
                break;
            case 2:
                activity_customer_opiniton_edittext.setText (editContent2);
                break;
            case 3:
                activity_customer_opiniton_edittext.setText (editContent3);
                break;
            case 4:
                activity_customer_opiniton_edittext.setText (editContent4);
                break;
            case 5:
                activity_customer_opiniton_edittext.setText (editContent5);
                break;
            case 6:
                activity_customer_opiniton_edittext.setText (editContent6);
                break;
        }
        // Moves the cursor to the end of the loaded draft; any exception here is ignored so the
        // type still switches.
        try {
            activity_customer_opiniton_edittext.setSelection(activity_customer_opiniton_edittext.getText().toString().length());
        } catch (Exception e) {

        }
        typeAdapter.setTypeCheck( position);
    }

    /**
     * Builds the templates from string resources, with default_String4 and default_String5 as
     * three lines joined by newlines. It copies each template into its draft slot so a type shows
     * its template the first time it is chosen.
     */
    private void initEditContent() {
        default_String1 = "" ;
        default_String2 = "" ;
        default_String3 = getString(R.string.推荐商品名称m);
        default_String4 = getString(R.string.缺货商品名称m) + "\n"
                + getString(R.string.商品货号m)+ "\n"
                + getString(R.string.缺货状况m);
        default_String5 = getString(R.string.买贵商品名称m) + "\n"
                + getString(R.string.商品货号m)+ "\n"
                + getString(R.string.买贵状况m);
        default_String6 = "" ;
        editContent1 = default_String1;
        editContent2 = default_String2;
        editContent3 = default_String3;
        editContent4 = default_String4;
        editContent5 = default_String5;
        editContent6 = default_String6 ;
    }
    /**
     * Returns true when the box equals the template of the checked type; an id outside 1 to 6
     * leaves the empty string as the template.
     */
    private boolean editIsNoChange() {
        String default_String = "" ;
        switch (typeAdapter.getTypeCheckId()) {
            case 1:
                default_String = default_String1;
                break;
            case 2:
                default_String = default_String2;
                break;
            case 3:
                default_String = default_String3;
                break;
            case 4:
                default_String = default_String4;
                break;
            case 5:
                default_String = default_String5;
                break;
            case 6:
                default_String = default_String6;
                break;
        }
        if (activity_customer_opiniton_edittext.getText().toString().equals(default_String)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Sends checkBean's storeCode, the checked type id as a string and the full box text. Only a
     * responseCode of SUC closes the screen with a success toast. Other codes show the server
     * message and leave the text in place for another try, and an unparsable body or a network
     * error shows a toast.
     */
    private void submitCustomerOpinion() {
        if (HttpUtils.isNetworkConnected(CustomerOpinionActivity.this)) {
            showLoadingDialog();
            JSONObject bean = new JSONObject();
            bean.put("storeCode", checkBean.getStoreCode());
            bean.put("commentType", typeAdapter.getTypeCheckId() + "");
            bean.put("commentContent", activity_customer_opiniton_edittext.getText().toString());
            String paramsJson = bean.toJSONString();
            Log.e(TAG, "login: " + paramsJson);
            HttpUtils.postObject(HttpUtilsClient.SUBMITOPINION, paramsJson, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    dismissLoadingDiaolg();
                    Log.e("CustomerOpinionActivity", "onSuccess: " + response);
                    try {
                        org.json.JSONObject jsonObjectDiscount = new org.json.JSONObject(response);
                        if (jsonObjectDiscount.getString("responseCode").equals("SUC")) {
                            ToastUtil.makeLongText(CustomerOpinionActivity.this, R.string.操作成功);
                            finish();
                        } else {
                            HttpResponseMsg.showMsg(jsonObjectDiscount.getString("responseCode"), jsonObjectDiscount.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(CustomerOpinionActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(CustomerOpinionActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }


    /**
     * Shows a picker over storeList, where row taps keep one store checked and redraw the list.
     * Confirm takes the adapter's choice into checkBean and updates the store label, while cancel
     * closes without touching checkBean.
     */
    private void showStoreListDialog() {
        final Dialog touchDialog = new Dialog(this, R.style.myDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialog_loginregist_storelist = inflater.inflate(R.layout.dialog_login_regist_storelist, null);
        ConstraintHeightListView storeListView = (ConstraintHeightListView) dialog_loginregist_storelist.findViewById(R.id.dialog_login_regist_storelist_storelist);
        final Dialog_LoginRegist_StoreList_Adapter adapter = new Dialog_LoginRegist_StoreList_Adapter(this, storeList);
        storeListView.setAdapter(adapter);
        storeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every check first so only the tapped row stays checked.
                for (StoreBean b : storeList) {
                    b.setCheck(false);
                }
                storeList.get(position).setCheck(true);
                adapter.notifyDataSetChanged();
            }
        });
        View dialog_loginregist_storelist_cancel = dialog_loginregist_storelist.findViewById(R.id.dialog_login_regist_storelist_cancel);
        View dialog_loginregist_storelist_confirm = dialog_loginregist_storelist.findViewById(R.id.dialog_login_regist_storelist_confirm);
        dialog_loginregist_storelist_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                touchDialog.dismiss();
            }
        });
        dialog_loginregist_storelist_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkBean is assigned before the null test, so a null choice leaves checkBean
                // null and the dialog open.
                checkBean = adapter.getStore();
                if (checkBean == null) {
                    return;
                }
                activity_customer_opiniton_checkstore.setText(checkBean.getName());
                touchDialog.dismiss();
            }
        });

        touchDialog.setContentView(dialog_loginregist_storelist);
        touchDialog.show();
    }

    /**
     * Reuses the cached list when it has entries; otherwise asks getLngAndLat for a position and
     * fetches the stores.
     */
    private void getStoreByLocation() {
        if (storeList != null && storeList.size() != 0) {
            showStoreListDialog();
        } else {
            double latitude = 0;
            double longitude = 0;
            String lngAndLat = getLngAndLat();
            // Each of these three answers means no usable position, and the fetch goes out with
            // latitude and longitude both 0.
            if ("NOLOCATIONPERMISSION".equals(lngAndLat)) {
                getStoreList(latitude, longitude);
            } else if ("NOLOCATIONPERSON".equals(lngAndLat)) {
                getStoreList(latitude, longitude);
            } else if ("GPSANDNETNOGETLOCATION".equals(lngAndLat)) {
                getStoreList(latitude, longitude);
            } else {
                Log.e("zzz", "onMapReady:  getLngAndLat  获取定位  " + lngAndLat);
                // Any other answer is split at the comma, latitude first and then longitude; for
                // "25.03,121.56" that gives 25.03 and 121.56. If parsing fails, whichever value
                // was not yet parsed stays 0 and the fetch still runs.
                String[] lngAndLatStr = lngAndLat.split(",");
                try {
                    latitude = Double.parseDouble(lngAndLatStr[0]);
                    longitude = Double.parseDouble(lngAndLatStr[1]);
                } catch (Exception e) {

                }
                getStoreList(latitude, longitude);
            }
        }
    }

    /**
     * Posts merchant id "1" with the coordinates as strings and reads data.storeList into
     * storeList. An empty or missing list returns without a dialog or message. Otherwise the first
     * store is pre-checked and the picker opens, so each fresh fetch starts with the first entry
     * selected.
     */
    private void getStoreList(double latitude, double longitude) {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject bean = new JSONObject();
            bean.put("merchantId", "1");
            bean.put("longitude", longitude + "");
            bean.put("latitude", latitude + "");
            String paramsJson = bean.toJSONString();
            Log.e(TAG, "getVerificationCode: " + paramsJson);
            HttpUtils.postObject(HttpUtilsClient.GETSTORELISTDISTENCE, paramsJson, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess: " + response);
                    try {
                        org.json.JSONObject jsonObjectDiscount = new org.json.JSONObject(response);
                        if (jsonObjectDiscount.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject jsonObject = jsonObjectDiscount.getJSONObject("data");
                            // storeList is replaced even when the result is empty or null, so the
                            // next tap on the store button fetches again.
                            storeList = JSONArray.parseArray(jsonObject.optString("storeList"), StoreBean.class);
                            if (storeList == null || storeList.size() == 0) {
                                return;
                            } else {
                                storeList.get(0).setCheck(true);
                                showStoreListDialog();
                            }
                        } else {
                            HttpResponseMsg.showMsg(jsonObjectDiscount.getString("responseCode"), jsonObjectDiscount.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(CustomerOpinionActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(CustomerOpinionActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * Only forwards to getStoreByLocation; no permission request is made here.
     */
    private void getPermission() {
        getStoreByLocation();
    }
}

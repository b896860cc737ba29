/*
 * Shows one venue's booking page and submits a reservation for the chosen contacts at a chosen
 * time slot. On creation it posts the venue id to fetch the venue detail and fills the header view
 * with store data. It then downloads the detail images on a background thread and hands them to
 * the main thread through the handler, which builds the image list. The user picks contacts in
 * another activity, picks a day and slot in a two-list dialog, and ticks the agreement box;
 * confirm checks these in order and then calls reservation(). The fetched detail bean is shared
 * state read by the dialogs, the call button and the submission.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.H5Activity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.Reservation_TimeSelest_Left_ListViewAdapter;
import lanrotra.hanshow.com.smart_rt_mart.adapter.Reservation_TimeSelest_Right_ListViewAdapter;
import lanrotra.hanshow.com.smart_rt_mart.adapter.WebViewAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.ConmmonReservationListBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.ContactBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.ReservationSubmitBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.WebBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ViewUtils;

/**
 * Activity for one venue's booking. It handles clicks on all its tappable controls itself,
 * dispatching by view id in onClick.
 */
public class FunReservationActivity extends BaseMyActivity implements View.OnClickListener {
    private View back;
    private View viewHead;
    private CheckBox reservation_fun_agree;
    private View reservation_fun_confirm;
    private View reservation_fun_h5;
    private View reservation_fun_selectcontacts;
    private View reservation_fun_selecttime;
    private ListView reservation_fun_listview;
    private TextView reservation_fun_description;
    private TextView reservation_fun_selectcontacts_tv;
    private TextView reservation_fun_selecttime_time;
    private TextView reservation_fun_storename;
    private TextView reservation_fun_address;
    private TextView reservation_fun_distence;
    private TextView reservation_fun_usetime;
    private TextView reservation_fun_storetime;
    private TextView reservation_fun_call;
    private ListView reservation_list_webview;
    private Reservation_TimeSelest_Left_ListViewAdapter left_listViewAdapter;
    private Reservation_TimeSelest_Right_ListViewAdapter right_listViewAdapter;
    /**
     * Contacts chosen for the booking. The list is sent to the contact picker, counted against the
     * venue's maximum on confirm, and its ids become the children id list of the submission.
     */
    private ArrayList<ContactBean> contactList;
    private ReservationFunContactsAdapter contactsAdapter;
    /**
     * Venue detail parsed from the server's storeVenueVO object. It is null until the detail
     * request succeeds, and the call button, the time dialog, the limit check and the submission
     * all read it.
     */
    private ConmmonReservationListBean conmmonReservationListBean;
    /**
     * Day and slot text joined by a space; a day "D" and time "T" give "D T". Null means no slot
     * has been chosen, and that blocks confirm.
     */
    private String reservationTime;
    Dialog touchDialog;
    private String venueId;
    /**
     * Distance passed in by the starting screen and treated as meters when displayed; it is 0 when
     * the extra is absent.
     */
    private int distence;
    private String webUrl;
    private ListView dialog_reservation_timeselect_left;
    private ListView dialog_reservation_timeselect_right;
    /**
     * Index of the day selected in the left list of the time dialog; the right-list click handler
     * reads it to find the tapped slot.
     */
    private int dialogLeftTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.ativity_reservation_fun_new);
        reservation_list_webview = findViewById(R.id.reservation_list_webview);
        // The header layout holds most of the booking widgets. It is inflated and attached to the
        // image list here, before any adapter is set, so initView can find its views through
        // viewHead and it scrolls above the detail images.
        viewHead = View.inflate(FunReservationActivity.this, R.layout.listview_head, null);
        reservation_list_webview.addHeaderView(viewHead);
        venueId = getIntent().getStringExtra("venueId");
        distence = getIntent().getIntExtra("distence", 0);
        initView();
        setStatusBarR(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {
        back = findViewById(R.id.back);
        // Widgets are looked up in viewHead when they live in the header layout and in the
        // activity layout otherwise; looking in the wrong one returns null.
        reservation_fun_agree = viewHead.findViewById(R.id.reservation_fun_agree);
        reservation_fun_confirm = findViewById(R.id.reservation_fun_confirm);
        reservation_fun_h5 = viewHead.findViewById(R.id.reservation_fun_h5);
        reservation_fun_selectcontacts = viewHead.findViewById(R.id.reservation_fun_selectcontacts);
        reservation_fun_selecttime = viewHead.findViewById(R.id.reservation_fun_selecttime);
        reservation_fun_description = viewHead.findViewById(R.id.reservation_fun_description);
        reservation_fun_listview = viewHead.findViewById(R.id.reservation_fun_listview);
        reservation_fun_selectcontacts_tv = viewHead.findViewById(R.id.reservation_fun_selectcontacts_tv);
        reservation_fun_selecttime_time = viewHead.findViewById(R.id.reservation_fun_selecttime_time);
        reservation_fun_storename = findViewById(R.id.reservation_fun_storename);
        reservation_fun_address = viewHead.findViewById(R.id.reservation_fun_address);
        reservation_fun_distence = viewHead.findViewById(R.id.reservation_fun_distence);
        reservation_fun_storetime = viewHead.findViewById(R.id.reservation_fun_storetime);
        reservation_fun_usetime = viewHead.findViewById(R.id.reservation_fun_usetime);
        reservation_fun_call = viewHead.findViewById(R.id.reservation_fun_call);
        ViewUtils.expandTouchArea(reservation_fun_call,20);

        back.setOnClickListener(this);
        reservation_fun_call.setOnClickListener(this);
        reservation_fun_h5.setOnClickListener(this);
        reservation_fun_confirm.setOnClickListener(this);
        reservation_fun_selectcontacts.setOnClickListener(this);
        reservation_fun_selecttime.setOnClickListener(this);
        contactList = new ArrayList<ContactBean>();
        contactsAdapter = new ReservationFunContactsAdapter(contactList,this);
        contactsAdapter.setReservation_action_selectcontacts_tv(reservation_fun_selectcontacts_tv);
        reservation_fun_listview.setAdapter(contactsAdapter);
        // Detail loading starts only after every view and listener is ready, because the response
        // callback writes straight into these views.
        getCommonReservationDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.reservation_fun_confirm:
                // Checks run in this order: contacts, time, agreement, then the venue's maximum
                // number of people. Only the first failing check is reported.
                if (contactsAdapter.getList().size() == 0) {
                    ToastUtil.makeShortText(this, getString(R.string.请选择联系人));
                } else if (reservationTime == null) {
                    ToastUtil.makeShortText(this, getString(R.string.请选择预约时间));
                } else if (!reservation_fun_agree.isChecked()) {
                    ToastUtil.makeShortText(this, getString(R.string.需要同意协议));
                } else {
                    try {
                        // Going over the maximum stops here; three contacts with a maximum of 2
                        // shows the limit message with 2. If this check throws, the exception is
                        // ignored and the submission still goes ahead.
                        if(contactList.size() > conmmonReservationListBean.getMaxReservesNumber()){
                            ToastUtil.makeShortText(this,String.format(getString(R.string.最多预约x人),""+conmmonReservationListBean.getMaxReservesNumber()));
                            return;
                        }
                    }catch (Exception e){

                    }
                    reservation();
                }
                break;
            case R.id.reservation_fun_call:
                // Opens the dialer only when the fetched telephone is non-null and non-empty.
                if (conmmonReservationListBean.getTelephone() != null && !conmmonReservationListBean.getTelephone().equals("")) {
                    toCall(conmmonReservationListBean.getTelephone());
                } else {
                    ToastUtil.makeShortText(this, getString(R.string.没有获取到门店电话));
                }
                break;
            case R.id.reservation_fun_h5:
                // The link comes from the venue detail and opens in H5Activity under the fixed
                // agreement title.
                if (webUrl != null && !webUrl.equals("")) {
                    Intent intent = new Intent(FunReservationActivity.this, H5Activity.class);
                    intent.putExtra("title", getString(R.string.使用协议));
                    intent.putExtra("url", webUrl);
                    startActivity(intent);
                } else {
                    ToastUtil.makeShortText(this, getString(R.string.未获取到相关页面));
                }
                break;
            case R.id.reservation_fun_selectcontacts:
                Intent intent = new Intent(FunReservationActivity.this, ReservationContactSelectActivity.class);
                // Current picks are sent under the contactList key; the picker's reply is handled
                // in onActivityResult.
                intent.putExtra("contactList", contactList);
                startActivityForResult(intent,291);
                break;
            case R.id.reservation_fun_selecttime:
                showRelationSelectTimeDialog();
                break;
            default:
                break;
        }
    }

    private void toCall(String data) {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        Intent intents = new Intent(Intent.ACTION_DIAL);
        intents.setData(Uri.parse("tel:" + data));
        startActivity(intents);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the result code, not the request code, is 291. It then replaces the
        // adapter's list with the contacts returned under the same contactList key.
        if(resultCode == 291){
            ArrayList<ContactBean> list = (ArrayList<ContactBean>) data.getSerializableExtra("contactList");
            contactsAdapter.setList(list);
        }
    }

    /**
     * Shows the failure dialog with the remaining count formatted into the message; only its
     * confirm button closes it.
     */
    private void showReservationDefeatedDialog(int number) {
        Dialog dialog = new Dialog(this, R.style.myDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_reservation_defeated, null);
        TextView dialog_reservation_defeated_text = view.findViewById(R.id.dialog_reservation_defeated_text);
        View dialog_reservation_defeated_confirm = view.findViewById(R.id.dialog_reservation_defeated_confirm);
        dialog_reservation_defeated_text.setText(String.format(getString(R.string.预约失败描述), number));
        dialog_reservation_defeated_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        // Touches outside are ignored, and the key listener returns true for the first back press
        // to consume it, so only the button dismisses the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Success dialog with two exits: cancel goes back to MainActivity followed by
     * app.removeAllActivity(), and confirm opens the booking detail screen for the new reservesId.
     */
    private void showReservationSuccessDialog(String reservesId) {
        Dialog dialog = new Dialog(this, R.style.myDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_reservation_success, null);
        View dialog_reservation_success_cancel = view.findViewById(R.id.dialog_reservation_success_cancel);
        View dialog_reservation_success_confirm = view.findViewById(R.id.dialog_reservation_success_confirm);
        dialog_reservation_success_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(FunReservationActivity.this, MainActivity.class);
                startActivity(intent);
                app.removeAllActivity();
            }
        });
        dialog_reservation_success_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FunReservationActivity.this, ReservationDetailActivity.class);
                intent.putExtra("reservesId", reservesId);
                intent.putExtra("storeId", conmmonReservationListBean.getStoreId());
                intent.putExtra("activityMold", "1");
                startActivity(intent);
                dialog.dismiss();
                // This activity finishes after starting the detail screen, so going back from
                // there does not return to the booking form.
                finish();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void showRelationSelectTimeDialog() {
        // Does nothing unless the detail bean has at least one day and the first day has a slot
        // list, because the dialog opens with day 0 selected.
        if (conmmonReservationListBean == null ||
                conmmonReservationListBean.getReservesTimeVoList() == null ||
                conmmonReservationListBean.getReservesTimeVoList().size() == 0 ||
                conmmonReservationListBean.getReservesTimeVoList().get(0).getTimeVoList() == null) {
            return;
        }

        touchDialog = new Dialog(this, R.style.myDialog2);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_reservation_timeselect, null);
        dialog_reservation_timeselect_left = view.findViewById(R.id.dialog_reservation_timeselect_left);
        dialog_reservation_timeselect_right = view.findViewById(R.id.dialog_reservation_timeselect_right);
        // The left list shows the days and the right list shows the slots of the selected day,
        // starting with day 0.
        left_listViewAdapter = new Reservation_TimeSelest_Left_ListViewAdapter(conmmonReservationListBean.getReservesTimeVoList(), this);
        right_listViewAdapter = new Reservation_TimeSelest_Right_ListViewAdapter(conmmonReservationListBean.getReservesTimeVoList().get(0).getTimeVoList(), this);
        dialog_reservation_timeselect_left.setAdapter(left_listViewAdapter);
        dialog_reservation_timeselect_right.setAdapter(right_listViewAdapter);
        left_listViewAdapter.checkPosition(0);
        dialog_reservation_timeselect_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogLeftTime = position;
                left_listViewAdapter.checkPosition(position);
                // Picking a day records its index and swaps the right list to that day's slots.
                right_listViewAdapter.setList(conmmonReservationListBean.getReservesTimeVoList().get(position).getTimeVoList());
            }
        });
        dialog_reservation_timeselect_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A slot is taken only if its surplus is above zero. Tapping a full slot leaves
                // the dialog open and the previous choice unchanged.
                if (conmmonReservationListBean.getReservesTimeVoList().get(dialogLeftTime).getTimeVoList().get(position).getSurplus() > 0) {
                    reservationTime = conmmonReservationListBean.getReservesTimeVoList().get(dialogLeftTime).getDay() + " " +
                            conmmonReservationListBean.getReservesTimeVoList().get(dialogLeftTime).getTimeVoList().get(position).getTime();
                    reservation_fun_selecttime_time.setText(reservationTime);
                    reservation_fun_selecttime_time.setTextColor(getResources().getColor(R.color.black));
                    touchDialog.dismiss();
                }
            }
        });
        // Tapping the dialog's root view outside the two lists also closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchDialog.dismiss();
            }
        });
        touchDialog.setContentView(view);
        touchDialog.show();
        touchDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Loads the venue detail. No network, a non-SUC response, a parse error, a null bean and a
     * network error each end the activity.
     */
    private void getCommonReservationDetail() {
        if (HttpUtils.isNetworkConnected(this)) {
            // Each callback path below dismisses this loading dialog itself.
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            // The request body is the JSON object with merchantId "1" and the venueId extra,
            // serialized by fastjson.
            jsonObject.put("merchantId", "1");
            jsonObject.put("venueId", venueId);
            String params = jsonObject.toJSONString();
            HttpUtils.postObject(HttpUtilsClient.GETCOMMONDETAIL, params, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e("FunReservationAct", "onSuccess: "+result);
                    try {
                        // The response is read with org.json, and only the storeVenueVO string
                        // inside data is handed to fastjson for binding.
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject dataJson = jsonObject.getJSONObject("data");
                            String storeVenueVO = dataJson.optString("storeVenueVO");
                            conmmonReservationListBean = JSONObject.parseObject(storeVenueVO, ConmmonReservationListBean.class);
                            if (conmmonReservationListBean == null) {
                                finish();
                                return;
                            }
                            // A negative distance leaves the label as laid out. Values under 1000
                            // show as meters; larger ones show as whole kilometers by integer
                            // division, so 2500 becomes "2km".
                            if (distence >= 0) {
                                if (distence < 1000) {
                                    reservation_fun_distence.setText(distence + "m");
                                } else {
                                    reservation_fun_distence.setText((distence / 1000) + "km");
                                }
                            }
                            reservation_fun_storename.setText(conmmonReservationListBean.getStoreName());
                            reservation_fun_address.setText(getString(R.string.地址) + conmmonReservationListBean.getAddress());
                            reservation_fun_storetime.setText(getString(R.string.fun营业时间) + conmmonReservationListBean.getTimeDescribe());
                            reservation_fun_usetime.setText(getString(R.string.可使用时间) + conmmonReservationListBean.getMaxPlayTime() + getString(R.string.分钟));
                            // A missing telephone is shown with the 无 string; the call button
                            // checks the number again when tapped.
                            reservation_fun_call.setText(getString(R.string.电话) + (conmmonReservationListBean.getTelephone() == null ? getString(R.string.无) : conmmonReservationListBean.getTelephone()));
                            webUrl = conmmonReservationListBean.getLink();
                            if (conmmonReservationListBean.getDetails() != null) {
                                // Without details, webBeanList stays the empty list set at its
                                // declaration, so the download loop and the adapter get zero
                                // items.
                                webBeanList = conmmonReservationListBean.getDetails();
                            }
                            // The array is sized to the detail list and filled by index. An image
                            // that fails to load or decode leaves its slot null.
                            final Bitmap[] bitmaps = new Bitmap[webBeanList.size()];
                            // Images are fetched one after another off the main thread, since
                            // Android refuses network access on the main thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    showLoadingDialog();
                                    for (int i= 0;i<webBeanList.size();i++){
                                        String pic_url = webBeanList.get(i).getUrl();
                                        try {
                                            URL url = new URL(pic_url);
                                            InputStream in = url.openStream();
                                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                                            bitmaps[i] = bitmap;
                                            in.close();
                                        } catch (MalformedURLException e1) {
                                            e1.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    dismissLoadingDiaolg();
                                    // The array is stored in the field before message 111 is sent,
                                    // so the handler builds the adapter from the finished array.
                                    FunReservationActivity.this.bitmaps = bitmaps;
                                    handler.sendEmptyMessage(111);
                                }
                            }).start();
                            // Success returns before the finish() below, which runs only after a
                            // non-SUC response.
                            return;
                        } else {
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        }
                        finish();
                    } catch (Exception e) {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(FunReservationActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                        finish();
                    }
                }

                @Override
                public void onError(String ex) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(FunReservationActivity.this, getString(R.string.网络异常));
                    finish();
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            finish();
        }
    }

    /**
     * Image entries from the venue detail; each entry's url is downloaded into the matching index
     * of bitmaps.
     */
    private List<WebBean> webBeanList = new ArrayList<>();
    private Bitmap[] bitmaps;
    int i = 0;
    /**
     * The handler is created during field setup on the main thread and bound to its looper, so
     * message 111 builds and attaches the adapter there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 111){
                // The header view stays above the images because it was added in onCreate.
                webViewAdapter = new WebViewAdapter(FunReservationActivity.this, webBeanList,bitmaps);
                reservation_list_webview.setAdapter(webViewAdapter);
                webViewAdapter.notifyDataSetChanged();
            }
        }
    };

    private WebViewAdapter webViewAdapter;
    /**
     * Submits the booking for contactList at reservationTime, then branches on the data.type code
     * of a SUC response.
     */
    private void reservation() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            ReservationSubmitBean bean = new ReservationSubmitBean();
            ArrayList<String> childrenIds = new ArrayList<>();
            // Each contact adds its id, in list order.
            for (ContactBean bean1 : contactList) {
                childrenIds.add(bean1.getId());
            }
            // Member id, name and phone come from the application object; the venue and store ids
            // come from the fetched detail.
            bean.setMemberId(app.getMemberId());
            bean.setMemberName(app.getMemberName());
            bean.setMemberTelephone(app.getMemberPhone());
            bean.setVenueId(conmmonReservationListBean.getVenueId());
            bean.setStoreId(conmmonReservationListBean.getStoreId());
            bean.setStartTime(reservationTime);
            bean.setChildrenIdList(childrenIds);
            String params = JSON.toJSONString(bean);
            HttpUtils.postObject(HttpUtilsClient.RESERVATIN, params, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e("ScanCartActivity.this", "onSuccess: " + result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject dataJson = jsonObject.getJSONObject("data");
                            String type = dataJson.optString("type");
                            // Type codes: 1 is success, 2 asks for a retry, 3 is full and gives
                            // the remaining count, 4 is already booked, and 5 is already admitted.
                            // Any other code shows an error and closes the page.
                            switch (type) {
                                case "1":
                                    //预约成功
                                    String reservesId = dataJson.optString("reservesId");
                                    showReservationSuccessDialog(reservesId);
                                    return;
                                case "2":
                                    //预约失败,去重试
                                    ToastUtil.makeShortText(FunReservationActivity.this, getString(R.string.预约失败请重试));
                                    break;
                                case "4":
                                    //预约失败,人员已存在预约对应场馆
                                    List<String> existChildrenName = JSONArray.parseArray(dataJson.optString("existChildrenName"), String.class);
                                    // If the name list is empty or missing, nothing is shown.
                                    if (existChildrenName == null || existChildrenName.size() == 0) return;
                                    // Names are joined with 、 and the last one gets a trailing
                                    // space before the message; ["A","B"] gives "A、B " followed by
                                    // the already-booked text.
                                    StringBuffer name = new StringBuffer();
                                    for (int i = 0; i < existChildrenName.size(); i++) {
                                        if (i == existChildrenName.size() - 1) {
                                            name.append(existChildrenName.get(i) + " ");
                                        } else {
                                            name.append(existChildrenName.get(i) + "、");
                                        }
                                    }
                                    ToastUtil.makeShortText(FunReservationActivity.this, name.toString() + getString(R.string.已预约请勿重复));
                                    return;
                                case "3":
                                    //预约失败,显示剩余名额
                                    int surplusNumber = dataJson.optInt("surplusNumber");
                                    showReservationDefeatedDialog(surplusNumber);
                                    return;
                                case "5":
                                    // Same joining as case 4, for contacts already admitted.
                                    List<String> admissChildrenName = JSONArray.parseArray(dataJson.optString("admissChildrenName"), String.class);
                                    if (admissChildrenName == null || admissChildrenName.size() == 0) return;
                                    StringBuffer names = new StringBuffer();
                                    for (int i = 0; i < admissChildrenName.size(); i++) {
                                        if (i == admissChildrenName.size() - 1) {
                                            names.append(admissChildrenName.get(i) + " ");
                                        } else {
                                            names.append(admissChildrenName.get(i) + "、");
                                        }
                                    }
                                    ToastUtil.makeShortText(FunReservationActivity.this, names.toString() + getString(R.string.已入场请勿重复));
                                    return;
                                default:
                                    ToastUtil.makeShortText(FunReservationActivity.this, getString(R.string.系统错误));
                                    finish();
                                    return;
                            }
                            return;
                        } else {
                            // A non-SUC response shows the server's code and message and keeps the
                            // form open for another try.
                            HttpResponseMsg.showMsg(jsonObject.optString("responseCode"), jsonObject.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        // Parse errors keep the page open, unlike the detail request, which
                        // finishes on them.
                        ToastUtil.makeShortText(FunReservationActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String ex) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(FunReservationActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}

/*
 * Shows one reservable activity from a ConmmonReservationListBean passed in the launching Intent,
 * lets the user pick contacts and accept the agreement, and then posts a reservation to the
 * server. onCreate reads the bean and fills a header view that sits above a ListView. initBitamp
 * then downloads one image per detail entry on a worker thread and hands the finished array to the
 * handler, which builds the WebViewAdapter on the main thread. Contacts are chosen in
 * ReservationContactSelectActivity and come back through onActivityResult into the contacts
 * adapter. The confirm button checks contacts and agreement before reservation() sends the request
 * and turns the response type into a dialog or toast.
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
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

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

public class ActionReservationActivity extends BaseMyActivity implements View.OnClickListener {

    private ReservationFunContactsAdapter contactsAdapter;
    /**
     * Given to contactsAdapter in initView and sent to the selection screen as the starting
     * selection; reservation() builds the submitted contact IDs from this list.
     */
    private ArrayList<ContactBean> contactList;
    private TextView reservation_action_actionname, reservation_action_time, reservation_action_description, reservation_action_selectcontacts_tv;
    private View reservation_action_confirm, reservation_action_selectcontacts, reservation_action_h5;
    private CheckBox reservation_action_agree;
    private ListView reservation_action_listview;

    private View viewHead;
    private TextView reservation_action_storename, reservation_action_distence, reservation_action_address, reservation_action_actiontime,
            reservation_action_call, reservation_action_residuenumber;
    /**
     * Distance in meters as the bean gives it; a negative value leaves the distance text as the
     * layout set it.
     */
    private int distence;
    private ConmmonReservationListBean actionBean;
    private String activityId, storeId, activityMold, venueId;
    private View back;

    private String webUrl;
    private ListView reservation_list_webview;
    /**
     * Starts empty so initBitamp and the adapter still have a list when the bean carries no
     * details; onCreate swaps in the bean's list otherwise.
     */
    private List<WebBean> webBeanList = new ArrayList<>();
    private WebViewAdapter webViewAdapter;
    /**
     * Assigned once by the worker thread after every download has been tried; slot i holds the
     * image for webBeanList entry i, or null if that download failed.
     */
    private Bitmap[] bitmaps;

    int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_reservation_action_new);

        reservation_list_webview = findViewById(R.id.reservation_list_webview);

        // Most detail views live in this header, so initView looks them up through viewHead; the
        // header is added here, before the handler gives the list its adapter.
        viewHead = View.inflate(this, R.layout.listview_head_new, null);

        reservation_list_webview.addHeaderView(viewHead);

        actionBean = (ConmmonReservationListBean) getIntent().getSerializableExtra("bean");

        activityMold = getIntent().getStringExtra("activityMold");
        venueId = getIntent().getStringExtra("venueId");

        // Without the bean nothing can be shown or submitted, so the screen closes before initView
        // or any download runs.
        if (actionBean == null) {
            ToastUtil.makeShortText(this, getString(R.string.未获得相应数据));
            finish();
            return;
        }

        storeId = actionBean.getStoreId();
        activityId = actionBean.getActivityId();
        distence = actionBean.getDistance();
        webUrl = actionBean.getLink();

        // The bean's detail list replaces the empty list. If it is null, the empty list is kept,
        // so the adapter is still set and the header shows.
        if (actionBean.getDetails() != null) {
            webBeanList = actionBean.getDetails();
        }
        // Must run before the setText calls below, because they use the views it finds.
        initView();

        if (distence >= 0) {
            // Example: 850 shows as "850m"; 2500 shows as "2km", because integer division drops
            // the fraction.
            if (distence < 1000) {
                reservation_action_distence.setText(distence + "m");
            } else {
                reservation_action_distence.setText(distence / 1000 + "km");
            }
        }

        reservation_action_residuenumber.setText(actionBean.getSurplus() + "");
        reservation_action_storename.setText(actionBean.getStoreName());
        reservation_action_actionname.setText(actionBean.getActivityName());
        reservation_action_address.setText(getString(R.string.地址) + actionBean.getAddress());
        reservation_action_call.setText(getString(R.string.电话) + (actionBean.getTelephone() == null ? getString(R.string.无) : actionBean.getTelephone()));
        reservation_action_call.setOnClickListener(this);
        reservation_action_time.setText(actionBean.getStartTime());
        try {
            // substring(11, 19) keeps characters 11 to 18; for an end time in "yyyy-MM-dd
            // HH:mm:ss" form that is just HH:mm:ss, so the line reads start time, a dash, then the
            // end time of day.
            reservation_action_actiontime.setText(getString(R.string.活动时间) + actionBean.getStartTime() + " - " + actionBean.getEndTime().substring(11, 19));
        } catch (java.lang.Exception e) {
            // A shorter or null end time makes the substring call throw; the whole end time is
            // then shown instead.
            reservation_action_actiontime.setText(getString(R.string.活动时间) + actionBean.getStartTime() + " - " + actionBean.getEndTime());
        }
        setStatusBarR(8192);

        // Runs last so the image array is sized from the bean's details, not the initial empty
        // list.
        initBitamp();
    }


    /**
     * Finds views and wires listeners. Views inside the header come from viewHead, the rest from
     * the activity layout. The contacts adapter is built on contactList and is handed the
     * selected-contacts label.
     */
    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        reservation_action_h5 = viewHead.findViewById(R.id.reservation_action_h5);
        reservation_action_h5.setOnClickListener(this);

        reservation_action_agree = viewHead.findViewById(R.id.reservation_action_agree);
        reservation_action_confirm = findViewById(R.id.reservation_action_confirm);
        reservation_action_selectcontacts = viewHead.findViewById(R.id.reservation_action_selectcontacts);
        reservation_action_actionname = findViewById(R.id.reservation_action_actionname);
        reservation_action_time = viewHead.findViewById(R.id.reservation_action_time);
        reservation_action_description = viewHead.findViewById(R.id.reservation_action_description);
        reservation_action_selectcontacts_tv = viewHead.findViewById(R.id.reservation_action_selectcontacts_tv);
        reservation_action_listview = viewHead.findViewById(R.id.reservation_action_listview);
        reservation_action_storename = viewHead.findViewById(R.id.reservation_action_storename);
        reservation_action_distence = viewHead.findViewById(R.id.reservation_action_distence);
        reservation_action_address = viewHead.findViewById(R.id.reservation_action_address);
        reservation_action_actiontime = viewHead.findViewById(R.id.reservation_action_actiontime);
        reservation_action_call = viewHead.findViewById(R.id.reservation_action_call);
        // The phone text is also a click target, so its touch area is enlarged.
        ViewUtils.expandTouchArea(reservation_action_call, 20);
        reservation_action_residuenumber = viewHead.findViewById(R.id.reservation_action_residuenumber);

        reservation_action_confirm.setOnClickListener(this);
        reservation_action_selectcontacts.setOnClickListener(this);

        contactList = new ArrayList<>();
        contactsAdapter = new ReservationFunContactsAdapter(contactList, this);
        contactsAdapter.setReservation_action_selectcontacts_tv(reservation_action_selectcontacts_tv);
        reservation_action_listview.setAdapter(contactsAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so handleMessage runs there; the worker thread in initBitamp posts message 111 here
     * rather than touching views itself.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 111 is sent only after all downloads have been tried; the adapter then gets bitmaps
            // lined up index for index with webBeanList.
            if (msg.what == 111) {
                dismissLoadingDiaolg();
                webViewAdapter = new WebViewAdapter(ActionReservationActivity.this, webBeanList, bitmaps);
                reservation_list_webview.setAdapter(webViewAdapter);
                webViewAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Fetches every detail image, one after another, on a new thread. The loading dialog shown
     * here is dismissed by the handler once message 111 arrives.
     */
    private void initBitamp() {
        try {
            // This local array shadows the field; the field is set only after the loop, so the
            // handler gets the filled array.
            final Bitmap[] bitmaps = new Bitmap[webBeanList.size()];
            showLoadingDialog();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < webBeanList.size(); i++) {
                        String url = webBeanList.get(i).getUrl();

                        // A bad URL or failed read is only logged; that slot stays null and the
                        // loop moves on to the next entry.
                        try {
                            URL uri = new URL(url);
                            InputStream in = uri.openStream();
                            bitmaps[i] = BitmapFactory.decodeStream(in);
                            in.close();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ActionReservationActivity.this.bitmaps = bitmaps;
                    // Sent after the field assignment so the handler reads the finished array.
                    handler.sendEmptyMessage(111);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed do nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.reservation_action_h5:
                // A null or empty link shows a toast and opens nothing.
                if (webUrl == null || webUrl.equals("")) {
                    ToastUtil.makeShortText(this, getString(R.string.未获取到相关页面));
                    return;
                }
                Intent intent = new Intent(this, H5Activity.class);
                intent.putExtra("title", getString(R.string.使用协议));
                intent.putExtra("url", webUrl);
                startActivity(intent);
                break;
            case R.id.reservation_action_selectcontacts:
                Intent intent1 = new Intent(this, ReservationContactSelectActivity.class);
                // The current selection goes along as the starting point; 291 is the request code
                // here, and onActivityResult expects the same number back as the result code.
                intent1.putExtra("contactList", contactList);
                startActivityForResult(intent1, 291);
                break;
            case R.id.reservation_action_confirm:
                // This check reads the adapter's list, while reservation() builds the request from
                // contactList.
                if (contactsAdapter.getList().size() == 0) {
                    ToastUtil.makeShortText(this, getString(R.string.请选择联系人));
                    return;
                }
                if (!reservation_action_agree.isChecked()) {
                    ToastUtil.makeShortText(this, getString(R.string.需要同意协议));
                    return;
                }
                reservation();
                break;
            case R.id.reservation_action_call:
                if (actionBean.getTelephone() == null || actionBean.getTelephone().equals("")) {
                    ToastUtil.makeShortText(this, getString(R.string.没有获取到门店电话));
                    return;
                }
                toCall(actionBean.getTelephone());
                break;
            default:
                break;
        }
    }

    private void toCall(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + number);
        intent.setData(data);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, is compared with 291, so the selection screen
        // must finish with 291 as its result code for its list to be taken.
        if (resultCode == 291) {
            List<ContactBean> list = (List<ContactBean>) data.getSerializableExtra("contactList");
            contactsAdapter.setList(list);
        }
    }

    /**
     * Modal dialog reporting a failed reservation, with num inserted into the formatted message;
     * only its confirm button closes it.
     */
    private void showReservationDefeatedDialog(int num) {
        final Dialog dialog = new Dialog(this, R.style.myDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_reservation_defeated, null);
        TextView text = view.findViewById(R.id.dialog_reservation_defeated_text);
        View confirim = view.findViewById(R.id.dialog_reservation_defeated_confirm);
        text.setText(String.format(getString(R.string.预约失败描述), num));
        confirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        // Taps outside the dialog are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The down and up events of a single Back press both have repeat count 0, so both
                // are consumed and Back does not close the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Modal success dialog. Cancel returns to MainActivity and calls app.removeAllActivity();
     * confirm opens the detail for the new reservation. Back and outside taps do not close it.
     */
    private void showReservationSuccessDialog(final String reservesId) {
        final Dialog dialog = new Dialog(this, R.style.myDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_reservation_success, null);
        View cancel = view.findViewById(R.id.dialog_reservation_success_cancel);
        View confirim = view.findViewById(R.id.dialog_reservation_success_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(ActionReservationActivity.this, MainActivity.class);
                startActivity(intent);
                app.removeAllActivity();
            }
        });
        confirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the server's reservesId with the bean's store and the incoming
                // activityMold, then closes this screen so Back from the detail does not return
                // here.
                Intent intent = new Intent(ActionReservationActivity.this, ReservationDetailActivity.class);
                intent.putExtra("reservesId", reservesId);
                intent.putExtra("storeId", actionBean.getStoreId());
                intent.putExtra("activityMold", activityMold);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes Back in the same way as the failure dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Asks the server for the detail of activityId at storeId; on SUC it replaces actionBean with
     * data.storeVenueVO and does not rewrite the views filled in onCreate. Every failure path
     * closes the screen.
     */
    private void getCommonReservationDetail() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            // The same fixed merchant id "1" is sent by reservation().
            jsonObject.put("merchantId", "1");
            jsonObject.put("memberId", app.getMemberId());
            jsonObject.put("reservesId", activityId);
            jsonObject.put("storeId", storeId);

            String str = jsonObject.toJSONString();
            HttpUtils.postObject(HttpUtilsClient.GETCOMMONDETAIL, str, new HttpUtils.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e("FunReservationAct", "onSuccess: " + result);
                    try {
                        org.json.JSONObject object = new org.json.JSONObject(result);
                        // getString throws when responseCode is missing, which lands in the catch
                        // below and closes the screen.
                        if (object.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject object1 = object.getJSONObject("data");
                            actionBean = JSONObject.parseObject(object1.optString("storeVenueVO"), ConmmonReservationListBean.class);

                        } else {
                            HttpResponseMsg.showMsg(object.getString("responseCode"), object.getString("responseMsg"));
                            finish();
                        }
                    } catch (Exception e) {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(ActionReservationActivity.this, getString(R.string.系统错误));
                        finish();
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(ActionReservationActivity.this, getString(R.string.网络异常));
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
     * Submits the reservation for the chosen contacts when a network is available, showing the
     * loading dialog until the callback. The response type decides whether a success dialog, a
     * failure dialog or a toast appears.
     */
    private void reservation() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            ReservationSubmitBean reservationSubmitBean = new ReservationSubmitBean();
            ArrayList<String> lsit = new ArrayList<>();
            // Contact IDs are sent in contactList order.
            for (ContactBean contactBean : contactList) {
                lsit.add(contactBean.getId());
            }
            reservationSubmitBean.setMerchantId("1");
            reservationSubmitBean.setMemberId(app.getMemberId());
            reservationSubmitBean.setMemberName(app.getMemberName());
            reservationSubmitBean.setMemberTelephone(app.getMemberPhone());
            reservationSubmitBean.setActivityId(actionBean.getActivityId());
            reservationSubmitBean.setStoreId(actionBean.getStoreId());
            reservationSubmitBean.setStartTime(actionBean.getStartTime());
            reservationSubmitBean.setEndTime(actionBean.getEndTime());
            // The incoming mold is mapped to the server's code: "2" becomes "1" and "3" becomes
            // "2"; any other value leaves the field unset.
            if (activityMold.equals("2")) {
                reservationSubmitBean.setActivityMold("1");
            } else if (activityMold.equals("3")) {
                reservationSubmitBean.setActivityMold("2");
            }
            reservationSubmitBean.setChildrenIdList(lsit);

            String str = JSONObject.toJSONString(reservationSubmitBean);
            HttpUtils.postObject(HttpUtilsClient.RESERVATIN, str, new HttpUtils.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    // Dismissed first, so each outcome below, the catch included, leaves no
                    // loading dialog.
                    dismissLoadingDiaolg();
                    Log.e("ScanCartActivity.this", "onSuccess: " + result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject data = jsonObject.getJSONObject("data");
                            String type = data.optString("type");
                            // Types 1 to 5 are handled; any other type shows nothing.
                            switch (type) {
                                // 预约成功
                                case "1":
                                    String reservesId = data.optString("reservesId");
                                    showReservationSuccessDialog(reservesId);
                                    break;
                                // 预约失败
                                case "2":
                                    ToastUtil.makeShortText(ActionReservationActivity.this, getString(R.string.预约失败请重试));
                                    break;
                                case "3":
                                    // optInt yields 0 when surplusNumber is missing or not a
                                    // number, and that 0 is what the dialog shows.
                                    showReservationDefeatedDialog(data.optInt("surplusNumber")); // 预约失败 显示剩余数量
                                    break;
                                case "4":
                                    //已预约 请勿重复 提示
                                    List<String> list = JSONArray.parseArray(data.optString("existChildrenName"), String.class);
                                    // A missing or empty name list returns without any message.
                                    if (list == null || list.size() == 0) {
                                        return;
                                    }
                                    StringBuffer sb = new StringBuffer();
                                    for (int i = 0; i < list.size(); i++) {
                                        if (i == list.size() - 1) {
                                            sb.append(list.get(i) + " ");
                                        } else {
                                            sb.append(list.get(i) + "、");
                                        }
                                    }
                                    ToastUtil.makeShortText(ActionReservationActivity.this, sb.toString() + getString(R.string.已预约请勿重复));
                                    break;
                                case "5":
                                    //已经入场 请勿重复提示
                                    List<String> list1 = JSONArray.parseArray(data.optString("admissChildrenName"), String.class);
                                    if (list1 == null || list1.size() == 0) {
                                        return;
                                    }
                                    StringBuffer sb1 = new StringBuffer();
                                    for (int i = 0; i < list1.size(); i++) {
                                        if (i == list1.size() - 1) {
                                            sb1.append(list1.get(i) + " ");
                                        } else {
                                            sb1.append(list1.get(i) + "、");
                                        }
                                    }
                                    ToastUtil.makeShortText(ActionReservationActivity.this, sb1.toString() + getString(R.string.已入场请勿重复));
                                    break;
                            }
                        } else {
                            // Server errors go to HttpResponseMsg with code and message; unlike
                            // getCommonReservationDetail, the screen stays open.
                            HttpResponseMsg.showMsg(jsonObject.optString("responseCode"), jsonObject.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        // A malformed response only shows a toast; the screen stays open for
                        // another try.
                        ToastUtil.makeShortText(ActionReservationActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    // A network error only shows a toast, so the user can press confirm again.
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(ActionReservationActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            // No request is made; the toast tells the user there is no network and the screen
            // stays open.
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }
}

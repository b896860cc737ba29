/*
 * Lists the member's saved bank cards and lets the user open one, delete one, or start adding a
 * new one through a web page. onCreate builds the views and then fetches the card list from the
 * server into cardList, which backs the list adapter. A tap on an item opens a detail screen, a
 * delete action goes through a confirm dialog and then a removal request, and the add button
 * requests a URL that is loaded in H5Activity. All three requests send the same member and store
 * fields and read a responseCode/responseMsg envelope, where "SUC" means success.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.member;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.H5Activity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.CreditCardManageAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.BankCardBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

public class CreditCardManageActivity extends BaseMyActivity implements View.OnClickListener {

    private static final String TAG = "CreditCardManageAct";
    private View back;
    private View creditcard_manage_add;
    private ListView creditcard_manage_listview;
    private CreditCardManageAdapter cardAdapter;

    /**
     * Shared between this activity and cardAdapter: each server result is written here and then
     * followed by notifyDataSetChanged, so the list must only be changed in that pairing.
     */
    private List<BankCardBean> cardList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        // The layout must be set before initView, because findViewById returns null until it is.
        // initView must also run before getCreditCardList, because the response callback calls
        // cardAdapter.
        setContentView(R.layout.activity_creditcard_manage);
        initView();
        getCreditCardList();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {
        back = findViewById(R.id.back);
        creditcard_manage_add = findViewById(R.id.creditcard_manage_add);
        back.setOnClickListener(this);
        creditcard_manage_add.setOnClickListener(this);

        creditcard_manage_listview = (ListView) findViewById(R.id.creditcard_manage_listview);
        cardAdapter = new CreditCardManageAdapter(CreditCardManageActivity.this, cardList);
        creditcard_manage_listview.setAdapter(cardAdapter);
        // The listener receives adapter positions, which index cardList directly.
        cardAdapter.setOnDelListener(new CreditCardManageAdapter.OnSwipeListener() {
            @Override
            public void onItem(int position) {
                // Without a card token the detail screen gets nothing to work with, so the user
                // sees a message and the screen is not opened.
                if (cardList.get(position).getCardToken() == null){
                    ToastUtil.makeShortText(getString(R.string.支付码获取失败));
                    return;
                }
                Intent intent = new Intent(CreditCardManageActivity.this, CreditCardShowActivity.class);
                // The cast requires BankCardBean to implement Serializable; otherwise this line
                // throws ClassCastException at runtime.
                intent.putExtra("creditCard", (Serializable) cardList.get(position));
                startActivity(intent);
            }

            @Override
            public void onDel(int position) {
                showDeleteDialog(position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                CreditCardManageActivity.this.finish();
                break;
            case R.id.creditcard_manage_add:
                getAddCreditCardUrl();
                break;
        }
    }

    /**
     * The position is captured when the dialog opens and is reused for both the message text and
     * the delete request.
     */
    private void showDeleteDialog(int position) {
        final Dialog dialog = new Dialog(this, R.style.myDialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_creditcard_delete, null);

        View delete_left = dialogView.findViewById(R.id.dialog_creditcard_delete_left);
        View delete_right = dialogView.findViewById(R.id.dialog_creditcard_delete_right);
        TextView delete_msg1 = (TextView) dialogView.findViewById(R.id.dialog_creditcard_delete_msg1);
        TextView delete_msg2 = (TextView) dialogView.findViewById(R.id.dialog_creditcard_delete_msg2);
        delete_msg1.setText(getString(R.string.银行名称m) + cardList.get(position).getName());
        delete_msg2.setText(getString(R.string.尾号m)  + cardList.get(position).getCode());

        delete_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        delete_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts, so the loading dialog shown
                // by deleteCreditCard is not hidden behind it.
                dialog.dismiss();
                deleteCreditCard(position);
            }
        });

        dialog.setContentView(dialogView);
        dialog.show();
        // This is applied after show(); tapping outside simply closes the dialog without deleting,
        // the same as the left button.
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Fetches the member's cards and replaces the contents of cardList. Example: when data.list
     * holds two cards, cardList is cleared, refilled with those two, and the list is redrawn.
     */
    private void getCreditCardList() {
        //判断是否连接网络
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject json = new JSONObject();
            json.put("merchantId", "1");
            json.put("memberId", app.getMemberId());
            json.put("storeId", app.getOffLineStoreId());
            String json1 = json.toJSONString();
            Log.e(TAG, "logout: " + json1);

            HttpUtils.postObject(HttpUtilsClient.GETBANKCRADLIST, json1, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e("ScanCartActivity.this", "onSuccess: " + result);
                    try {
                        // The envelope is parsed with org.json, while the card array is parsed
                        // with fastjson. A missing responseCode makes getString throw, and the
                        // catch block reports it as a system error.
                        org.json.JSONObject json = new org.json.JSONObject(result);
                        if (json.getString("responseCode").equals("SUC")) {
                            List<BankCardBean> list = JSONArray.parseArray(json.getJSONObject("data").optString("list"), BankCardBean.class);
                            // An empty or null list returns here, before the clear, so any cards
                            // already on screen stay as they were.
                            if (list == null ||list.size() == 0){
                                return;
                            }

                            cardList.clear();
                            cardList.addAll(list);
                            cardAdapter.notifyDataSetChanged();
                        } else {
                            // A non-SUC response hands both the code and the message to
                            // HttpResponseMsg, which decides what the user is shown.
                            HttpResponseMsg.showMsg(json.getString("responseCode"), json.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(CreditCardManageActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String e) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(CreditCardManageActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            // With no network, the request is never sent. The loading dialog is dismissed and the
            // no-network message is shown instead.
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * i is the adapter position passed from the dialog. It selects both the token sent to the
     * server and the entry removed locally.
     */
    private void deleteCreditCard(final int i) {
        //判断是否连接网络
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject json = new JSONObject();
            json.put("merchantId", "1");
            json.put("memberId", app.getMemberId());
            json.put("storeId", app.getOffLineStoreId());
            // The server identifies the card by its token, not by its position in the list.
            json.put("cardToken", cardList.get(i).getCardToken());
            String json1 = json.toJSONString();

            HttpUtils.postObject(HttpUtilsClient.REMOVEBANKCARD, json1, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e("ScanCartActivity.this", "onSuccess: " + result);
                    try {
                        org.json.JSONObject json = new org.json.JSONObject(result);
                        if (json.getString("responseCode").equals("SUC")) {
                            // The local entry is removed only after the server confirms with SUC.
                            // This keeps the screen in step with the server when the request
                            // fails.
                            cardList.remove(i);
                            cardAdapter.notifyDataSetChanged();
                        } else {
                            HttpResponseMsg.showMsg(json.getString("responseCode"), json.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(CreditCardManageActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String e) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(CreditCardManageActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * Asks the server for a card-binding page URL. Nothing in cardList changes here, because
     * adding a card happens entirely inside the web page.
     */
    private void getAddCreditCardUrl() {
        //判断是否连接网络
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject json = new JSONObject();
            json.put("merchantId", "1");
            json.put("memberId", app.getMemberId());
            json.put("storeId", app.getOffLineStoreId());
            String json1 = json.toJSONString();
            Log.e(TAG, "logout: " + json1);

            // This request body is identical to the list request; only the endpoint differs.
            HttpUtils.postObject(HttpUtilsClient.BINDBANKCARD, json1, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e("ScanCartActivity.this", "onSuccess: " + result);
                    try {
                        org.json.JSONObject json = new org.json.JSONObject(result);
                        if (json.getString("responseCode").equals("SUC")) {
                            Intent intent = new Intent(CreditCardManageActivity.this, H5Activity.class);
                            intent.putExtra("title", getString(R.string.新增信用卡));
                            // The URL is read from the top-level data field, unlike the list call,
                            // which reads data.list.
                            intent.putExtra("url", json.optString("data"));
                            startActivity(intent);
                        } else {
                            HttpResponseMsg.showMsg(json.getString("responseCode"), json.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(CreditCardManageActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String e) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(CreditCardManageActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }
}

/*
 * Lets the user request a refund for an order passed in through intent extras. initData shows the
 * order code and state; the user picks one of three reasons in a dialog, which stores the reason's
 * localized text in checkType and shows it on screen. The confirm button requires a reason, asks
 * for confirmation through DialogUtil, and then confirmRefund posts orderId, reason and the
 * trimmed remarks. Success or "E01_ORDER_INVAILD_STATUS" closes the screen; other response codes
 * keep it open for another try; network failures and exceptions show a toast and re-run initData.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.order;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DialogUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.OrderStateUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

/**
 * 申请退货
 */

public class OrderRefundRequestActivity extends BaseMyActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.btn_call)
    TextView btnCall;
    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;
    @BindView(R.id.tv_order_state)
    TextView tvOrderState;
    @BindView(R.id.et_refund_remark)
    EditText etRefundRemark;
    @BindView(R.id.tv_refund_reason)
    TextView tvRefundReason;
    @BindView(R.id.btn_confirm)
    TextView btnConfirm;
    /**
     * A new dialog is created on every showReasonSelectDialog call; the reason listeners dismiss
     * whichever one was created last.
     */
    private Dialog touchDialog;
    /**
     * Reassigned to the views of the newest dialog each time it opens; the three click listeners
     * change the checked state through these fields.
     */
    private View dialog_refund_reason_layout1, dialog_refund_reason_layout2, dialog_refund_reason_layout3;
    private CheckBox dialog_refund_reason_1, dialog_refund_reason_2, dialog_refund_reason_3;
    /**
     * checkType stays null until a reason is picked, and the confirm step refuses to continue
     * while it is null; it holds the same text that is sent as "reason".
     */
    private String orderId, orderCode, orderState, checkType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_order_refund);
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ButterKnife.bind(this);
        initData();
    }

    /**
     * Reads every value from the intent extras, so calling it again after a failure only redraws
     * the same code and state.
     */
    private void initData() {
        orderId = getIntent().getStringExtra("orderId");
        orderCode = getIntent().getStringExtra("orderCode");
        orderState = getIntent().getStringExtra("orderState");
        tvOrderNo.setText(orderCode);
        tvOrderState.setText(OrderStateUtil.getOrderState(this, orderState));
    }

    @OnClick({R.id.back, R.id.tv_refund_reason, R.id.btn_call, R.id.btn_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_refund_reason:
                showReasonSelectDialog();
                break;
            case R.id.btn_call:
                callClientService();
                break;
            case R.id.btn_confirm:
                showConfirmDialog();
                break;
        }
    }

    /**
     * 确定退款
     */
    private void showConfirmDialog() {
        // Stops here with a toast until a reason has been chosen in the dialog.
        if (checkType == null) {
            ToastUtil.makeShortText(getString(R.string.请选择退款原因));
            return;
        }
        // Only the right-hand button submits; the left-hand callback does nothing in this class.
        new DialogUtil(this, getString(R.string.prompt_title), getString(R.string.确定申请退款吗), getString(R.string.cancel), getString(R.string.确定), new DialogUtil.DialogLoadCallback() {
            @Override
            public void onLeftClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                confirmRefund();
            }
        });
    }

    /**
     * 提交退货
     */
    private void confirmRefund() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", orderId);
            jsonObject.put("reason", checkType);
            // Remarks are optional and are sent trimmed, so a blank entry becomes an empty string.
            jsonObject.put("remarks", etRefundRemark.getText().toString().trim());
            String json = jsonObject.toJSONString();
            Log.e(TAG, "login: " + json);
            HttpUtils.postOnline(HttpUtilsClient.ORDER_REFUND, json, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess: " + result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        // A success response must include a "data" object, because getJSONObject
                        // throws without one and control moves to the catch block.
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            jsonObject.getJSONObject("data");
                            ToastUtil.makeShortText(OrderRefundRequestActivity.this, getString(R.string.操作成功));
                            finish();
                        } else if (jsonObject.getString("responseCode").equals("E01_ORDER_INVAILD_STATUS")) {
                            ToastUtil.makeShortText(jsonObject.getString("responseMsg"));
                            finish();
                        } else {
                            // Any other code leaves the screen open with the chosen reason and
                            // remarks kept, so the user can submit again.
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(OrderRefundRequestActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                        initData();
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(OrderRefundRequestActivity.this, getString(R.string.网络异常));
                    initData();
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            initData();
        }
    }

    /**
     * 显示退货退款的理由
     */
    private void showReasonSelectDialog() {
        touchDialog = new Dialog(this, R.style.myDialog2);
        final View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_order_refund_reason, null);
        View dialog_refund_reason_close = inflate.findViewById(R.id.dialog_refund_reason_close);
        dialog_refund_reason_layout1 = inflate.findViewById(R.id.dialog_refund_reason_layout1);
        dialog_refund_reason_layout2 = inflate.findViewById(R.id.dialog_refund_reason_layout2);
        dialog_refund_reason_layout3 = inflate.findViewById(R.id.dialog_refund_reason_layout3);
        dialog_refund_reason_1 = inflate.findViewById(R.id.dialog_refund_reason_1);
        dialog_refund_reason_2 = inflate.findViewById(R.id.dialog_refund_reason_2);
        dialog_refund_reason_3 = inflate.findViewById(R.id.dialog_refund_reason_3);
        // Restores the earlier choice when the dialog reopens: a non-null value that matches
        // neither of the first two reason strings checks the third box.
        if (checkType != null) {
            if (getString(R.string.长时间没有送到).equals(checkType)) {
                dialog_refund_reason_1.setChecked(true);
            } else if (getString(R.string.不想要了).equals(checkType)) {
                dialog_refund_reason_2.setChecked(true);
            } else {
                dialog_refund_reason_3.setChecked(true);
            }
        }
        // Each reason has the same listener on its checkbox and on its row, so tapping either one
        // selects that reason.
        dialog_refund_reason_1.setOnClickListener(clickListener1);
        dialog_refund_reason_2.setOnClickListener(clickListener2);
        dialog_refund_reason_3.setOnClickListener(clickListener3);
        dialog_refund_reason_layout1.setOnClickListener(clickListener1);
        dialog_refund_reason_layout2.setOnClickListener(clickListener2);
        dialog_refund_reason_layout3.setOnClickListener(clickListener3);
        dialog_refund_reason_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchDialog.dismiss();
            }
        });
        // A tap on the root view that no child handles also closes the dialog without changing the
        // selection.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchDialog.dismiss();
            }
        });
        touchDialog.setContentView(inflate);
        touchDialog.show();
        // Together with the root-view listener, a tap outside the dialog or on its empty area
        // closes it.
        touchDialog.setCanceledOnTouchOutside(true);//可以点击外面取消
    }

    /**
     * Each of the three listeners makes its own box the only checked one, stores its reason text
     * in checkType, copies it to tvRefundReason and closes the dialog. They use fields that are
     * assigned in showReasonSelectDialog, so they work only while a dialog built there is showing.
     */
    View.OnClickListener clickListener1 = v -> {
        dialog_refund_reason_1.setChecked(true);
        dialog_refund_reason_2.setChecked(false);
        dialog_refund_reason_3.setChecked(false);
        checkType = getString(R.string.长时间没有送到);
        tvRefundReason.setText(checkType);
        touchDialog.dismiss();
    };

    View.OnClickListener clickListener2 = v -> {
        dialog_refund_reason_1.setChecked(false);
        dialog_refund_reason_2.setChecked(true);
        dialog_refund_reason_3.setChecked(false);
        checkType = getString(R.string.不想要了);
        tvRefundReason.setText(checkType);
        touchDialog.dismiss();
    };

    View.OnClickListener clickListener3 = v -> {
        dialog_refund_reason_1.setChecked(false);
        dialog_refund_reason_2.setChecked(false);
        dialog_refund_reason_3.setChecked(true);
        checkType = getString(R.string.其他);
        tvRefundReason.setText(checkType);
        touchDialog.dismiss();
    };

}

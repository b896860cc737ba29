/*
 * Lets the user settle one order: scanned coupons and bonus points come off the amount, then the
 * rest is paid through LINE Pay, JKOS or a stored credit card. When nothing is left to pay, the
 * order is completed outright. Each payment hands off to an external app or web page with isPaying
 * set. On return, onResume or onNewIntent starts status polling, with 500 ms between queries and
 * at most 15 queries. Polling ends on a success screen or the order detail screen, and channelType
 * "5" picks the offline variant of each. payMoney, useBonusMoney, couponValue and cardList are
 * shared state that the dialogs and network callbacks change in place.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailOfflineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailOnlineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.PaySuccessOffLineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanCouponActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.PaySuccessOnlineActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.PaySelectCreditCardAdapter;
import lanrotra.hanshow.com.smart_rt_mart.adapter.PaySelectOrderDiscAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.BankCardBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.OrderBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.PayBankCardSubmitBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.PaymentActivityBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.ThridCoupon;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpRequestBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DialogUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.MoneyUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.view.ConstraintHeightListView;

/**
 * Handles clicks for the back view, pay button, card row, coupon texts and bonus row. The three
 * payment checkboxes get their own listeners in initView.
 */
public class PaySelectActivity extends BaseMyActivity implements View.OnClickListener {
    private static final String TAG = "PaySelect_OnlineActivit";
    private TextView selectpay_online_paymoney, selectpay_bankcard_tv,
            selectpay_online_pay, confirmorder_online_coupon_use, confirmorder_online_coupon_right_text,
            line_m, selectpay_online_ali_text,
            selectpay_online_jiekou_text,
            selectpay_online_line_text;
    /**
     * payMoney is the amount still due after coupons, kept as a decimal string. Points are not
     * taken off it; the pay button and the payment requests subtract useBonusMoney themselves.
     * totalPayMoney keeps the intent's original amount, shown at the top and used as the base when
     * a scanned coupon is applied.
     */
    private String payMoney, totalPayMoney;
    private View selectpay_bankcard_view, back, confirmorder_online_couponview, layout_bonus;
    private CheckBox selectpay_online_line, selectpay_online_ali, selectpay_online_jiekou;
    private ListView selectpay_online_paymentlistview;
    /**
     * Order discount lines from the intent, shown read-only through PaySelectOrderDiscAdapter. The
     * list view is hidden when this is null or empty.
     */
    private ArrayList<OrderBean.PayMentBean> paymentList;
    /**
     * Holds only the intent's order payments whose payType is "72". The first of them is treated
     * as a coupon already applied to the order.
     */
    private ArrayList<OrderBean.OrderPayBean> orderPayList;
    /**
     * Promotion entries from getPaymentActivity, read only inside its callback to fill the labels
     * under the payment options.
     */
    private List<PaymentActivityBean> paymentActivityBeanList;
    private String orderId;
    /**
     * Each dialog is rebuilt on every open, and the field keeps the latest one so that callbacks
     * and listeners can dismiss it.
     */
    private Dialog mDialog, touchDialog, mBonusDialog;
    /**
     * Rows inside the coupon dialog, reassigned each time showDialog builds it. revokeThirdCoupon
     * hides them after a successful revoke.
     */
    private LinearLayout relayout_kangji, relayout_yirui;
    private String channelType;
    /**
     * couponValue is the amount of the applied coupon, added back to payMoney when a type "13"
     * coupon is revoked. remaindPoint and payBonus are the raw intent strings parsed into
     * allBonusMoney and useBonusMoney.
     */
    private String couponValue, remaindPoint, payBonus;
    private ThridCoupon thridCoupon;
    /**
     * Set from the intent and overwritten by a return link in onNewIntent. When present,
     * onNewIntent runs confirmPay and onResume skips polling.
     */
    private String transactionId;
    /**
     * Snapshot of the cards taken when the selection last changed. getCreditCardList compares each
     * new load against it to find a card that was just added.
     */
    private List<BankCardBean> lastList = new ArrayList<>();
    /**
     * Cards from GETBANKCRADLIST. The card picker's adapter is built on this same list object, so
     * it is cleared and refilled rather than replaced.
     */
    private List<BankCardBean> cardList = new ArrayList<>();
    /**
     * Index into cardList of the card to charge. It is not clamped when the list changes, so the
     * pay button checks it against the list size.
     */
    private int selectBankPosition = 0;
    /**
     * True from the moment a payment is handed to an external app or page until polling ends or
     * the activity is destroyed. It switches onResume between polling and reloading, and it gates
     * every status query.
     */
    private boolean isPaying = false;
    private List<ThridCoupon.PaymentListBean> paymentListBean = new ArrayList<>();
    /**
     * httpCount counts status queries in the current polling run and is reset to 1 before each
     * run; MAXCOUNT caps a run at 15 queries.
     */
    private int httpCount = 1;
    private final int MAXCOUNT = 15;
    /**
     * Delayed status queries all go through this one Handler, so onDestroy can remove every
     * pending one at once.
     */
    private final Handler pollHandler = new Handler();
    /**
     * Points are whole numbers. The bonus dialog offers allBonusMoney minus useBonusMoney, and
     * useBonus raises useBonusMoney after each accepted use.
     */
    private int useBonusMoney, allBonusMoney; //使用的奖励点数、全部奖励点数
    private TextView tv_bonus_money; //使用了的奖励点数显示的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_selectpay_online);
        // payMoney starts equal to totalPayMoney and diverges only when a coupon is taken off
        // below.
        payMoney = getIntent().getStringExtra("payMoney");
        totalPayMoney = payMoney;
        orderId = getIntent().getStringExtra("orderId");
        transactionId = getIntent().getStringExtra("transactionId");
        channelType = getIntent().getStringExtra("channelType");
        paymentList = (ArrayList<OrderBean.PayMentBean>) getIntent().getSerializableExtra("paymentList");
        remaindPoint = getIntent().getStringExtra("remaindPoint");
        payBonus = getIntent().getStringExtra("payBonus");
        List<OrderBean.OrderPayBean> orderPayDTOList = (ArrayList<OrderBean.OrderPayBean>) getIntent().getSerializableExtra("orderPayDTOList");
        // A null or empty orderId finishes the activity before initView, so none of the later
        // setup runs.
        if (orderId == null || orderId.equals("")) {
            finish();
            return;
        }
        initView();
        // Both values share one try. If payBonus fails to parse, remaindPoint is skipped as well
        // and both stay 0; a null extra fails Integer.parseInt the same way.
        try {
            useBonusMoney = Integer.parseInt(payBonus);
            allBonusMoney = Integer.parseInt(remaindPoint);
        } catch (Exception e) {
            //数值无效时保持默认值
        }
        // Channel "5" shows the bonus-points row and makes it clickable. Every other channel hides
        // both the coupon view and the bonus row.
        if ("5".equals(channelType)) {
            layout_bonus.setVisibility(View.VISIBLE);
            layout_bonus.setOnClickListener(this);
        } else {
            confirmorder_online_couponview.setVisibility(View.GONE);
            layout_bonus.setVisibility(View.GONE);
        }
        // The discount list is shown only when paymentList has at least one entry.
        if (paymentList != null && paymentList.size() != 0) {
            PaySelectOrderDiscAdapter adapter = new PaySelectOrderDiscAdapter(paymentList, this);
            selectpay_online_paymentlistview.setAdapter(adapter);
            selectpay_online_paymentlistview.setVisibility(View.VISIBLE);
        } else {
            selectpay_online_paymentlistview.setVisibility(View.GONE);
        }
        selectpay_online_paymoney.setText(totalPayMoney);
        orderPayList = new ArrayList<>();
        // Only payType "72" entries are kept. A null or empty list leaves orderPayList empty, so
        // the coupon text is hidden below.
        if ((orderPayDTOList != null) && (orderPayDTOList.size() > 0)) {
            for (OrderBean.OrderPayBean bean : orderPayDTOList) {
                if ("72".equals(bean.getPayType())) {
                    orderPayList.add(bean);
                }
            }
        }
        // The first kept entry counts as a coupon already on the order. Its totalMoney becomes
        // couponValue, appears in the coupon text and is taken off payMoney; later matching
        // entries are ignored.
        if (orderPayList != null && orderPayList.size() != 0) {
            couponValue = orderPayList.get(0).getTotalMoney();
            confirmorder_online_coupon_use.setText(String.format(getString(R.string.用几张), orderPayList.get(0).getTotalMoney()));
            // Example: payMoney "500" with a totalMoney of "50" becomes "450.0", because a double
            // concatenated with "" keeps its decimal form.
            payMoney = (Double.valueOf(payMoney) - Double.valueOf(orderPayList.get(0).getTotalMoney())) + "";
            selectpay_online_paymentlistview.setVisibility(View.VISIBLE);
        } else {
            confirmorder_online_coupon_use.setVisibility(View.GONE);
        }
        // Points already used are shown only when non-zero; otherwise the label keeps its layout
        // text.
        if (useBonusMoney != 0) {
            tv_bonus_money.setText(String.valueOf(useBonusMoney));
        }
        // The button subtracts points from payMoney. For example, "450.0" with 30 points used
        // shows showMoneyDouble(420.0).
        selectpay_online_pay.setText(getString(R.string.确定支付) + "  " + getString(R.string.money) + " " + MoneyUtils.showMoneyDouble(Double.valueOf(payMoney) - useBonusMoney));
        if (allBonusMoney != 0) {
            showBonusDialog();  //跳转过来的时候如果有奖励点数，会自动弹出使用奖励点数的Dialog
        }
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {
        back = findViewById(R.id.back);
        confirmorder_online_couponview = findViewById(R.id.confirmorder_online_couponview);
        layout_bonus = findViewById(R.id.layout_bonus);
        tv_bonus_money = findViewById(R.id.tv_bonus_money);
        selectpay_online_paymentlistview = (ListView) findViewById(R.id.selectpay_online_paymentlistview);
        selectpay_online_paymoney = (TextView) findViewById(R.id.selectpay_online_paymoney);
        selectpay_online_pay = (TextView) findViewById(R.id.selectpay_online_pay);
        selectpay_online_line = (CheckBox) findViewById(R.id.selectpay_online_line);
        selectpay_online_ali = (CheckBox) findViewById(R.id.selectpay_online_ali);
        selectpay_online_jiekou = (CheckBox) findViewById(R.id.selectpay_online_jiekou);
        selectpay_bankcard_view = findViewById(R.id.selectpay_bankcard_view);
        selectpay_bankcard_tv = (TextView) findViewById(R.id.selectpay_bankcard_tv);
        confirmorder_online_coupon_use = (TextView) findViewById(R.id.confirmorder_online_coupon_use);
        confirmorder_online_coupon_right_text = (TextView) findViewById(R.id.confirmorder_online_coupon_right_text);
        line_m = (TextView) findViewById(R.id.line_m);
        selectpay_online_ali_text = (TextView) findViewById(R.id.selectpay_online_ali_text);
        selectpay_online_jiekou_text = (TextView) findViewById(R.id.selectpay_online_jiekou_text);
        selectpay_online_line_text = (TextView) findViewById(R.id.selectpay_online_line_text);
        // The three checkboxes act as one radio group: each listener checks itself and unchecks
        // the other two. The LINE and JKOS listeners hide the card row.
        selectpay_online_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectpay_online_line.setChecked(true);
                selectpay_online_ali.setChecked(false);
                selectpay_online_jiekou.setChecked(false);
                selectpay_bankcard_view.setVisibility(View.GONE);
            }
        });
        selectpay_online_jiekou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectpay_online_jiekou.setChecked(true);
                selectpay_online_line.setChecked(false);
                selectpay_online_ali.setChecked(false);
                selectpay_bankcard_view.setVisibility(View.GONE);
            }
        });
        // Checking the selectpay_online_ali box shows the card row. With no card loaded yet, it
        // also requests the add-card page; returning from that page makes onResume reload
        // cardList.
        selectpay_online_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectpay_online_ali.setChecked(true);
                selectpay_online_line.setChecked(false);
                selectpay_online_jiekou.setChecked(false);
                if (cardList.size() == 0) {
                    getAddCreditCardUrl();
                }
                selectpay_bankcard_view.setVisibility(View.VISIBLE);
            }
        });
        back.setOnClickListener(this);
        selectpay_online_pay.setOnClickListener(this);
        selectpay_bankcard_view.setOnClickListener(this);
        confirmorder_online_coupon_right_text.setOnClickListener(this);
        confirmorder_online_coupon_use.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving asks for confirmation first. The left button opens the order detail for
            // orderId (the offline screen on channel "5", the online one otherwise) and calls
            // app.removeAllActivity(). The right button's handler does nothing.
            case R.id.back:
                new DialogUtil(PaySelectActivity.this,
                        getString(R.string.prompt_title), getString(R.string.劝不退描述),
                        getString(R.string.determine), getString(R.string.再等等), new DialogUtil.DialogLoadCallback() {
                    @Override
                    public void onLeftClick(View view) {
                        Intent intent = new Intent();
                        if ("5".equals(channelType)) {
                            intent.setClass(PaySelectActivity.this, OrderDetailOfflineActivity.class);
                        } else {
                            intent.setClass(PaySelectActivity.this, OrderDetailOnlineActivity.class);
                        }
                        intent.putExtra("orderId", orderId);
                        startActivity(intent);
                        app.removeAllActivity();
                    }

                    @Override
                    public void onRightClick(View view) {
                    }
                });
                break;

            // The card row opens the add-card page while no card is loaded, and the card picker
            // otherwise.
            case R.id.selectpay_bankcard_view:
                if (cardList.size() == 0) {
                    getAddCreditCardUrl();
                } else {
                    showBankCardSelectDialog();
                }
                break;
            case R.id.confirmorder_online_coupon_right_text:
                // Request code 110 ties the coupon scan result to onActivityResult, which reads
                // the thirdCoupon extra.
                Intent intent = new Intent(this, ScanCouponActivity.class);
                intent.putExtra("orderId", orderId);
                startActivityForResult(intent, 110);
                break;
            // Tapping the coupon text toggles the coupon dialog: a tap while it is showing
            // dismisses it.
            case R.id.confirmorder_online_coupon_use:
                showDialog();
                break;
            // The card branch below is reached whenever neither the LINE box nor the JKOS box is
            // checked. Its size check covers a selectBankPosition left beyond a list that shrank
            // after a reload.
            case R.id.selectpay_online_pay:
                // When coupon and points leave nothing to pay, the order is completed without
                // any payment channel. Otherwise the checked box decides: LINE first, then JKOS,
                // then the selected bank card, if one exists at selectBankPosition.
                if (Double.parseDouble(payMoney) - useBonusMoney <= 0) {
                    paymentCompleted();
                } else if (selectpay_online_line.isChecked()) {
                    //PAY BY LINE
                    payOrderForLinePay();
                } else if (selectpay_online_jiekou.isChecked()) {
                    //PAY BY JKOS PAY
                    payOrderForJkosPay();
                } else if (cardList.size() > selectBankPosition && cardList.get(selectBankPosition) != null) {
                    //PAY BY BANK CARD
                    payOrderForBankCard();
                } else {
                    ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.请添加信用卡));
                }
                break;
            // This row only has a listener on channel "5", set in onCreate.
            case R.id.layout_bonus://显示使用奖励点数的Dialog
                if (allBonusMoney != 0) {
                    showBonusDialog();
                }
                break;
            default:
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key shows the same confirmation as the back view. It consumes the
        // event by returning true, so the key never finishes the activity by itself; other keys go
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new DialogUtil(PaySelectActivity.this, getString(R.string.prompt_title), getString(R.string.劝不退描述),
                    getString(R.string.determine), getString(R.string.再等等), new DialogUtil.DialogLoadCallback() {
                @Override
                public void onLeftClick(View view) {
                    Intent intent = new Intent();
                    if ("5".equals(channelType)) {
                        intent.setClass(PaySelectActivity.this, OrderDetailOfflineActivity.class);
                    } else {
                        intent.setClass(PaySelectActivity.this, OrderDetailOnlineActivity.class);
                    }
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                    app.removeAllActivity();
                }

                @Override
                public void onRightClick(View view) {
                }
            });
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Builds a fresh coupon dialog on each open and stores its two rows in relayout_kangji and
     * relayout_yirui for revokeThirdCoupon.
     */
    private void showDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            return;
        }
        mDialog = new Dialog(PaySelectActivity.this, R.style.myDialog);
        View view = LayoutInflater.from(PaySelectActivity.this)
                .inflate(R.layout.dialog_third_coupon_list, null);
        ImageView kangjiback = (ImageView) view.findViewById(R.id.third_coupon_dialog_back);
        ImageView relayout_kangjiBut = (ImageView) view.findViewById(R.id.revoke_coupon_kangji);
        ImageView relayout_yiruiBut = (ImageView) view.findViewById(R.id.revoke_coupon_yirui);
        TextView text_kangji_coupon_velue = (TextView) view.findViewById(R.id.text_kangji_coupon_velue);
        relayout_kangji = (LinearLayout) view.findViewById(R.id.relayout_kangji);
        relayout_yirui = (LinearLayout) view.findViewById(R.id.relayout_yirui);
        // The amount shown comes from the order's existing payType "72" payment when there is one.
        // Otherwise it comes from the first payment of the scanned coupon.
        if (orderPayList != null && orderPayList.size() != 0) {
            text_kangji_coupon_velue.setText("$ " + orderPayList.get(0).getTotalMoney());
        } else {
            text_kangji_coupon_velue.setText("$ " + thridCoupon.getPaymentList().get(0).getPaymentAmount());
        }
        // The two revoke buttons pass coupon types "13" and "30" to revokeThirdCoupon; only type
        // "13" changes the amount due.
        relayout_kangjiBut.setOnClickListener(v -> revokeThirdCoupon("13"));
        relayout_yiruiBut.setOnClickListener(v -> revokeThirdCoupon("30"));
        kangjiback.setOnClickListener(v -> mDialog.dismiss());
        mDialog.setContentView(view);
        mDialog.show();
    }

    /**
     * Builds a new dialog on each call and keeps it in mBonusDialog, so useBonus can dismiss it
     * once the server accepts the points.
     */
    private void showBonusDialog() {
        mBonusDialog = new Dialog(PaySelectActivity.this, R.style.myDialog);
        View view = LayoutInflater.from(PaySelectActivity.this).inflate(R.layout.dialog_use_bonus, null);
        TextView tv_dialog_bonus_all_money = view.findViewById(R.id.tv_dialog_bonus_all_money);
        EditText tv_dialog_bonus_use_money = view.findViewById(R.id.tv_dialog_bonus_use_money);
        TextView tv_dialog_bonus_cancel = view.findViewById(R.id.tv_dialog_bonus_cancel);
        TextView tv_dialog_bonus_confirm = view.findViewById(R.id.tv_dialog_bonus_confirm);
        // Shows the points still available, allBonusMoney minus useBonusMoney. For example, 100
        // total with 30 used shows 70.
        tv_dialog_bonus_all_money.setText(getString(R.string.money) + " " + (allBonusMoney - useBonusMoney));
        // The cancel button's label depends on whether any points are used yet. Either way,
        // tapping it only dismisses the dialog.
        if (useBonusMoney == 0) {
            tv_dialog_bonus_cancel.setText(getString(R.string.下次使用));
        } else {
            tv_dialog_bonus_cancel.setText(getString(R.string.返回));
        }
        tv_dialog_bonus_cancel.setOnClickListener(v -> mBonusDialog.dismiss());
        tv_dialog_bonus_confirm.setOnClickListener(v -> {
            String usMoney = tv_dialog_bonus_use_money.getText().toString();
            if (usMoney.isEmpty()) {
                ToastUtil.makeShortText(getString(R.string.请输入内容));
            } else {
                try {
                    int currentMoney = Integer.parseInt(usMoney);
                    // Input must parse as an int no larger than the remaining points. With 70
                    // left, 50 calls useBonus(50), while 80 or "abc" shows the invalid-input toast
                    // and leaves the dialog open.
                    if (currentMoney <= (allBonusMoney - useBonusMoney)) {
                        useBonus(currentMoney);
                    } else {
                        ToastUtil.makeShortText(getString(R.string.非法输入));
                    }
                } catch (Exception e) {
                    ToastUtil.makeShortText(getString(R.string.非法输入));
                }
            }
        });
        mBonusDialog.setContentView(view);
        mBonusDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The outer try catches any exception, including the one a null data intent raises here,
        // and then leaves the amounts unchanged.
        try {
            if (requestCode == 110) {
                thridCoupon = (ThridCoupon) data.getSerializableExtra("thirdCoupon");
                // A result without a coupon keeps the current amounts and views.
                if (thridCoupon == null) {
                    return;
                }
                confirmorder_online_coupon_use.setVisibility(View.VISIBLE);
                line_m.setVisibility(View.VISIBLE);
                // Only the first payment of the scanned coupon is used. The new amount starts from
                // totalPayMoney, not payMoney, so it replaces any coupon taken off earlier instead
                // of stacking: a total of 500 with a coupon of 80 gives 420.0.
                couponValue = thridCoupon.getPaymentList().get(0).getPaymentAmount();
                confirmorder_online_coupon_use.setText(String.format(getString(R.string.用几张), couponValue));
                double i = Double.parseDouble(totalPayMoney) - Double.parseDouble(couponValue);
                try {
                    // When points cover the rest, payMoney becomes "0" and the next pay tap goes
                    // to paymentCompleted. Otherwise payMoney keeps the amount before points and
                    // the button subtracts them: 420.0 with 30 used shows 390.
                    if (i - useBonusMoney <= 0) {
                        payMoney = "0";
                        selectpay_online_pay.setText(getString(R.string.确定支付) + "  " + getString(R.string.money) + " " + payMoney);
                    } else {
                        payMoney = i + "";
                        selectpay_online_pay.setText(getString(R.string.确定支付) + "  " + getString(R.string.money) + " " + MoneyUtils.showMoneyDouble(Double.parseDouble(payMoney) - useBonusMoney));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: " + transactionId);
        // launchUri and a successful card request set isPaying before leaving, so a resume after
        // the external app or page returns takes this branch.
        if (isPaying) {
            // With a transactionId, the result is handled by confirmPay from onNewIntent, so
            // polling here runs only without one. httpCount is reset to give a full 15 queries.
            if (transactionId == null) {
                httpCount = 1;
                showLoadingDialog(true);
                queryOrderPayStatusForLinePay();
            }
        } else {
            // When no payment is under way, every resume refreshes the card list and the promotion
            // texts. This also picks up a card that was just added in H5Activity.
            getCreditCardList();
            getPaymentActivity();
        }
    }

    /**
     * A return link can reopen this activity with orderId and transactionId as query parameters.
     * With a transactionId the payment is confirmed first. Without one, or when the intent has no
     * data and reading it throws, polling starts at once unless a payment is in progress, in which
     * case onResume starts it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(TAG, "onNewIntent: ");
        try {
            // Both fields are overwritten by the link's values, and a parameter missing from the
            // link sets its field to null.
            orderId = intent.getData().getQueryParameter("orderId");
            transactionId = intent.getData().getQueryParameter("transactionId");
            if (transactionId != null) {
                confirmPay();
            } else if (!isPaying) {
                // When not paying, queryOrderPayStatusForLinePay sees isPaying false and opens the
                // order detail screen at once instead of sending a query.
                httpCount = 1;
                showLoadingDialog(true);
                queryOrderPayStatusForLinePay();
            }
        }catch (Exception e){
            if (!isPaying) {
                httpCount = 1;
                showLoadingDialog(true);
                queryOrderPayStatusForLinePay();
            }
        }
    }

    /**
     * Schedules the next status query 500 ms later on pollHandler. Each response that reports "10"
     * or "20" calls this once, which chains the queries.
     */
    private void postDelayedHttp() {
        pollHandler.postDelayed(() -> queryOrderPayStatusForLinePay(), 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any pending delayed poll is removed, so none runs after this.
        pollHandler.removeCallbacksAndMessages(null);
        isPaying = false;
    }

    // 查询支付结果
    private void queryOrderPayStatusForLinePay() {
        // Used after every channel, not only LINE. Since httpCount starts at 1 and is raised after
        // the check, at most MAXCOUNT queries go out per run, with about 7.5 s of waiting in
        // total. Once isPaying is false, or on the 16th call, the else branch opens the order
        // detail screen.
        if (isPaying && httpCount <= MAXCOUNT) {
            httpCount++;
            if (HttpUtils.isNetworkConnected(this)) {
                JSONObject object = new JSONObject();
                object.put("orderId", orderId);
                String login = object.toJSONString();
                Log.e(TAG, "login: " + login);
                HttpUtils.postObject(
                        HttpUtilsClient.QUERYPAYSTATUS,
                        login,
                        new HttpUtils.HttpCallback() {
                            @Override
                            public void onSuccess(String result) {
                                Log.e(TAG, "onSuccess: " + result);
                                try {
                                    org.json.JSONObject obj = new org.json.JSONObject(result);
                                    if ("SUC".equals(obj.getString("responseCode"))) {
                                        String payStatus = obj.getJSONObject("data").optString("payStatus");
                                        switch (payStatus) {
                                            // The success screen receives payMoney as stored,
                                            // which is the amount after coupons but before points.
                                            case "30": //交易成功
                                                dismissLoadingDiaolg();
                                                Intent intent = new Intent();
                                                if ("5".equals(channelType)) {
                                                    intent.setClass(PaySelectActivity.this, PaySuccessOffLineActivity.class);
                                                } else {
                                                    intent.setClass(PaySelectActivity.this, PaySuccessOnlineActivity.class);
                                                }
                                                intent.putExtra("orderId", orderId);
                                                intent.putExtra("payMoney", payMoney + "");
                                                startActivity(intent);
                                                app.removeAllActivity();
                                                break;
                                            case "20": //查询(继续轮询)
                                                postDelayedHttp();
                                                break;
                                            case "10": //待支付  延迟后进行下一次查询
                                                postDelayedHttp();
                                                break;
                                            // A closed order and any status not listed both stop
                                            // polling by clearing isPaying, then open the order
                                            // detail screen.
                                            case "99": //交易已关闭
                                                isPaying = false;
                                                dismissLoadingDiaolg();
                                                intent = new Intent();
                                                if ("5".equals(channelType)) {
                                                    intent.setClass(PaySelectActivity.this, OrderDetailOfflineActivity.class);
                                                } else {
                                                    intent.setClass(PaySelectActivity.this, OrderDetailOnlineActivity.class);
                                                }
                                                intent.putExtra("orderId", orderId);
                                                startActivity(intent);
                                                app.removeAllActivity();
                                                break;
                                            default: //默认交易未完成  finish当前界面，并进入订单详情
                                                isPaying = false;
                                                dismissLoadingDiaolg();
                                                intent = new Intent();
                                                if ("5".equals(channelType)) {
                                                    intent.setClass(PaySelectActivity.this, OrderDetailOfflineActivity.class);
                                                } else {
                                                    intent.setClass(PaySelectActivity.this, OrderDetailOnlineActivity.class);
                                                }
                                                intent.putExtra("orderId", orderId);
                                                startActivity(intent);
                                                app.removeAllActivity();
                                                break;
                                        }
                                    } else {
                                        // A non-SUC response shows the server message and ends the
                                        // chain without navigating. isPaying stays true, so the
                                        // next onResume without a transactionId starts polling
                                        // again.
                                        dismissLoadingDiaolg();
                                        HttpResponseMsg.showMsg(obj.getString("responseCode"), obj.getString("responseMsg"));
                                    }
                                } catch (Exception e) {
                                    dismissLoadingDiaolg();
                                    e.printStackTrace();
                                    ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.系统错误));
                                }
                            }

                            @Override
                            public void onError(String result) {
                                // A failed query closes the activity instead of retrying.
                                dismissLoadingDiaolg();
                                ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.网络异常));
                                finish();
                            }
                        });
            } else {
                dismissLoadingDiaolg();
                ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
                finish();
            }
        } else {
            dismissLoadingDiaolg();
            Intent intent = new Intent();
            if ("5".equals(channelType)) {
                intent.setClass(PaySelectActivity.this, OrderDetailOfflineActivity.class);
            } else {
                intent.setClass(PaySelectActivity.this, OrderDetailOnlineActivity.class);
            }
            intent.putExtra("orderId", orderId);
            startActivity(intent);
            app.removeAllActivity();
        }
    }

    private void skipLinePay(String linePayUrl, Context context) {
        try {
            // The payment link opens only when LINE is installed with a versionCode of at least
            // 230. A lower version and a missing package (NameNotFoundException) both lead to the
            // install prompt.
            if (230 <= context.getPackageManager().getPackageInfo("jp.naver.line.android", 0).versionCode)
                launchUri(linePayUrl);
            else
                confirmInstall(context, "LINE Pay", "jp.naver.line.android");
        } catch (PackageManager.NameNotFoundException e) {
            confirmInstall(context, "LINE Pay", "jp.naver.line.android");
        }
    }

    private void skipJkosPay(String jkosPayUrl, Context context) {
        try {
            int versionCode = context.getPackageManager().getPackageInfo("com.jkos.app", 0).versionCode;
            launchUri("jkos://OnlinePay/" + jkosPayUrl);
        } catch (PackageManager.NameNotFoundException e) {
            confirmInstall(context, "街口支付", "com.jkos.app");
        }
    }

    private void confirmInstall(Context context, String name, String packageName) {
        // The dialog cannot be dismissed by tapping outside it. Download opens the app's store page
        // through a market link, and cancel does nothing.
        new AlertDialog.Builder(context).setTitle(name).setMessage("需要安裝" + name + "，是否去GooglePlay下載？")
                .setCancelable(false).setPositiveButton("下載", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).show();
    }

    private void launchUri(String url) {
        // isPaying is set before leaving, so the resume that follows the external app takes the
        // polling branch of onResume rather than reloading cards.
        isPaying = true;
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * 选择银行卡
     */
    private void showBankCardSelectDialog() {
        touchDialog = new Dialog(PaySelectActivity.this, R.style.myDialog2);
        View view = LayoutInflater.from(PaySelectActivity.this)
                .inflate(R.layout.dialog_payselect_bankcard_select, null);
        View payBankCardSelectBack = view.findViewById(R.id.dialog_payselect_bankcard_select_back);
        View dialogPayselectBankcardSelectBotview = view.findViewById(R.id.dialog_payselect_bankcard_select_botview);
        ConstraintHeightListView dialogPayselectBankcardSelectLv = view.findViewById(R.id.dialog_payselect_bankcard_select_lv);
        // The adapter is built over cardList itself, so the picker shows whatever
        // getCreditCardList last loaded, including the check flag it set.
        PaySelectCreditCardAdapter adapter = new PaySelectCreditCardAdapter(this, cardList);
        dialogPayselectBankcardSelectLv.setAdapter(adapter);
        dialogPayselectBankcardSelectLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap moves the check and stores the position that payOrderForBankCard charges.
                // It also writes the name and code into the card row, and the dialog closes 200 ms
                // later through a new Handler.
                adapter.notifyCheck(position);
                selectBankPosition = position;
                selectpay_bankcard_tv.setText(cardList.get(selectBankPosition).getName() + "    " + cardList.get(selectBankPosition).getCode());
                new Handler().postDelayed(() -> touchDialog.dismiss(), 200);
            }
        });
        //back
        payBankCardSelectBack.setOnClickListener(v -> touchDialog.dismiss());
        //新增银行卡
        dialogPayselectBankcardSelectBotview.setOnClickListener(v -> getAddCreditCardUrl());
        // A tap on the dialog's root view closes it, as the back view does. The add-card view
        // instead requests the add-card page and leaves the picker open.
        view.setOnClickListener(v -> touchDialog.dismiss());
        touchDialog.setContentView(view);
        touchDialog.show();
        touchDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Loads the member's stored cards and chooses the selected one. That is the first card on the
     * first load or when only one exists; otherwise it is a card missing from the previous
     * snapshot.
     */
    private void getCreditCardList() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            // The body carries a fixed merchantId "1" plus the member and offline store ids from
            // app; getAddCreditCardUrl sends the same body.
            object.put("merchantId", "1");
            object.put("memberId", app.getMemberId());
            object.put("storeId", app.getOffLineStoreId());
            String logout = object.toJSONString();
            Log.e(TAG, "logout: " + logout);
            HttpUtils.postObject(
                    HttpUtilsClient.GETBANKCRADLIST,
                    logout,
                    new HttpUtils.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            dismissLoadingDiaolg();
                            Log.e(TAG, "onSuccess: " + result);
                            try {
                                org.json.JSONObject jo = new org.json.JSONObject(result);
                                if ("SUC".equals(jo.getString("responseCode"))) {
                                    String dataStr = jo.getJSONObject("data").optString("list");
                                    List<BankCardBean> data = JSONArray.parseArray(dataStr, BankCardBean.class);
                                    // An empty or missing list returns before cardList is touched,
                                    // so the previous cards and selection stay.
                                    if (data == null || data.size() == 0) {
                                        return;
                                    }
                                    // Refilling in place keeps the same list object that the
                                    // picker adapter is built on.
                                    cardList.clear();
                                    cardList.addAll(data);
                                    // Example: a first load of [A, B] selects A at 0, marks it
                                    // checked and stores [A, B] in lastList.
                                    if (lastList.size() == 0 || cardList.size() == 1) {
                                        selectBankPosition = 0;
                                        selectpay_bankcard_tv.setText(cardList.get(selectBankPosition).getName() + "    " + cardList.get(selectBankPosition).getCode());
                                        lastList.clear();
                                        lastList.addAll(cardList);
                                        cardList.get(selectBankPosition).setCheck(true);
                                    } else {
                                        // Later loads look for the first card that lastList does
                                        // not contain, using List.contains and so
                                        // BankCardBean.equals. A snapshot of [A, B] and a response
                                        // of [A, B, C] select C at 2 and take a new snapshot. If
                                        // every card is already known, the position, label and
                                        // lastList all keep their old values.
                                        for (int i = 0; i < lastList.size(); i++) {
                                            for (int j = 0; j < cardList.size(); j++) {
                                                if (!lastList.contains(cardList.get(j))) {
                                                    selectBankPosition = j;
                                                    selectpay_bankcard_tv.setText(cardList.get(selectBankPosition).getName() + "    " + cardList.get(selectBankPosition).getCode());
                                                    lastList.clear();
                                                    lastList.addAll(cardList);
                                                    cardList.get(selectBankPosition).setCheck(true);
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    HttpResponseMsg.showMsg(jo.getString("responseCode"), jo.getString("responseMsg"));
                                }
                            } catch (Exception e) {
                                ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.系统错误));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String result) {
                            dismissLoadingDiaolg();
                            ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.网络异常));
                        }
                    });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * Requests the add-card page URL from BINDBANKCARD and opens it in H5Activity. The new card
     * shows up when this activity resumes and getCreditCardList runs.
     */
    private void getAddCreditCardUrl() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("merchantId", "1");
            object.put("memberId", app.getMemberId());
            object.put("storeId", app.getOffLineStoreId());
            String logout = object.toJSONString();
            Log.e(TAG, "logout: " + logout);
            HttpUtils.postObject(
                    HttpUtilsClient.BINDBANKCARD,
                    logout,
                    new HttpUtils.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            dismissLoadingDiaolg();
                            Log.e(TAG, "onSuccess: " + result);
                            try {
                                org.json.JSONObject jo = new org.json.JSONObject(result);
                                if ("SUC".equals(jo.getString("responseCode"))) {
                                    // The page URL is the whole "data" value of the response, read
                                    // with optString.
                                    Intent intent = new Intent(PaySelectActivity.this, H5Activity.class);
                                    intent.putExtra("title", getString(R.string.新增信用卡));
                                    intent.putExtra("url", jo.optString("data"));
                                    startActivity(intent);
                                } else {
                                    HttpResponseMsg.showMsg(jo.getString("responseCode"), jo.getString("responseMsg"));
                                }
                            } catch (Exception e) {
                                ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.系统错误));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String result) {
                            dismissLoadingDiaolg();
                            ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.网络异常));
                        }
                    });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * Creates a LINE Pay payment for the amount after coupons and points, then passes the returned
     * appPaymentUrl to skipLinePay.
     */
    private void payOrderForLinePay() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("orderId", orderId);
            // Example: payMoney "450.0" with 30 points sends showMoneyDouble(420.0). Each channel
            // sends its own tenderNo: "20" here, "24" for JKOS and "29" for a card.
            object.put("payMoney", MoneyUtils.showMoneyDouble(Double.valueOf(payMoney) - useBonusMoney) + "");
            object.put("tenderNo", "20");
            object.put("resultDisplayUrl", "shopapp://pay.example");
            // cancelUrl carries orderId as a query parameter, the form that onNewIntent reads.
            object.put("cancelUrl", "shopapp://pay.example?orderId=" + orderId);
            String login = object.toJSONString();
            Log.e(TAG, "login: " + login);
            HttpUtils.postObject(
                    HttpUtilsClient.PAYLINEORDER,
                    login,
                    new HttpUtils.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            dismissLoadingDiaolg();
                            Log.e(TAG, "onSuccess: " + result);
                            try {
                                org.json.JSONObject jo = new org.json.JSONObject(result);
                                if ("SUC".equals(jo.getString("responseCode"))) {
                                    String linePayUrl = jo.getJSONObject("data").optString("appPaymentUrl");
                                    // isPaying is set only through launchUri, so if skipLinePay
                                    // shows the install prompt, no payment is marked as under way.
                                    skipLinePay(linePayUrl, PaySelectActivity.this);
                                } else {
                                    HttpResponseMsg.showMsg(jo.getString("responseCode"), jo.getString("responseMsg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.系统错误));
                            }
                        }

                        @Override
                        public void onError(String result) {
                            // A failed request and a missing network both close the activity
                            // rather than letting the user retry on this screen.
                            dismissLoadingDiaolg();
                            ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.网络异常));
                            finish();
                        }
                    });
        } else {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            finish();
        }
    }

    /**
     * Creates a JKOS payment for the same amount and passes the returned paymentUrl to
     * skipJkosPay. Unlike the LINE request, it sends no cancelUrl.
     */
    private void payOrderForJkosPay() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("orderId", orderId);
            // The double-minus-int result is concatenated with "" before countMoneyString, so
            // "450.0" with 30 points passes "420.0".
            object.put("payMoney", (MoneyUtils.countMoneyString(Double.parseDouble(payMoney) - useBonusMoney + "")) + "");
            object.put("tenderNo", "24");
            object.put("resultDisplayUrl", "shopapp://pay.example/result");
            String login = object.toJSONString();
            Log.e(TAG, "login: " + login);
            HttpUtils.postObject(
                    HttpUtilsClient.PAYJKOSORDER,
                    login,
                    new HttpUtils.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            dismissLoadingDiaolg();
                            Log.e(TAG, "onSuccess: " + result);
                            try {
                                org.json.JSONObject jo = new org.json.JSONObject(result);
                                if (jo.getString("responseCode").equals("SUC")) {
                                    String jkosPayUrl = jo.getJSONObject("data").optString("paymentUrl");
                                    skipJkosPay(jkosPayUrl, PaySelectActivity.this);
                                } else {
                                    HttpResponseMsg.showMsg(jo.getString("responseCode"), jo.getString("responseMsg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.系统错误));
                            }
                        }

                        @Override
                        public void onError(String result) {
                            dismissLoadingDiaolg();
                            ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.网络异常));
                            finish();
                        }
                    });
        } else {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            finish();
        }
    }

    /**
     * 支付：信用卡
     */
    private void payOrderForBankCard() {
        // Charges the selected stored card through its cardToken. If the response has an hppUrl,
        // that page opens in H5Activity and polling starts when the activity resumes; without one,
        // polling starts at once.
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog(true);
            PayBankCardSubmitBean bean = new PayBankCardSubmitBean();
            // The pay button has already checked selectBankPosition against cardList.size() before
            // this runs.
            bean.setCardToken(cardList.get(selectBankPosition).getCardToken());
            bean.setOrderId(orderId);
            bean.setPayMoney(MoneyUtils.countMoneyString(Double.parseDouble(payMoney) - useBonusMoney + ""));
            bean.setTenderNo("29");
            String login = JSON.toJSONString(bean);
            Log.e(TAG, "payOrderForBankCard: " + orderId);
            HttpUtils.postObject(
                    HttpUtilsClient.PAYAPOSORDER,
                    login,
                    new HttpUtils.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e(TAG, "onSuccess: " + result);
                            try {
                                org.json.JSONObject jo = new org.json.JSONObject(result);
                                if (jo.getString("responseCode").equals("SUC")) {
                                    org.json.JSONObject data = jo.getJSONObject("data");
                                    // isPaying is set before either branch, so the direct query
                                    // passes its guard and a return from H5Activity makes onResume
                                    // poll.
                                    isPaying = true;
                                    // optString also yields "" for a missing hppUrl, so only a
                                    // non-empty URL opens the page. In the direct case the loading
                                    // dialog stays up, and the query callbacks close it.
                                    if ("".equals(data.optString("hppUrl"))) {
                                        httpCount = 1;
                                        queryOrderPayStatusForLinePay();
                                    } else {
                                        dismissLoadingDiaolg();
                                        Intent intent = new Intent(PaySelectActivity.this, H5Activity.class);
                                        intent.putExtra("url", data.optString("hppUrl"));
                                        startActivity(intent);
                                    }
                                } else {
                                    dismissLoadingDiaolg();
                                    HttpResponseMsg.showMsg(jo.getString("responseCode"), jo.getString("responseMsg"));
                                }
                            } catch (Exception e) {
                                dismissLoadingDiaolg();
                                e.printStackTrace();
                                ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.系统错误));
                            }
                        }

                        @Override
                        public void onError(String result) {
                            dismissLoadingDiaolg();
                            ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.网络异常));
                            finish();
                        }
                    });
        } else {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            finish();
        }
    }

    /**
     * Revokes a coupon of the given type from the order. Type "13" restores its amount to payMoney
     * and hides the coupon text and its dialog row; type "30" only hides its own row.
     */
    private void revokeThirdCoupon(String couponType) {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("couponType", couponType);
            object.put("orderId", orderId);
            String logout = object.toJSONString();
            Log.e(TAG, "logout: " + logout);
            HttpUtils.postObject(
                    HttpUtilsClient.REVOKETHIRDCOUPON,
                    logout,
                    new HttpUtils.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            dismissLoadingDiaolg();
                            Log.e(TAG, "onSuccess: " + result);
                            try {
                                org.json.JSONObject jo = new org.json.JSONObject(result);
                                if ("SUC".equals(jo.getString("responseCode"))) {
                                    if ("13".equals(couponType)) {
                                        confirmorder_online_coupon_use.setVisibility(View.INVISIBLE);
                                        line_m.setVisibility(View.INVISIBLE);
                                        // Example: payMoney "420.0" with couponValue "80" becomes
                                        // "500.0", and the button shows that amount less any
                                        // points used.
                                        payMoney = Double.valueOf(payMoney) + Double.valueOf(couponValue) + "";
                                        selectpay_online_pay.setText(getString(R.string.确定支付) + "  " + getString(R.string.money) + " " + MoneyUtils.showMoneyDouble(Double.valueOf(payMoney) - useBonusMoney));
                                        relayout_kangji.setVisibility(View.GONE);
                                        // Resetting couponValue to "0.0" means a repeated type
                                        // "13" revoke adds nothing back.
                                        couponValue = "0.0";
                                        mDialog.dismiss();
                                    } else if ("30".equals(couponType)) {
                                        relayout_yirui.setVisibility(View.GONE);
                                    }
                                } else {
                                    HttpResponseMsg.showMsg(jo.getString("responseCode"), jo.getString("responseMsg"));
                                }
                            } catch (Exception e) {
                                ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.系统错误));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String result) {
                            dismissLoadingDiaolg();
                            ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.网络异常));
                        }
                    });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * Loads promotion texts for the payment options, and each entry's type picks a label. Type "1"
     * goes under the selectpay_online_ali box, "2" under LINE and "3" under JKOS.
     */
    private void getPaymentActivity() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("merchantId", "1");
            object.put("clientType", "1");
            String logout = object.toJSONString();
            Log.e(TAG, "logout: " + logout);
            HttpUtils.postObject(
                    HttpUtilsClient.PAYMENTACTIVITY,
                    logout,
                    new HttpUtils.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            dismissLoadingDiaolg();
                            Log.e(TAG, "onSuccess: " + result);
                            try {
                                org.json.JSONObject jo = new org.json.JSONObject(result);
                                if ("SUC".equals(jo.getString("responseCode"))) {
                                    String dataStr = jo.getJSONObject("data").getString("list");
                                    paymentActivityBeanList = JSONArray.parseArray(dataStr, PaymentActivityBean.class);
                                    // Other types are skipped, and a later entry of the same type
                                    // overwrites the earlier text.
                                    for (int i = 0; i < paymentActivityBeanList.size(); i++) {
                                        if ("1".equals(paymentActivityBeanList.get(i).getType())) {
                                            selectpay_online_ali_text.setVisibility(View.VISIBLE);
                                            selectpay_online_ali_text.setText(paymentActivityBeanList.get(i).getContent());
                                        } else if ("2".equals(paymentActivityBeanList.get(i).getType())) {
                                            selectpay_online_line_text.setVisibility(View.VISIBLE);
                                            selectpay_online_line_text.setText(paymentActivityBeanList.get(i).getContent());
                                        } else if ("3".equals(paymentActivityBeanList.get(i).getType())) {
                                            selectpay_online_jiekou_text.setVisibility(View.VISIBLE);
                                            selectpay_online_jiekou_text.setText(paymentActivityBeanList.get(i).getContent());
                                        }
                                    }
                                } else {
                                    HttpResponseMsg.showMsg(jo.getString("responseCode"), jo.getString("responseMsg"));
                                }
                            } catch (Exception e) {
                                ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.系统错误));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String result) {
                            dismissLoadingDiaolg();
                            ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.网络异常));
                        }
                    });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * Completes an order whose coupons and points cover the whole amount, with no payment channel.
     * On success it opens the same success screen as a "30" poll result.
     */
    private void paymentCompleted() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("orderId", orderId);
            String logout = object.toJSONString();
            Log.e(TAG, "logout: " + logout);
            HttpUtils.postObject(
                    HttpUtilsClient.PAYMENTCOMPLETED,
                    logout,
                    new HttpUtils.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            dismissLoadingDiaolg();
                            Log.e(TAG, "onSuccess: " + result);
                            try {
                                org.json.JSONObject jo = new org.json.JSONObject(result);
                                if (jo.getString("responseCode").equals("SUC")) {
                                    // Clearing isPaying keeps onResume from polling if this
                                    // activity resumes again.
                                    isPaying = false;
                                    Intent intent = new Intent();
                                    if ("5".equals(channelType)) {
                                        intent.setClass(PaySelectActivity.this, PaySuccessOffLineActivity.class);
                                    } else {
                                        intent.setClass(PaySelectActivity.this, PaySuccessOnlineActivity.class);
                                    }
                                    intent.putExtra("orderId", orderId);
                                    // payMoney is passed as stored, meaning the amount after
                                    // coupons but before points.
                                    intent.putExtra("payMoney", payMoney + "");
                                    startActivity(intent);
                                    app.removeAllActivity();
                                } else {
                                    HttpResponseMsg.showMsg(jo.getString("responseCode"), jo.getString("responseMsg"));
                                }
                            } catch (Exception e) {
                                ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.系统错误));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String result) {
                            dismissLoadingDiaolg();
                            ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.网络异常));
                        }
                    });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }


    /**
     * Confirms an external payment by the transactionId from the return link, then polls the order
     * status. The orderId from the server replaces the one from the link.
     */
    private void confirmPay() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("transactionId", transactionId);
            String login = object.toJSONString();
            Log.e(TAG, "login: " + login);
            HttpUtils.postObject(
                    HttpUtilsClient.CONFIRMOAY,
                    login,
                    new HttpUtils.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            dismissLoadingDiaolg();
                            Log.e("pay select", "onSuccess: " + result);
                            try {
                                org.json.JSONObject jo = new org.json.JSONObject(result);
                                if ("SUC".equals(jo.getString("responseCode"))) {
                                    org.json.JSONObject data = jo.getJSONObject("data");
                                    orderId = data.optString("orderId");
                                    // getJSONObject throws when "order" is absent, which lands in
                                    // the catch below and finishes the activity.
                                    org.json.JSONObject order = data.getJSONObject("order");
                                    if (order != null) {
                                        String orderSource = order.optString("orderSource");
                                        // Unless StringUtil.isEmpty reports orderSource empty, it
                                        // replaces channelType, so the success or detail screen
                                        // chosen later follows the server's order.
                                        if (!StringUtil.isEmpty(orderSource)) {
                                            channelType = orderSource;
                                        }
                                    }
                                    // Polling still needs isPaying to be true. If this activity
                                    // was not paying, the query opens the order detail screen
                                    // without sending a request.
                                    httpCount = 1;
                                    showLoadingDialog();
                                    queryOrderPayStatusForLinePay();
                                } else {
                                    HttpResponseMsg.showMsg(jo.getString("responseCode"), jo.getString("responseMsg"));
                                }
                            } catch (Exception e) {
                                ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.系统错误));
                                e.printStackTrace();
                                finish();
                            }
                        }

                        @Override
                        public void onError(String result) {
                            dismissLoadingDiaolg();
                            ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.网络异常));
                            finish();
                        }
                    });
        } else {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            finish();
        }
    }

    //使用积点
    private void useBonus(int currentMoney) {
        // Applies currentMoney bonus points to the order through USEBONUSPAY. The body is wrapped
        // in an HttpRequestBean and sent with postBean instead of postObject.
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("bonusValue", currentMoney + "");
            object.put("orderId", orderId);
            HttpRequestBean bean = new HttpRequestBean();
            bean.setData(object);
            Log.e(TAG, "logout: " + object.toJSONString());
            HttpUtils.postBean(
                    HttpUtilsClient.USEBONUSPAY,
                    bean,
                    new HttpUtils.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            dismissLoadingDiaolg();
                            Log.e(TAG, "onSuccess: " + result);
                            try {
                                org.json.JSONObject jo = new org.json.JSONObject(result);
                                if ("SUC".equals(jo.getString("responseCode"))) {
                                    ToastUtil.makeShortText(getString(R.string.操作成功));
                                    // Points accumulate: 30 used before plus 50 now makes
                                    // useBonusMoney 80, and the next dialog offers allBonusMoney
                                    // minus 80.
                                    useBonusMoney += currentMoney;
                                    tv_bonus_money.setText(String.valueOf(useBonusMoney));
                                    // This button text is the plain double difference, not passed
                                    // through MoneyUtils, so payMoney "450.0" with 80 points shows
                                    // 370.0.
                                    selectpay_online_pay.setText(getString(R.string.确定支付) + "  " + getString(R.string.money) + " " + (Double.parseDouble(payMoney) - useBonusMoney));
                                    mBonusDialog.dismiss();
                                } else {
                                    HttpResponseMsg.showMsg(jo.getString("responseCode"), jo.getString("responseMsg"));
                                }
                            } catch (Exception e) {
                                ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.系统错误));
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String result) {
                            dismissLoadingDiaolg();
                            ToastUtil.makeShortText(PaySelectActivity.this, getString(R.string.网络异常));
                        }
                    });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }
}

/*
 * Loads one online order from the server by the id passed in the launching intent and fills a
 * detail screen: status, goods, refund orders, money lines, delivery and invoice text, and the
 * action buttons that fit the order status. onCreate checks the id and binds views. onResume calls
 * getOrderDetail on every return to the screen, and its success path stores the parsed OrderBean
 * and runs initData, which rebuilds the adapters and the payment countdown. Clicks then read the
 * stored orderBean and goodsAdapter to launch payment, refund, status and after-sales screens, or
 * to confirm and post a cancellation. Every failed detail load closes the screen, while a failed
 * cancellation only shows a message.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.H5Activity;
import lanrotra.hanshow.com.smart_rt_mart.activity.PaySelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.LookOrderList_GoodsAdapter;
import lanrotra.hanshow.com.smart_rt_mart.adapter.OrderRefundAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.OrderBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DateUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.DialogUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.MoneyUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.OrderStateUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.view.MyListView;

/**
 * 线上订单详情
 */
public class OrderDetailOnlineActivity extends BaseMyActivity implements View.OnClickListener {

	private static final String TAG = "OrderDetailOnlineAcy";
	private View back; //返回按钮

	private RelativeLayout orderdetail_orderstate_layout;
	private TextView orderdetail_order_status; //订单状态
	private MyListView orderdetail_returnlist; //退货单列表

	//店铺
	private TextView orderdetail_store_name; //店铺名称
	private MyListView orderdetail_goodslist; //商品列表

	//查看全部商品
	private View orderdetail_moregoods_view;
	private TextView orderdetail_moregoods_tv;
	private ImageView orderdetail_moregoods_img;

	//费用明细
	private TextView orderdetail_goodsmoney; //商品金额
	private TextView orderdetail_couponmoney_tv; //优惠券
	private TextView orderdetail_promotionalmoney_tv; //促销优惠
	private TextView orderdetail_couponmoney; //优惠券
	private TextView orderdetail_promotionalmoney; //促销金额
	private TextView orderdetail_paymoney; //实付金额
	private TextView orderdetail_deliverymoney_tv; //配送费
	private TextView orderdetail_deliverymoney; //配送费
	private TextView orderdetail_deliverydiscount_tv; //配送优惠
	private TextView orderdetail_deliverydiscount; //配送优惠
	private View orderdetail_payment_layout;
	private TextView orderdetail_payment; //付款方式

	//订单信息
	private TextView orderdetail_no; //订单编号
	private TextView orderdetail_receivename; //收货人名称
	private TextView orderdetail_receivecell; //收货人电话
	private TextView orderdetail_receive_address; //收货地址
	private TextView orderdetail_delivery_time; //送达时间
	private TextView orderdetail_invoice; //发票抬头
	private TextView orderdetail_remark; //订单备注
	private TextView orderdetail_caeatetime; //下单时间

	//按钮
	private TextView orderdetail_topay; //去支付
	private TextView orderdetail_refund; //申请退货
	private TextView orderdetail_cancelorder; //取消订单
	private TextView orderdetail_saleafter; //申请售后
	private TextView orderdetail_bottombtn; //联系客服
	private OrderBean orderBean; //订单实体
	private LookOrderList_GoodsAdapter goodsAdapter;
	/**
	 * Id from the launching intent; it is sent in the detail request and passed to the pay and
	 * refund screens, while cancelOrder sends orderBean.getId() instead.
	 */
	private String orderId;

	/**
	 * Payment countdown shared by initData and onDestroy; it is replaced on each reload and
	 * cancelled when the screen is destroyed.
	 */
	private CountDownTimer countDownTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		translucentStatusBar();
		setContentView(R.layout.activity_orderdetail_online);
		orderId = getIntent().getStringExtra("orderId");
		// Rejects both a missing and an empty id; the finish() in the else branch ends the
		// activity before onResume, so no request is sent without an id.
		if (orderId != null && !orderId.equals("")) {
			initView();
			setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} else {
			ToastUtil.makeShortText(this, getString(R.string.未获得相应数据));
			finish();
		}
	}

	/**
	 * Binds the views and routes every button and the status row to onClick; the goods and refund
	 * lists stay empty until initData sets their adapters.
	 */
	private void initView() {
		back = findViewById(R.id.back);

		orderdetail_order_status = (TextView) findViewById(R.id.orderdetail_order_status);
		orderdetail_orderstate_layout = (RelativeLayout) findViewById(R.id.orderdetail_orderstate_layout);
		orderdetail_returnlist = (MyListView) findViewById(R.id.orderdetail_returnlist);

		orderdetail_store_name = (TextView) findViewById(R.id.orderdetail_store_name);
		orderdetail_goodslist = (MyListView) findViewById(R.id.orderdetail_goodslist);

		orderdetail_moregoods_view = findViewById(R.id.orderdetail_moregoods_view);
		orderdetail_moregoods_tv = (TextView) findViewById(R.id.orderdetail_moregoods_tv);
		orderdetail_moregoods_img = (ImageView) findViewById(R.id.orderdetail_moregoods_img);

		orderdetail_goodsmoney = (TextView) findViewById(R.id.orderdetail_goodsmoney);
		orderdetail_promotionalmoney = (TextView) findViewById(R.id.orderdetail_promotionalmoney);
		orderdetail_couponmoney_tv = (TextView) findViewById(R.id.orderdetail_couponmoney_tv);
		orderdetail_promotionalmoney_tv = (TextView) findViewById(R.id.orderdetail_promotionalmoney_tv);
		orderdetail_couponmoney = (TextView) findViewById(R.id.orderdetail_couponmoney);
		orderdetail_paymoney = (TextView) findViewById(R.id.orderdetail_paymoney);
		orderdetail_deliverymoney_tv = (TextView) findViewById(R.id.orderdetail_deliverymoney_tv);
		orderdetail_deliverymoney = (TextView) findViewById(R.id.orderdetail_deliverymoney);
		orderdetail_deliverydiscount_tv = (TextView) findViewById(R.id.orderdetail_deliverydiscount_tv);
		orderdetail_deliverydiscount = (TextView) findViewById(R.id.orderdetail_deliverydiscount);
		orderdetail_payment_layout = findViewById(R.id.orderdetail_payment_layout);
		orderdetail_payment = (TextView) findViewById(R.id.orderdetail_payment);

		orderdetail_no = (TextView) findViewById(R.id.orderdetail_no);
		orderdetail_receivename = (TextView) findViewById(R.id.orderdetail_receivename);
		orderdetail_receivecell = (TextView) findViewById(R.id.orderdetail_receivecell);
		orderdetail_receive_address = (TextView) findViewById(R.id.orderdetail_receive_address);
		orderdetail_delivery_time = (TextView) findViewById(R.id.orderdetail_delivery_time);
		orderdetail_invoice = (TextView) findViewById(R.id.orderdetail_invoice);
		orderdetail_remark = (TextView) findViewById(R.id.orderdetail_remark);
		orderdetail_caeatetime = (TextView) findViewById(R.id.orderdetail_caeatetime);

		orderdetail_topay = (TextView) findViewById(R.id.orderdetail_topay);
		orderdetail_refund = (TextView) findViewById(R.id.orderdetail_refund);
		orderdetail_cancelorder = (TextView) findViewById(R.id.orderdetail_cancelorder);
		orderdetail_saleafter = (TextView) findViewById(R.id.orderdetail_saleafter);
		orderdetail_bottombtn = (TextView) findViewById(R.id.orderdetail_bottombtn);

		orderdetail_topay.setOnClickListener(this);
		orderdetail_refund.setOnClickListener(this);
		orderdetail_cancelorder.setOnClickListener(this);
		orderdetail_saleafter.setOnClickListener(this);
		orderdetail_bottombtn.setOnClickListener(this);
		orderdetail_orderstate_layout.setOnClickListener(this);
		back.setOnClickListener(this);
		orderdetail_moregoods_view.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back: //返回
			finish();
			break;
		case R.id.orderdetail_moregoods_view: //查看全部商品
			// 修改属性
			Log.e(TAG, "onClick: ");

			// The branch below reads the adapter's show flag after this call: when shown, the row
			// offers to collapse; otherwise it shows the hidden count, size minus showItem, e.g. 8
			// items with showItem 3 gives 5.
			goodsAdapter.setShow(goodsAdapter.isShow());
			if (goodsAdapter.isShow()) {
				orderdetail_moregoods_tv.setText(getString(R.string.收起商品列表));
				orderdetail_moregoods_img.setImageResource(R.mipmap.icon_take_up);
			} else {
				orderdetail_moregoods_tv.setText(String.format(getString(R.string.展开商品列表), (orderBean.getOrderItemDTOList().size() - goodsAdapter.showItem)));
				orderdetail_moregoods_img.setImageResource(R.mipmap.icon_open);
			}

			break;
		case R.id.orderdetail_orderstate_layout: //查看订单状态
			Intent orderStatusIntent = new Intent(OrderDetailOnlineActivity.this, OrderDetailStatusActivity.class);
			// The status screen gets the order id from the delivery record, not the intent extra,
			// and type 0.
			orderStatusIntent.putExtra("orderId", orderBean.getOrderDeliberyDTO().getOrderId());
			orderStatusIntent.putExtra("type", 0);
			startActivity(orderStatusIntent);
			break;
		case R.id.orderdetail_topay: //去支付
			Intent payIntent = new Intent(OrderDetailOnlineActivity.this, PaySelectActivity.class);
			payIntent.putExtra("payMoney", orderBean.getPayableMoney());
			payIntent.putExtra("orderId", orderId);
			payIntent.putExtra("channelType", "7");
			startActivity(payIntent);
			break;
		case R.id.orderdetail_refund: //申请退货
			Intent refundIntent = new Intent(OrderDetailOnlineActivity.this, OrderRefundRequestActivity.class);
			refundIntent.putExtra("orderId", orderId);
			refundIntent.putExtra("orderCode", orderBean.getCode());
			refundIntent.putExtra("orderState", orderBean.getStatus());
			startActivity(refundIntent);
			break;
		case R.id.orderdetail_cancelorder: //取消订单
			showOrderCancelDialog();
			break;
		case R.id.orderdetail_saleafter: //申请售后
			// The after-sales page URL comes from shared preferences; when it is empty only a
			// toast appears and no page opens.
			String customerService = app.getStringForSP("customerService");
			if (StringUtil.isEmpty(customerService)) {
				ToastUtil.makeShortText(getString(R.string.暂时无法申请售后));
				return;
			}
			Intent intent = new Intent(this, H5Activity.class);
			intent.putExtra("url", customerService);
			intent.putExtra("title", getString(R.string.申请售后));
			startActivity(intent);
			break;
		case R.id.orderdetail_bottombtn: //联系客服
			callClientService();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so coming back from payment, refund or status screens shows the
		// server's current state.
		getOrderDetail();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its ticks no longer write to the pay button once the screen is
		// gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	private void initData() {

		if (orderBean == null) {
			ToastUtil.makeShortText(getString(R.string.未找到相关信息));
			finish();
			return;
		}

		//店铺
		orderdetail_store_name.setText(orderBean.getStoreName()); //店铺名称

		// Any refund status other than "0", including null, takes precedence and shows the refund
		// state instead of the order state.
		if (!"0".equals(orderBean.getRefundStatus())) {
			orderdetail_order_status.setText(OrderStateUtil.getRefundOrderState(this, orderBean.getRefundStatus()));
		} else {
			orderdetail_order_status.setText(OrderStateUtil.getOrderState(this, orderBean.getStatus())); //订单状态
		}

		// A new adapter is built on each reload, so the expand state of the goods list resets to
		// the adapter's default.
		goodsAdapter = new LookOrderList_GoodsAdapter(this, orderBean.getOrderItemDTOList());
		orderdetail_goodslist.setAdapter(goodsAdapter);

		// The expand row appears only when there are more goods than the adapter's showItem; its
		// text holds the number left out.
		if (orderBean.getOrderItemDTOList().size() > goodsAdapter.showItem) {
			orderdetail_moregoods_tv.setText(String.format(getString(R.string.展开商品列表), (orderBean.getOrderItemDTOList().size() - goodsAdapter.showItem)));
			orderdetail_moregoods_view.setVisibility(View.VISIBLE);
		} else {
			orderdetail_moregoods_view.setVisibility(View.GONE);
		}

		//退货单列表
		initReturnOrder();

		//费用信息
		orderdetail_goodsmoney.setText(MoneyUtils.showMoneyString(orderBean.getTotalMoney()));
		orderdetail_paymoney.setText(MoneyUtils.showMoneyString(orderBean.getPayableMoney()));

		//订单信息
		orderdetail_no.setText(orderBean.getCode());
		orderdetail_receivename.setText(orderBean.getOrderDeliberyDTO().getReceiveName());
		orderdetail_receivecell.setText(orderBean.getOrderDeliberyDTO().getCellphone());
		orderdetail_receive_address.setText(orderBean.getOrderDeliberyDTO().getAddressDetail());
		orderdetail_delivery_time.setText(getDeliveryTime());
		orderdetail_invoice.setText(getInvoiceInfo());
		if (StringUtil.isEmpty(orderBean.getRemarks())) {
			orderdetail_remark.setText(getString(R.string.无));
		} else {
			orderdetail_remark.setText(orderBean.getRemarks());
		}

		orderdetail_caeatetime.setText(DateUtils.getTimeSecondy(orderBean.getGmtCreate()));
		// A coupon value shows with a minus label only when it is non-null, non-empty and not
		// exactly "0"; "0.00" still takes this branch, while "0" writes a bare 0 and leaves the
		// label unchanged.
		if (orderBean.getTotalCouponValue() != null && !orderBean.getTotalCouponValue().equals("") && !orderBean.getTotalCouponValue().equals("0")) {
			orderdetail_couponmoney_tv.setText("-  " + getString(R.string.money));
			orderdetail_couponmoney.setText(MoneyUtils.showMoneyString(orderBean.getTotalCouponValue()));
		} else {
			orderdetail_couponmoney.setText("0");
		}
		if (orderBean.getDmDiscountMoney() != null && !orderBean.getDmDiscountMoney().equals("") && !orderBean.getDmDiscountMoney().equals("0")) {
			orderdetail_promotionalmoney_tv.setText("-  " + getString(R.string.money));
			orderdetail_promotionalmoney.setText(MoneyUtils.showMoneyString(orderBean.getDmDiscountMoney()));
		} else {
			orderdetail_promotionalmoney.setText("0");
		}
		if (orderBean.getDeliveryMoney() != null && !orderBean.getDeliveryMoney().equals("") && !orderBean.getDeliveryMoney().equals("0")) {
			// The delivery fee label has no minus sign, unlike the discount lines around it.
			orderdetail_deliverymoney_tv.setText("  " + getString(R.string.money));
			orderdetail_deliverymoney.setText(MoneyUtils.showMoneyString(orderBean.getDeliveryMoney()));
		} else {
			orderdetail_deliverymoney.setText("0");
		}
		if (orderBean.getDeliveryDiscountMoney() != null && !orderBean.getDeliveryDiscountMoney().equals("") && !orderBean.getDeliveryDiscountMoney().equals("0")) {
			orderdetail_deliverydiscount_tv.setText("-  " + getString(R.string.money));
			orderdetail_deliverydiscount.setText(MoneyUtils.showMoneyString(orderBean.getDeliveryDiscountMoney()));
		} else {
			orderdetail_deliverydiscount.setText("0");
		}

		// Each non-null pay name gets a leading "+", and the first character is dropped, so names
		// A, null, B build "+A+B" and show "A+B"; when every name is null the text is empty.
		if (orderBean.getOrderPayDTOList() != null && orderBean.getOrderPayDTOList().size() != 0) {
			String paynames = "";
			for (int i = 0; i < orderBean.getOrderPayDTOList().size(); i++) {
				paynames += (orderBean.getOrderPayDTOList().get(i).getPayName() == null ? "" : "+" + orderBean.getOrderPayDTOList().get(i).getPayName());
			}
			String payname = paynames.isEmpty() ? "" : paynames.substring(1, paynames.length());
			orderdetail_payment.setText(payname);
		} else {
			orderdetail_payment.setText(getString(R.string.未支付));
		}

		// The status code decides which of three button groups shows: 1 for pay and cancel, 2 for
		// refund, any other value for after-sales.
		int btnType = OrderStateUtil.getOrderStateShowBtn(orderBean.getStatus());
		if (btnType == 1) {
			orderdetail_topay.setVisibility(View.VISIBLE);
			// This visibility is overridden just below, where status "11" hides the cancel button.
			orderdetail_cancelorder.setVisibility(View.VISIBLE);
			orderdetail_refund.setVisibility(View.GONE);
			orderdetail_saleafter.setVisibility(View.GONE);

			//待审核
			if (orderBean.getStatus().equals(String.valueOf(11))) {
				orderdetail_cancelorder.setVisibility(View.GONE);
			} else {
				orderdetail_cancelorder.setVisibility(View.VISIBLE);
			}
			// initData runs on every resume, so the old timer is stopped first; otherwise several
			// timers would update the same button.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			// Runs for the gap DateUtils.getDateGap computes from the order's time limit and ticks
			// every 1000 ms, putting the remaining time in brackets after the pay text; when it
			// finishes the label goes back to plain text and the button stays visible.
			countDownTimer = new CountDownTimer(DateUtils.getDateGap(orderBean.getTimeLimit()), 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					orderdetail_topay.setText(getString(R.string.去支付) + "(" + DateUtils.getDateGapShow(millisUntilFinished) + ")");
				}

				@Override
				public void onFinish() {
					orderdetail_topay.setText(getString(R.string.去支付));
				}
			};
			countDownTimer.start();
			
		} else if (btnType == 2) {
			orderdetail_topay.setVisibility(View.GONE);
			orderdetail_cancelorder.setVisibility(View.GONE);
			orderdetail_saleafter.setVisibility(View.GONE);
			// Refund is offered only when the status is not "31" and the refund status is exactly
			// "0"; a null refund status also hides it.
			if (String.valueOf(31).equals(orderBean.getStatus()) || !"0".equals(orderBean.getRefundStatus())) {
				orderdetail_refund.setVisibility(View.GONE);
			} else {
				orderdetail_refund.setVisibility(View.VISIBLE);
			}
		} else {
			orderdetail_topay.setVisibility(View.GONE);
			orderdetail_cancelorder.setVisibility(View.GONE);
			orderdetail_refund.setVisibility(View.GONE);
			// In the last group only status "100" shows the after-sales button.
			if (orderBean.getStatus().equals(String.valueOf(100))) {
				orderdetail_saleafter.setVisibility(View.VISIBLE);
			} else {
				orderdetail_saleafter.setVisibility(View.GONE);
			}
		}
	}

	//添加退货单列表
	private void initReturnOrder() {
		// The list is shown only when there is at least one refund order; tapping a row opens that
		// refund's detail by the id at the same position.
		if (orderBean.getOrderRefundDTOList() != null && orderBean.getOrderRefundDTOList().size() != 0) {
			OrderRefundAdapter returnAdapter = new OrderRefundAdapter(OrderDetailOnlineActivity.this, orderBean.getOrderRefundDTOList());
			orderdetail_returnlist.setAdapter(returnAdapter);
			orderdetail_returnlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent toRefundDetail = new Intent(OrderDetailOnlineActivity.this, OrderRefundDetaiActivity.class);
					toRefundDetail.putExtra("refundOrderId", orderBean.getOrderRefundDTOList().get(position).getId());
					startActivity(toRefundDetail);
				}
			});
			orderdetail_returnlist.setVisibility(View.VISIBLE);
		} else {
			orderdetail_returnlist.setVisibility(View.GONE);
		}
	}

	private void getOrderDetail() {
		// Without a network the toast is shown and the screen closes.
		if (HttpUtils.isNetworkConnected(this)) {
			showLoadingDialog();
			JSONObject logPram = new JSONObject();
			logPram.put("orderId", orderId);

			String postJson = logPram.toJSONString();
			Log.e(TAG, "login: " + postJson);

			// Posts {"orderId": id} and expects a JSON reply with responseCode, responseMsg and
			// data.
			HttpUtils.postOnline(HttpUtilsClient.GETORDERDETAIL_ONLINE, postJson, new HttpUtils.HttpCallback() {
				@Override
				public void onSuccess(String response) {
					dismissLoadingDiaolg();
					Log.e(TAG, "onSuccess: " + response);
					try {
						org.json.JSONObject jsonObject = new org.json.JSONObject(response);
						String responseCode = jsonObject.getString("responseCode");
						if (responseCode.equals("SUC")) {
							// The data string is parsed with fastjson into OrderBean; initData
							// keeps its own null check, so a null bean still ends the screen
							// there.
							orderBean = JSONObject.parseObject(jsonObject.getString("data"), OrderBean.class);
							if (orderBean == null) {
								ToastUtil.makeShortText(OrderDetailOnlineActivity.this, getString(R.string.未获得相应数据));
								finish();
							}

							//填充物品信息
							initData();
						} else {
							// Any code other than "SUC" shows the server message and closes the
							// screen.
							HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
							finish();
						}
					} catch (Exception e) {
						dismissLoadingDiaolg();
						ToastUtil.makeShortText(OrderDetailOnlineActivity.this, getString(R.string.系统错误));
						e.printStackTrace();
						finish();
					}

				}

				@Override
				public void onError(String msg) {
					dismissLoadingDiaolg();
					ToastUtil.makeShortText(OrderDetailOnlineActivity.this, getString(R.string.网络异常));
					finish();
				}
			});
		} else {
			dismissLoadingDiaolg();
			ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
			finish();
		}
	}

	//取消订单弹出框
	private void showOrderCancelDialog() {
		// The right button confirms and posts the cancellation; the left button only closes the
		// dialog.
		new DialogUtil(291, this, getString(R.string.prompt_title), getString(R.string.是否确认取消订单), getString(R.string.放弃取消), getString(R.string.确定取消), false, new DialogUtil.DialogLoadCallback() {
			@Override
			public void onRightClick(View view) {
				cancelOrder();
			}

			@Override
			public void onLeftClick(View view) {
			}
		});
	}

	//取消订单
	private void cancelOrder() {
		if (HttpUtils.isNetworkConnected(this)) {
			showLoadingDialog();

			JSONObject logPram = new JSONObject();
			// Sends the id from the loaded bean, so this needs a prior successful detail load.
			logPram.put("orderId", orderBean.getId());

			String postJson = logPram.toJSONString();
			Log.e(TAG, "login: " + postJson);

			HttpUtils.postOnline(HttpUtilsClient.CANCELORDER_ONLINE, postJson, new HttpUtils.HttpCallback() {
				@Override
				public void onSuccess(String response) {
					dismissLoadingDiaolg();
					Log.e("getActivity()", "onSuccess: " + response);
					try {
						org.json.JSONObject jsonObject = new org.json.JSONObject(response);
						String responseCode = jsonObject.getString("responseCode");
						if (responseCode.equals("SUC")) {
							// getJSONObject throws when data is missing or not an object, which
							// moves to the catch branch and skips the success toast and finish.
							jsonObject.getJSONObject("data");
							ToastUtil.makeShortText(OrderDetailOnlineActivity.this, getString(R.string.操作成功));
							// After a successful cancel the screen closes; failures below leave it
							// open for a retry.
							finish();
						} else {
							HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
						}
					} catch (Exception e) {
						dismissLoadingDiaolg();
						ToastUtil.makeShortText(OrderDetailOnlineActivity.this, getString(R.string.系统错误));
						e.printStackTrace();
					}

				}

				@Override
				public void onError(String msg) {
					dismissLoadingDiaolg();
					ToastUtil.makeShortText(OrderDetailOnlineActivity.this, getString(R.string.网络异常));
				}
			});
		} else {
			dismissLoadingDiaolg();
			ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
		}
	}

	//获取配送时间 如 MM-dd HH:mm - HH:mm
	private String getDeliveryTime() {
		String timestr = "";

		try {

			// Both times are expected as "yyyy-MM-dd HH:mm:ss", 19 characters, but only the start
			// is length-checked.
			String startTime = orderBean.getOrderDeliberyDTO().getDeliveryStartTime();
			String endTime = orderBean.getOrderDeliberyDTO().getDeliveryEndTime();
			if (startTime != null && startTime.length() == 19) {

				// Cutting the first 5 characters and then the last 3 turns "yyyy-MM-dd HH:mm:ss"
				// into "MM-dd HH:mm"; the end time keeps characters from 11 minus the last 3,
				// giving "HH:mm", so the result reads "MM-dd HH:mm - HH:mm".
				String showStartTime = startTime.substring(5);
				String showEndTime = endTime.substring(11);

				timestr = showStartTime.substring(0, showStartTime.length() - 3);
				timestr += " - " + showEndTime.substring(0, showEndTime.length() - 3);
			}
		} catch (Exception e) {
		}
		return timestr;
	}

	//发票信息
	private String getInvoiceInfo() {
		if (orderBean.getOrderInvoiceDTO() == null) {
			return "";
		}
		String invoiceStr = "";
		// titleType must be non-null, since a switch on a null String throws; a value other than
		// "1", "2" or "3" leaves the text empty before the donation part.
		switch (orderBean.getOrderInvoiceDTO().getTitleType()) {
		case "1": //个人
			invoiceStr = getString(R.string.载具) + ": " + orderBean.getOrderInvoiceDTO().getCarrier();
			break;
		case "2": //公司
			// For title type "2", the carrier is appended after the tax number only when it is
			// non-empty.
			if (orderBean.getOrderInvoiceDTO().getCarrier() == null || orderBean.getOrderInvoiceDTO().getCarrier().equals("")) {
				invoiceStr = getString(R.string.统编) + ": " + orderBean.getOrderInvoiceDTO().getTaxNumber();
			} else {
				invoiceStr = getString(R.string.统编) + ": " + orderBean.getOrderInvoiceDTO().getTaxNumber() + "    " + getString(R.string.载具) + ": " + orderBean.getOrderInvoiceDTO().getCarrier();
			}
			break;
		case "3": //列印发票
			invoiceStr = getString(R.string.列印发票);
			break;
		}

		//捐赠
		if ("1".equals(orderBean.getOrderInvoiceDTO().getDonationFlag())) {
			invoiceStr += "        " + getString(R.string.捐赠);
		} else {
			invoiceStr += "        " + getString(R.string.不捐赠);
		}

		return invoiceStr;
	}

}

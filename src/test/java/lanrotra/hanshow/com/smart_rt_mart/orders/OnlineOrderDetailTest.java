/*
 * Follows online orders from the list to the detail and on to the status timeline. OnlineOrders
 * helpers create unpaid or paid orders on the server and open the list, and detail() taps a row
 * and launches the detail it starts. OrderApi calls move orders through delivery and refund.
 * Server changes are made while screens stay open, and pause().resume() on a controller is what
 * leads a screen to show them before the waits pass. Page 4 of the list is the tab holding every
 * order.
 */
package lanrotra.hanshow.com.smart_rt_mart.orders;

import static lanrotra.hanshow.com.smart_rt_mart.orders.OnlineOrders.dialog;
import static lanrotra.hanshow.com.smart_rt_mart.orders.OnlineOrders.launch;
import static lanrotra.hanshow.com.smart_rt_mart.orders.OnlineOrders.page;
import static lanrotra.hanshow.com.smart_rt_mart.orders.OnlineOrders.row;
import static lanrotra.hanshow.com.smart_rt_mart.orders.OnlineOrders.rows;
import static lanrotra.hanshow.com.smart_rt_mart.orders.OnlineOrders.steps;
import static lanrotra.hanshow.com.smart_rt_mart.orders.OnlineOrders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.PaySelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.LookOrderList_OnlineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailOnlineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailStatusActivity;
import shopserver.OnlineOrderApi;
import shopserver.OrderApi;

/** An online order's detail and the order's timeline. */
public class OnlineOrderDetailTest extends AppTest {

    /** The detail of the list's row at position (launched, loaded). */
    private static ActivityController<OrderDetailOnlineActivity> detail(LookOrderList_OnlineActivity list, View page, int position) {
        row(page, position).performClick();
        // launch builds the activity that the row click started, and the wait on a non-empty order
        // number means the detail has loaded.
        ActivityController<OrderDetailOnlineActivity> detail = launch(list, OrderDetailOnlineActivity.class);
        waitUntil("detail", () -> !text(detail.get(), R.id.orderdetail_no).isEmpty());
        return detail;
    }

    /** An unpaid order's detail (money, delivery, countdown) pays; paid, it shows the payment and offers a refund. */
    @Test
    public void detailShowsTheOrderAndPaysIt() {
        login();
        // An unpaid order for 5 of goods 100004, priced 92 each according to the sums checked
        // below.
        String orderId = OnlineOrders.unpaid("100004", 5);
        LookOrderList_OnlineActivity list = OnlineOrders.orderList().get();
        View all = page(list, 4);
        waitUntil("the order", () -> rows(all) == 1);
        ActivityController<OrderDetailOnlineActivity> screen = detail(list, all, 0);
        OrderDetailOnlineActivity detail = screen.get();
        assertEquals(OnlineOrderApi.order(orderId).getString("code"), text(detail, R.id.orderdetail_no));
        assertEquals("未支付", text(detail, R.id.orderdetail_order_status));
        assertEquals("內湖店", text(detail, R.id.orderdetail_store_name));
        // 5 × 92, no coupon (under 500), delivery 100
        assertEquals("460", text(detail, R.id.orderdetail_goodsmoney));
        assertEquals("0", text(detail, R.id.orderdetail_couponmoney));
        assertEquals("100", text(detail, R.id.orderdetail_deliverymoney));
        // Pay amount = goods 460 − coupon 0 + delivery 100 = 560.
        assertEquals("560", text(detail, R.id.orderdetail_paymoney));
        assertEquals("王小明", text(detail, R.id.orderdetail_receivename));
        assertEquals("松山機場 1樓", text(detail, R.id.orderdetail_receive_address));
        // The delivery slot depends on the run's clock, so only its shape is matched: month-day,
        // then a range of whole hours.
        assertTrue(text(detail, R.id.orderdetail_delivery_time).matches("\\d\\d-\\d\\d \\d\\d:00 - \\d\\d:00"));
        assertEquals("未支付", text(detail, R.id.orderdetail_payment));
        waitUntil("countdown", () -> text(detail, R.id.orderdetail_topay).startsWith("去支付("));
        // Right after ordering, the countdown reads between 29:00 and 30:00, so the pattern
        // accepts 29:mm or exactly 30:00.
        assertTrue(text(detail, R.id.orderdetail_topay).matches("去支付\\((29:[0-5]\\d|30:00)\\)"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.orderdetail_cancelorder).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.orderdetail_refund).getVisibility());

        detail.findViewById(R.id.orderdetail_topay).performClick();
        PaySelectActivity pay = launch(detail, PaySelectActivity.class).get();
        assertEquals(orderId, pay.getIntent().getStringExtra("orderId"));
        assertEquals("560", pay.getIntent().getStringExtra("payMoney"));
        // Online orders pay with channelType 7, whereas the scan & go orders in the other test pay
        // with 5.
        assertEquals("7", pay.getIntent().getStringExtra("channelType"));
        OnlineOrders.payWithLine(pay);

        // After payment, the resume reloads the detail: the status turns to awaiting delivery, the
        // payment method is named, pay and cancel hide and refund appears.
        screen.pause().resume();
        waitUntil("paid", () -> text(detail, R.id.orderdetail_order_status).equals("待配送"));
        assertEquals("LINE Pay", text(detail, R.id.orderdetail_payment));
        assertEquals(View.GONE, detail.findViewById(R.id.orderdetail_topay).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.orderdetail_cancelorder).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.orderdetail_refund).getVisibility());
    }

    /** The whole job: one order cancelled at its detail, one delivered and refunded; both lists and timelines show it. */
    @Test
    public void theCancelledAndTheRefundedOrdersTimelinesShowTheirSteps() {
        login();
        // One unpaid order to cancel and one paid order to deliver and refund; in the all tab the
        // refunded one is row 0 and the cancelled one row 1.
        String cancelled = OnlineOrders.unpaid("100001", 1);
        String refunded = OnlineOrders.paid("100004", 2);
        ActivityController<LookOrderList_OnlineActivity> screen = OnlineOrders.orderList();
        LookOrderList_OnlineActivity list = screen.get();
        View all = page(list, 4);
        waitUntil("two orders", () -> rows(all) == 2);

        OrderDetailOnlineActivity toCancel = detail(list, all, 1).get();
        toCancel.findViewById(R.id.orderdetail_cancelorder).performClick();
        // Confirming the dialog's right button sends the cancel, and the detail finishes once it
        // succeeds.
        dialog(R.id.dialog_util_main_right).findViewById(R.id.dialog_util_main_right).performClick();
        waitUntil("cancelled", toCancel::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", OnlineOrderApi.order(cancelled).getString("status"));

        // the store sends it out; the member asks the money back at the detail; the store gives it back
        OrderApi.delivering(refunded, "0933111222");
        ActivityController<OrderDetailOnlineActivity> detail = detail(list, all, 0);
        assertEquals("配送中", text(detail.get(), R.id.orderdetail_order_status));
        detail.get().findViewById(R.id.orderdetail_refund).performClick();
        OnlineOrders.requestRefund(detail.get());
        String refundId = OnlineOrderApi.order(refunded).getJSONArray("orderRefundDTOList").getJSONObject(0).getString("id");
        // Refund status 2 and then 3 takes the refund from requested to refunding to refunded, the
        // last three steps of the timeline below.
        OrderApi.setRefundStatus(refundId, "2");
        OrderApi.setRefundStatus(refundId, "3");
        detail.pause().resume();
        waitUntil("refunded", () -> text(detail.get(), R.id.orderdetail_order_status).equals("已退款"));
        detail.get().findViewById(R.id.orderdetail_orderstate_layout).performClick();
        OrderDetailStatusActivity timeline = launch(detail.get(), OrderDetailStatusActivity.class).get();
        waitUntil("steps", () -> !steps(timeline).isEmpty());
        // Seven steps in order: unpaid, paying, awaiting delivery, delivering with the courier's
        // number, then the three refund states.
        assertEquals(Arrays.asList("未支付", "支付中", "待配送", "配送中 / 配送员：0933111222", "退款申请中", "退款中", "已退款"), steps(timeline));

        // The list stayed open behind the detail, so resuming it reloads the rows before both new
        // states are checked.
        screen.pause().resume();
        waitUntil("list", () -> text(row(all, 0), R.id.adapter_lookorderlist_offline_orderstate).equals("已退款"));
        assertEquals("已取消", text(row(all, 1), R.id.adapter_lookorderlist_offline_orderstate));
        OrderDetailOnlineActivity gone = detail(list, all, 1).get();
        assertEquals("已取消", text(gone, R.id.orderdetail_order_status));
        gone.findViewById(R.id.orderdetail_orderstate_layout).performClick();
        OrderDetailStatusActivity cancelSteps = launch(gone, OrderDetailStatusActivity.class).get();
        waitUntil("steps", () -> !steps(cancelSteps).isEmpty());
        // A cancelled unpaid order shows just two steps.
        assertEquals(Arrays.asList("未支付", "已取消"), steps(cancelSteps));
    }
}

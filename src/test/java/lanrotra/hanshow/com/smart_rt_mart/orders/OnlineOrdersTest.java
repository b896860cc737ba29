/*
 * Drives the online order list against the test server. Orders are made with the OnlineOrders cart
 * helpers, the list is opened from the personal tab, and each tab is chosen by tapping its header
 * before its ViewPager page is read with page, rows and row. Pages fill from server answers, so
 * every page check waits with waitUntil before it asserts. Order states are changed on the server
 * with OnlineOrderApi between taps, and the cancel test relies on a row keeping its old buttons
 * after such a change. Rows come newest first, and the row indexes below depend on that.
 */
package lanrotra.hanshow.com.smart_rt_mart.orders;

import static lanrotra.hanshow.com.smart_rt_mart.orders.OnlineOrders.dialog;
import static lanrotra.hanshow.com.smart_rt_mart.orders.OnlineOrders.page;
import static lanrotra.hanshow.com.smart_rt_mart.orders.OnlineOrders.row;
import static lanrotra.hanshow.com.smart_rt_mart.orders.OnlineOrders.rows;
import static lanrotra.hanshow.com.smart_rt_mart.orders.OnlineOrders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.H5Activity;
import lanrotra.hanshow.com.smart_rt_mart.activity.PaySelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.LookOrderList_OnlineActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import shopserver.OnlineOrderApi;

/** Online orders by status tab: the personal tab's online orders, their tabs, countdown, pay, call, after-sale and cancel. */
public class OnlineOrdersTest extends AppTest {

    /** An unpaid and a paid order in "all" and each in its tab, an empty tab, call, pay from the list, after-sale. */
    @Test
    public void ordersAppearInTheirTabsAndTheUnpaidOneIsPaidFromTheList() {
        // Both helpers check out from the logged-in member's cart, so login comes first.
        login();
        String unpaid = OnlineOrders.unpaid("100001", 1);
        // The unpaid order is made first. With rows newest first, the paid order is row 0 of "all"
        // and the unpaid one is row 1. The totals 284 and 159 below belong to these two carts.
        String paid = OnlineOrders.paid("100004", 2);

        LookOrderList_OnlineActivity list = OnlineOrders.orderList().get();
        // The list opens on "all", which is pager page 4, so that page loads without a tab tap.
        // The headers layout1 to layout4 select pages 0 to 3.
        View all = page(list, 4);
        waitUntil("all orders", () -> rows(all) == 2);
        View first = row(all, 0);
        assertEquals("內湖店", text(first, R.id.adapter_lookorderlist_offline_storename));
        assertEquals("待配送", text(first, R.id.adapter_lookorderlist_offline_orderstate));
        assertEquals("订单编号：" + OnlineOrderApi.order(paid).getString("code"), text(first, R.id.adapter_lookorderlist_offline_orderno));
        assertEquals("284", text(first, R.id.adapter_lookorderlist_offline_ordermoney));
        // A paid order waiting for delivery offers refund but neither pay nor cancel. The unpaid
        // row below shows the reverse.
        assertEquals(View.VISIBLE, first.findViewById(R.id.adapter_lookorderlist_offline_refund).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.adapter_lookorderlist_offline_topay).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.adapter_lookorderlist_offline_cancel).getVisibility());
        View second = row(all, 1);
        assertEquals("未支付", text(second, R.id.adapter_lookorderlist_offline_orderstate));
        assertEquals("159", text(second, R.id.adapter_lookorderlist_offline_ordermoney));
        assertEquals(View.VISIBLE, second.findViewById(R.id.adapter_lookorderlist_offline_cancel).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.adapter_lookorderlist_offline_refund).getVisibility());
        // the pay countdown: 30 minutes from the order
        waitUntil("countdown", () -> text(second, R.id.adapter_lookorderlist_offline_topay).startsWith("去支付("));
        // Right after ordering the label reads 去支付(30:00) and then counts down. The pattern
        // accepts anything down to 29:00 to allow for the time the test has taken, so a run slower
        // than one minute fails here.
        assertTrue(text(second, R.id.adapter_lookorderlist_offline_topay), text(second, R.id.adapter_lookorderlist_offline_topay).matches("去支付\\((29:[0-5]\\d|30:00)\\)"));

        list.findViewById(R.id.lookorderlist_online_table_layout2).performClick();
        View toDeliver = page(list, 1);
        // Waiting for the state text as well as the count makes sure the row read belongs to this
        // tab's own order.
        waitUntil("to deliver", () -> rows(toDeliver) == 1 && text(row(toDeliver, 0), R.id.adapter_lookorderlist_offline_orderstate).equals("待配送"));
        // The dial number is checked against the stored client_service value, so the tap waits
        // until that value has been saved.
        waitUntil("service phone known", () -> !MyApplication.getInstance().getStringForSP("client_service").isEmpty());
        row(toDeliver, 0).findViewById(R.id.adapter_lookorderlist_offline_nextbtn).performClick();
        // getNextStartedActivity removes the dial intent from the queue, so it does not linger for
        // later checks of started activities.
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0223456789", call.getDataString());

        list.findViewById(R.id.lookorderlist_online_table_layout3).performClick();
        View delivering = page(list, 2);
        // the layout shows both views until the answer chose one
        waitUntil("empty tab", () -> delivering.findViewById(R.id.fragment_lookorderlist_offline_listivew).getVisibility() == View.GONE);
        // With the list gone, the no-data view must be the visible one.
        assertEquals(View.VISIBLE, delivering.findViewById(R.id.fragment_lookorderlist_offline_view).getVisibility());

        list.findViewById(R.id.lookorderlist_online_table_layout1).performClick();
        View toPay = page(list, 0);
        waitUntil("to pay", () -> rows(toPay) == 1);
        row(toPay, 0).findViewById(R.id.adapter_lookorderlist_offline_topay).performClick();
        // The pay button passes the order id, its 159 total and channel type 7, the values the
        // payment screen starts from.
        PaySelectActivity pay = next(list, PaySelectActivity.class);
        assertEquals(unpaid, pay.getIntent().getStringExtra("orderId"));
        assertEquals("159", pay.getIntent().getStringExtra("payMoney"));
        assertEquals("7", pay.getIntent().getStringExtra("channelType"));
        // The online order is asked from the online detail endpoint
        assertNull(server.lastRequest("/login/order/getOrderById"));
        assertEquals(unpaid, server.lastRequest("/login/apiOrder/getOrderDetail").str("orderId"));

        // delivered and finished at the store: the finished tab offers after-sale
        OnlineOrderApi.setStatus(paid, "31");
        OnlineOrderApi.setStatus(paid, "100");
        // The finished tab is selected only after the status change, so its page loads with status
        // 100 already in place.
        list.findViewById(R.id.lookorderlist_online_table_layout4).performClick();
        View finished = page(list, 3);
        waitUntil("finished", () -> rows(finished) == 1);
        View done = row(finished, 0);
        assertEquals("已完成", text(done, R.id.adapter_lookorderlist_offline_orderstate));
        // A finished order has no refund button; after-sale is offered instead.
        assertEquals(View.GONE, done.findViewById(R.id.adapter_lookorderlist_offline_refund).getVisibility());
        done.findViewById(R.id.adapter_lookorderlist_offline_saleafter).performClick();
        Intent afterSale = shadowOf(list).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), afterSale.getComponent().getClassName());
        // The after-sale address is built on the test server's base address.
        assertEquals(server.url() + "/agreement/after-sale.html", afterSale.getStringExtra("url"));
        assertEquals("申请售后", afterSale.getStringExtra("title"));
    }

    /** Cancel: asked first, kept on "放弃取消", done on "确定取消"; refused for an order paid meanwhile. */
    @Test
    public void cancelAsksFirstAndIsRefusedForAnOrderPaidMeanwhile() {
        // Two unpaid orders are made. The first keeps its payment screen open so it can be paid
        // later; the second, being newer, is row 0 of the to-pay tab and is the one cancelled.
        login();
        PaySelectActivity payLater = OnlineOrders.confirmed("100001", 1);
        String paidMeanwhile = payLater.getIntent().getStringExtra("orderId");
        String cancelled = OnlineOrders.unpaid("100004", 2);

        ActivityController<LookOrderList_OnlineActivity> screen = OnlineOrders.orderList();
        answered();
        // a setting changed (or the process was restored): the list is built again and works as before
        screen.recreate();
        // The controller hands out the rebuilt activity here. A reference taken before recreate
        // would point at the destroyed one.
        LookOrderList_OnlineActivity list = screen.get();
        list.findViewById(R.id.lookorderlist_online_table_layout1).performClick();
        View toPay = page(list, 0);
        waitUntil("two to pay", () -> rows(toPay) == 2);
        row(toPay, 0).findViewById(R.id.adapter_lookorderlist_offline_cancel).performClick();
        assertEquals("是否确认取消订单", ((TextView) dialog(R.id.dialog_util_main_msg).findViewById(R.id.dialog_util_main_msg)).getText().toString());
        // The left button keeps the order, which the missing cancel request proves.
        dialog(R.id.dialog_util_main_left).findViewById(R.id.dialog_util_main_left).performClick();
        assertNull(server.lastRequest("/login/apiOrder/cancelOrder"));
        row(toPay, 0).findViewById(R.id.adapter_lookorderlist_offline_cancel).performClick();
        // The right button sends the cancel. The server sets status 0, and the list then reloads
        // down to one row.
        dialog(R.id.dialog_util_main_right).findViewById(R.id.dialog_util_main_right).performClick();
        waitUntil("cancelled", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", OnlineOrderApi.order(cancelled).getString("status"));
        waitUntil("list reloaded", () -> rows(toPay) == 1);

        // the other one is paid on its payment screen; the list still offers its cancel
        OnlineOrders.payWithLine(payLater);
        // Row 0 is now the order just paid, still shown with its cancel button. The request
        // reaches the server, which refuses it with a toast and keeps status 20.
        row(toPay, 0).findViewById(R.id.adapter_lookorderlist_offline_cancel).performClick();
        dialog(R.id.dialog_util_main_right).findViewById(R.id.dialog_util_main_right).performClick();
        waitUntil("refused", () -> "訂單狀態不可取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("20", OnlineOrderApi.order(paidMeanwhile).getString("status"));

        list.findViewById(R.id.lookorderlist_online_table_layout5).performClick();
        View all = page(list, 4);
        // Both orders appear in "all": the cancelled one first as the newer order, then the paid
        // one.
        waitUntil("all", () -> rows(all) == 2 && text(row(all, 0), R.id.adapter_lookorderlist_offline_orderstate).equals("已取消"));
        assertEquals("待配送", text(row(all, 1), R.id.adapter_lookorderlist_offline_orderstate));
    }
}

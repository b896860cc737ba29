/*
 * Runs scan & go orders through the order list and detail screens. OfflineOrders.order places each
 * order through the app's own scan flow. ScanGoApi and OrderApi then change the order's status on
 * the server while screens are open. The tests check what the list tabs, the detail screen and the
 * payment and QR intents show. In the list's ViewPager, page 0 holds orders to pay, page 2
 * finished orders and page 3 all orders, and tabs are switched by clicking table_layout1 to 3.
 * Each test calls login() before placing orders.
 */
package lanrotra.hanshow.com.smart_rt_mart.orders;

import static lanrotra.hanshow.com.smart_rt_mart.orders.OfflineOrders.page;
import static lanrotra.hanshow.com.smart_rt_mart.orders.OfflineOrders.row;
import static lanrotra.hanshow.com.smart_rt_mart.orders.OfflineOrders.rows;
import static lanrotra.hanshow.com.smart_rt_mart.orders.OfflineOrders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.PaySelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.LookOrderList_OfflineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderCheckActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailOfflineActivity;
import shopserver.OrderApi;
import shopserver.ScanGoApi;

/** Scan & go orders: the personal tab's scan & go orders, their tabs, detail, payment, check QR and cancel. */
public class OfflineOrdersTest extends AppTest {

    /** The personal tab's scan & go order entry, opened by the logged-in member (it opens on the "all" tab). */
    private static LookOrderList_OfflineActivity orderList() {
        // The main_layout4 click shows the personal tab, and its scan & go entry starts the list
        // activity that next() returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_layout4).performClick();
        main.findViewById(R.id.fragment_personal_order_scango_layout).performClick();
        return next(main, LookOrderList_OfflineActivity.class);
    }

    /** A finished and an unpaid order in the "all" tab, each in its own tab, an empty tab, and pay from the list. */
    @Test
    public void ordersAppearInTheirTabsAndTheUnpaidOneIsPaidFromTheList() {
        login();
        // 59 and 25 are the totals the confirm screen must show for one unit of each EAN; order()
        // waits for them before ordering.
        String finished = OfflineOrders.order("4710000000011", "59");
        // Status 50 followed by checkOut makes the first order finished, while the second stays
        // unpaid, so the all tab holds one of each.
        ScanGoApi.setStatus(finished, "50");
        OrderApi.checkOut(finished);
        String unpaid = OfflineOrders.order("4710000000059", "25");

        LookOrderList_OfflineActivity list = orderList();
        View all = page(list, 3);
        // The unpaid order, placed second, is row 0 and the finished one is row 1.
        waitUntil("all orders", () -> rows(all) == 2);
        View first = row(all, 0);
        assertEquals("內湖店", text(first, R.id.adapter_lookorderlist_offline_storename));
        assertEquals("未支付", text(first, R.id.adapter_lookorderlist_offline_orderstate));
        assertEquals("订单编号：" + ScanGoApi.order(unpaid).getString("code"), text(first, R.id.adapter_lookorderlist_offline_orderno));
        assertEquals("25", text(first, R.id.adapter_lookorderlist_offline_ordermoney));
        // Only the unpaid row offers cancel and the pay button; the finished row's next button is
        // GONE.
        assertEquals(View.VISIBLE, first.findViewById(R.id.adapter_lookorderlist_offline_cancel).getVisibility());
        assertEquals("去支付", text(first, R.id.adapter_lookorderlist_offline_nextbtn));
        View second = row(all, 1);
        assertEquals("已完成", text(second, R.id.adapter_lookorderlist_offline_orderstate));
        assertEquals(View.GONE, second.findViewById(R.id.adapter_lookorderlist_offline_nextbtn).getVisibility());

        // Each tab click loads its own page, so the waits poll the row count rather than reading
        // it once.
        list.findViewById(R.id.lookorderlist_offline_table_layout3).performClick();
        View done = page(list, 2);
        waitUntil("finished tab", () -> rows(done) == 1 && text(row(done, 0), R.id.adapter_lookorderlist_offline_orderstate).equals("已完成"));
        list.findViewById(R.id.lookorderlist_offline_table_layout2).performClick();
        View unverified = page(list, 1);
        // An empty page hides the ListView and shows the empty view, which is why rows() reports 0
        // for such a page.
        waitUntil("empty tab", () -> unverified.findViewById(R.id.fragment_lookorderlist_offline_listivew).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, unverified.findViewById(R.id.fragment_lookorderlist_offline_view).getVisibility());

        list.findViewById(R.id.lookorderlist_offline_table_layout1).performClick();
        View toPay = page(list, 0);
        waitUntil("unpaid tab", () -> rows(toPay) == 1);
        // Paying from the list starts PaySelectActivity with the order id, the amount 25 and
        // channelType 5 as string extras.
        row(toPay, 0).findViewById(R.id.adapter_lookorderlist_offline_nextbtn).performClick();
        PaySelectActivity pay = next(list, PaySelectActivity.class);
        assertEquals(unpaid, pay.getIntent().getStringExtra("orderId"));
        assertEquals("25", pay.getIntent().getStringExtra("payMoney"));
        assertEquals("5", pay.getIntent().getStringExtra("channelType"));
    }

    /** The unpaid order's detail pays; paid (by billing), the detail shows the check QR and opens it. */
    @Test
    public void detailPaysAnUnpaidOrderAndShowsThePaidOnesCheckQr() {
        login();
        String orderId = OfflineOrders.order("4710000000059", "25");
        LookOrderList_OfflineActivity list = orderList();
        View all = page(list, 3);
        waitUntil("order", () -> rows(all) == 1);
        row(all, 0).performClick();
        waitUntil("detail started", () -> shadowOf(list).peekNextStartedActivity() != null);
        // The detail is built from the intent the row click started, so the test keeps its
        // controller and can pause and resume it later.
        ActivityController<OrderDetailOfflineActivity> screen = Robolectric.buildActivity(OrderDetailOfflineActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        OrderDetailOfflineActivity detail = screen.get();
        String code = ScanGoApi.order(orderId).getString("code");
        // The order code appearing is the sign that the detail has loaded from the server.
        waitUntil("detail", () -> text(detail, R.id.orderdetail_ordercode).equals(code));
        assertEquals("25", text(detail, R.id.orderdetail_paymoney));
        // While unpaid, the check time shows the not-checked text, cancel is visible and the
        // bottom button offers payment.
        assertEquals("未核验", text(detail, R.id.orderdetail_ordercheck_time));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.orderdetail_bottombtn_cancel).getVisibility());
        assertEquals("去支付", text(detail, R.id.orderdetail_bottombtn));
        detail.findViewById(R.id.orderdetail_bottombtn).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PaySelectActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(orderId, pay.getStringExtra("orderId"));
        assertEquals("25", pay.getStringExtra("payMoney"));
        // The detail also passes payBonus, here 0, next to the full amount 25.
        assertEquals("0", pay.getStringExtra("payBonus"));
        assertEquals("5", pay.getStringExtra("channelType"));

        // The server marks the order paid behind the open detail; the pause and resume lead the
        // detail to show the check QR button and to hide cancel.
        ScanGoApi.setStatus(orderId, "50");
        screen.pause().resume();
        waitUntil("paid", () -> text(detail, R.id.orderdetail_bottombtn).equals("出场码"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.orderdetail_checklayout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.orderdetail_bottombtn_cancel).getVisibility());
        detail.findViewById(R.id.orderdetail_bottombtn).performClick();
        OrderCheckActivity check = next(detail, OrderCheckActivity.class);
        // The QR content is the literal prefix orderId: followed by the order's id.
        assertEquals("orderId:" + orderId, check.getIntent().getStringExtra("content"));
        assertEquals("核验码", text(check, R.id.ordercheck_title));
    }

    /** Cancel: an order paid meanwhile is refused at its detail; an unpaid one is cancelled from the list. */
    @Test
    public void cancelIsRefusedForAnOrderPaidMeanwhileAndDoneForAnUnpaidOne() {
        login();
        String paid = OfflineOrders.order("4710000000059", "25");
        // The detail is opened directly from an intent carrying orderId, without going through the
        // list.
        OrderDetailOfflineActivity detail = Robolectric.buildActivity(OrderDetailOfflineActivity.class,
                new Intent().putExtra("orderId", paid)).setup().get();
        waitUntil("detail", () -> text(detail, R.id.orderdetail_bottombtn).equals("去支付"));
        // The status changes after the detail has shown the pay button, so the screen still offers
        // cancel for an order the server now holds as paid.
        ScanGoApi.setStatus(paid, "50");
        detail.findViewById(R.id.orderdetail_bottombtn_cancel).performClick();
        OfflineOrders.dialog(R.id.dialog_util_main_right).findViewById(R.id.dialog_util_main_right).performClick();
        // The server refuses: the toast carries its message, the status stays 50 and the detail
        // stays open.
        waitUntil("refused", () -> "訂單狀態不可取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("50", ScanGoApi.order(paid).getString("status"));
        assertTrue(!detail.isFinishing());

        String unpaid = OfflineOrders.order("4710000000011", "59");
        // orderType 0 opens the list on the to-pay tab, which is read below as page 0.
        ActivityController<LookOrderList_OfflineActivity> screen = Robolectric.buildActivity(LookOrderList_OfflineActivity.class,
                new Intent().putExtra("orderType", 0)).setup();
        answered();
        // a setting changed (or the process was restored): the list is built again and works as before
        screen.recreate();
        // The list is read from screen.get() after recreate, so page() reaches the new instance's
        // pager and not the destroyed one's.
        LookOrderList_OfflineActivity list = screen.get();
        View toPay = page(list, 0);
        waitUntil("unpaid order", () -> rows(toPay) == 1);
        row(toPay, 0).findViewById(R.id.adapter_lookorderlist_offline_cancel).performClick();
        OfflineOrders.dialog(R.id.dialog_util_main_right).findViewById(R.id.dialog_util_main_right).performClick();
        waitUntil("cancelled", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // Status 0 is what the server holds after a cancel; the list then reloads and the to-pay
        // page empties.
        assertEquals("0", ScanGoApi.order(unpaid).getString("status"));
        waitUntil("list reloaded", () -> rows(toPay) == 0);
    }
}

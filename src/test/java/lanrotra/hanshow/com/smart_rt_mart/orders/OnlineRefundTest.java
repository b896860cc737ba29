/*
 * Checks refund requests on paid online orders through the list, the order detail and the refund
 * detail screens. Each test pays an order through OnlineOrders, opens the list on its to-deliver
 * tab with toDeliver, and follows each started screen with launch. The launch controllers allow
 * pause and resume, which make a screen load again. The order stored on the server, read back with
 * OnlineOrderApi, is the check of what the app sent, and OrderApi moves a refund through the
 * store's states. A request screen opened early shows that the server refuses a refund larger than
 * the amount paid.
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
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.LookOrderList_OnlineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailOnlineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailStatusActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderRefundDetaiActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderRefundRequestActivity;
import shopserver.OnlineOrderApi;
import shopserver.OrderApi;

/** Refunds of online orders: asking one, one larger than paid, the refund's detail and steps. */
public class OnlineRefundTest extends AppTest {

    /** The personal tab's online orders on the "to deliver" tab, its one order loaded. */
    private static ActivityController<LookOrderList_OnlineActivity> toDeliver() {
        // Opens the list and taps the to-deliver header (page 1). The wait relies on each test
        // having exactly one paid order, so a count of 1 means the page has loaded.
        ActivityController<LookOrderList_OnlineActivity> screen = OnlineOrders.orderList();
        screen.get().findViewById(R.id.lookorderlist_online_table_layout2).performClick();
        waitUntil("to deliver", () -> rows(page(screen.get(), 1)) == 1);
        return screen;
    }

    /** From the list's refund button: a reason is required, then the refund of what was paid is asked with it. */
    @Test
    public void aRefundIsAskedWithAReasonFromTheList() {
        login();
        String orderId = OnlineOrders.paid("100004", 2);
        ActivityController<LookOrderList_OnlineActivity> screen = toDeliver();
        View page = page(screen.get(), 1);
        row(page, 0).findViewById(R.id.adapter_lookorderlist_offline_refund).performClick();
        OrderRefundRequestActivity request = launch(screen.get(), OrderRefundRequestActivity.class).get();
        assertEquals(OnlineOrderApi.order(orderId).getString("code"), text(request, R.id.tv_order_no));
        assertEquals("待配送", text(request, R.id.tv_order_state));

        request.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle(); // a moment between two taps (the screen's buttons ignore a tap in the same frame)
        request.findViewById(R.id.tv_refund_reason).performClick();
        // The first reason in the dialog, 长时间没有送到, lands in the reason field.
        dialog(R.id.dialog_refund_reason_layout1).findViewById(R.id.dialog_refund_reason_layout1).performClick();
        assertEquals("长时间没有送到", text(request, R.id.tv_refund_reason));
        ((EditText) request.findViewById(R.id.et_refund_remark)).setText(" 等了三小時 ");
        request.findViewById(R.id.btn_confirm).performClick();
        dialog(R.id.dialog_util_right).findViewById(R.id.dialog_util_right).performClick();
        waitUntil("asked", request::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        JSONObject order = OnlineOrderApi.order(orderId);
        // refundStatus 1 marks a refund that has been asked. Its money is the whole 284 paid,
        // since no amount is entered on the screen.
        assertEquals("1", order.getString("refundStatus"));
        JSONObject refund = order.getJSONArray("orderRefundDTOList").getJSONObject(0);
        assertEquals("284", refund.getString("money"));
        assertEquals("长时间没有送到", refund.getString("reason"));
        assertEquals("等了三小時", refund.getString("remarks"));

        // Pause then resume makes the list load again. The row then reads 退款申请中 and hides its
        // refund button.
        screen.pause().resume();
        waitUntil("refund shown", () -> text(row(page, 0), R.id.adapter_lookorderlist_offline_orderstate).equals("退款申请中"));
        assertEquals(View.GONE, row(page, 0).findViewById(R.id.adapter_lookorderlist_offline_refund).getVisibility());
    }

    /** A refund larger than paid: a request screen opened before the order's money was asked back is refused. */
    @Test
    public void aSecondRefundLargerThanPaidIsRefused() {
        login();
        String orderId = OnlineOrders.paid("100001", 1);
        ActivityController<LookOrderList_OnlineActivity> screen = toDeliver();
        LookOrderList_OnlineActivity list = screen.get();
        View page = page(list, 1);
        row(page, 0).findViewById(R.id.adapter_lookorderlist_offline_refund).performClick();
        // This request screen is opened and left waiting before any refund exists.
        OrderRefundRequestActivity first = launch(list, OrderRefundRequestActivity.class).get();

        // meanwhile the whole 159 is asked back from the order's detail
        row(page, 0).performClick();
        OrderDetailOnlineActivity detail = launch(list, OrderDetailOnlineActivity.class).get();
        waitUntil("detail", () -> text(detail, R.id.orderdetail_order_status).equals("待配送"));
        detail.findViewById(R.id.orderdetail_refund).performClick();
        // requestRefund asks with reason 不想要了 and waits for that screen to close. The refund's
        // money is the full 159, as checked at the end.
        OnlineOrders.requestRefund(detail);

        first.findViewById(R.id.tv_refund_reason).performClick();
        dialog(R.id.dialog_refund_reason_layout3).findViewById(R.id.dialog_refund_reason_layout3).performClick();
        // The early screen now submits a second refund. With 159 already asked, any further money
        // would exceed the 159 paid.
        first.findViewById(R.id.btn_confirm).performClick();
        dialog(R.id.dialog_util_right).findViewById(R.id.dialog_util_right).performClick();
        waitUntil("refused", () -> "退款金額超過實付金額".equals(ShadowToast.getTextOfLatestToast()));
        // A refused request leaves the screen open, and the order keeps only the first refund.
        assertFalse(first.isFinishing());
        assertEquals(1, OnlineOrderApi.order(orderId).getJSONArray("orderRefundDTOList").size());
        assertEquals("159", OnlineOrderApi.order(orderId).getJSONArray("orderRefundDTOList").getJSONObject(0).getString("money"));
    }

    /** The detail's refund row opens the refund (goods, money, status), and its own steps; it follows the store's handling. */
    @Test
    public void theRefundsDetailAndStepsFollowTheStore() {
        login();
        String orderId = OnlineOrders.paid("100004", 2);
        LookOrderList_OnlineActivity list = toDeliver().get();
        row(page(list, 1), 0).performClick();
        ActivityController<OrderDetailOnlineActivity> screen = launch(list, OrderDetailOnlineActivity.class);
        OrderDetailOnlineActivity detail = screen.get();
        waitUntil("detail", () -> text(detail, R.id.orderdetail_order_status).equals("待配送"));
        // The detail's refund list is hidden while the order has no refund.
        assertEquals(View.GONE, detail.findViewById(R.id.orderdetail_returnlist).getVisibility());
        detail.findViewById(R.id.orderdetail_refund).performClick();
        OnlineOrders.requestRefund(detail);
        JSONObject refund = OnlineOrderApi.order(orderId).getJSONArray("orderRefundDTOList").getJSONObject(0);

        // Pausing and resuming the detail makes it load again, which brings the new refund into
        // its list.
        screen.pause().resume();
        ListView refunds = detail.findViewById(R.id.orderdetail_returnlist);
        waitUntil("refund row", () -> refunds.getVisibility() == View.VISIBLE && refunds.getAdapter().getCount() == 1);
        View row = refunds.getAdapter().getView(0, null, refunds);
        assertEquals(refund.getString("code"), text(row, R.id.item_refundorder_no));
        assertEquals("退款申请中", text(row, R.id.item_refundorder_state));
        // The row counts the order's 2 units and shows the whole 284 asked.
        assertEquals("共2件商品", text(row, R.id.item_refundorder_goodscount));
        assertEquals("284", text(row, R.id.item_refundorder_money));
        // A tap on the refund row opens that refund's detail screen.
        refunds.performItemClick(row, 0, 0);
        ActivityController<OrderRefundDetaiActivity> refundScreen = launch(detail, OrderRefundDetaiActivity.class);
        OrderRefundDetaiActivity refundDetail = refundScreen.get();
        waitUntil("refund", () -> text(refundDetail, R.id.tv_order_status).equals("退款申请中"));
        assertEquals(refund.getString("code"), text(refundDetail, R.id.tv_order_no));
        assertEquals("284", text(refundDetail, R.id.tv_order_money));
        ListView goods = refundDetail.findViewById(R.id.listview_goods);
        View line = goods.getAdapter().getView(0, null, goods);
        assertEquals("鮮乳 936ml", text(line, R.id.adapter_orderconfirm_offline_name));
        assertEquals("x2", text(line, R.id.adapter_orderconfirm_offline_number));
        assertEquals("184", text(line, R.id.adapter_orderconfirm_offline_price));

        refundDetail.findViewById(R.id.layout_order_state).performClick();
        // Before the store acts, the steps list has only the asked step.
        OrderDetailStatusActivity asked = launch(refundDetail, OrderDetailStatusActivity.class).get();
        waitUntil("steps", () -> !steps(asked).isEmpty());
        assertEquals(Collections.singletonList("退款申请中"), steps(asked));

        // the store refuses it
        OrderApi.setRefundStatus(refund.getString("id"), "2");
        // Setting status 2 and then 4 produces the three steps asserted below, ending in 退款失败.
        OrderApi.setRefundStatus(refund.getString("id"), "4");
        // Pause and resume make the refund screen fetch its state again.
        refundScreen.pause().resume();
        waitUntil("failed", () -> text(refundDetail, R.id.tv_order_status).equals("退款失败"));
        refundDetail.findViewById(R.id.layout_order_state).performClick();
        OrderDetailStatusActivity handled = launch(refundDetail, OrderDetailStatusActivity.class).get();
        waitUntil("steps", () -> steps(handled).size() == 3);
        assertEquals(Arrays.asList("退款申请中", "退款中", "退款失败"), steps(handled));
        // The steps are fetched with the refund's id sent as orderId, not the order's id.
        assertEquals(refund.getString("id"), server.lastRequest("/login/apiOrder/getOrderOperateList").str("orderId"));
    }
}

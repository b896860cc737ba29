/*
 * Checks the in-store purchase history reached from the personal tab, and the detail of one
 * purchase. history opens the list from a fresh MainActivity. The list and its detail fill from
 * the test server's seeded POS transactions, so checks wait for the server's answer first. row
 * builds a list row from the adapter with no recycled view, as the list itself would.
 */
package lanrotra.hanshow.com.smart_rt_mart.orders;

import static lanrotra.hanshow.com.smart_rt_mart.orders.OfflineOrders.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderCheckActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailForPosActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderListForPosActivity;

/** The in-store (POS) purchase history of the member's code, from the personal tab. */
public class PosOrdersTest extends AppTest {

    /** The logged-in member opens the personal tab's in-store purchases. */
    private static OrderListForPosActivity history() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_layout4).performClick();
        main.findViewById(R.id.fragment_personal_order_pos_layout).performClick();
        return next(main, OrderListForPosActivity.class);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The two seeded purchases, newest first; the newest one's goods, tender, invoice and its order code. */
    @Test
    public void purchasesNewestFirstAndTheDetailOfOne() {
        login();
        OrderListForPosActivity list = history();
        ListView purchases = list.findViewById(R.id.orderlist_pos_listivew);
        // The count waits for the server's answer, and the request must carry the member code
        // T10001.
        waitUntil("purchases", () -> purchases.getAdapter().getCount() == 2);
        assertEquals("T10001", server.lastRequest("/member/extend/record").str("userCode"));
        View newest = row(purchases, 0);
        assertEquals("中山店", text(newest, R.id.adapter_orderlist_pos_storename));
        // The amount is the currency string from resources followed by the number.
        assertEquals(list.getString(R.string.money) + "239", text(newest, R.id.adapter_orderlist_pos_money));
        assertEquals("內湖店", text(row(purchases, 1), R.id.adapter_orderlist_pos_storename));

        newest.performClick();
        OrderDetailForPosActivity detail = next(list, OrderDetailForPosActivity.class);
        ListView goods = detail.findViewById(R.id.orderdetail_pos_goodslist);
        // Waiting for the adapter keeps the count from being read before the detail is filled.
        waitUntil("goods", () -> goods.getAdapter() != null);
        assertEquals(1, goods.getAdapter().getCount());
        assertEquals("洗衣精 2000g", text(row(goods, 0), R.id.adapter_orderconfirm_offline_name));
        ListView tenders = detail.findViewById(R.id.orderdetail_pos_money_lv);
        assertEquals("信用卡", text(row(tenders, 0), R.id.item_pos_money_right));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pos_employee_layout).getVisibility());
        // Trimmed, so whitespace around the invoice label does not affect the check.
        assertEquals("捐赠", text(detail, R.id.orderdetail_invoice).trim());
        assertEquals("2048", text(detail, R.id.orderdetail_pos_ordercode));

        detail.findViewById(R.id.orderdetail_bottombtn).performClick();
        OrderCheckActivity code = next(detail, OrderCheckActivity.class);
        // The order code screen receives the full purchase code, which ends in the 2048 the detail
        // shows.
        assertEquals("RT2025051200052048", code.getIntent().getStringExtra("content"));
        assertEquals("订单码", text(code, R.id.ordercheck_title));
    }

    /** An empty list: a member code with no in-store purchases shows the no-data view. */
    @Test
    public void noPurchasesShowsTheEmptyView() {
        // Clearing the seeded transactions before login and before the list opens makes the server
        // answer with no purchases.
        server.state().posTransactions().clear();
        login();
        OrderListForPosActivity list = history();
        // Once the empty answer arrives the list is hidden, and the no-data view is shown in its
        // place.
        waitUntil("empty list", () -> list.findViewById(R.id.orderlist_pos_listivew).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.orderlist_pos_nodata).getVisibility());
    }
}

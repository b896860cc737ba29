/*
 * Runs a member's whole delivery purchase across the main screen, the cart tab, the order
 * confirmation, the address picker, the time-slot dialog and the payment screen. It then reads the
 * order the fake shop server created. Each step waits for the screen's own text, such as the badge
 * count, the totals or the address label, because the data arrives asynchronously. Moves between
 * activities go through Checkout.launch and Checkout.returnResult. Amounts are checked twice, as
 * the app shows them and as the server stored them, so a difference between client and server
 * pricing fails the test.
 */
package lanrotra.hanshow.com.smart_rt_mart.pay;

import static lanrotra.hanshow.com.smart_rt_mart.goods.GoodsSteps.look;
import static lanrotra.hanshow.com.smart_rt_mart.goods.GoodsSteps.row;
import static lanrotra.hanshow.com.smart_rt_mart.pay.Checkout.launch;
import static lanrotra.hanshow.com.smart_rt_mart.pay.Checkout.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.PaySelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.address.AddressReceiveSelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.OrderConfirm_OnlineCartActivity;
import lanrotra.hanshow.com.smart_rt_mart.goods.GoodsSteps;
import lanrotra.hanshow.com.smart_rt_mart.view.dialog.CartGoodsNumberManualModifyDialog;
import shopserver.CartApi;
import shopserver.OnlineOrderApi;

/** The online cart's goods confirmed as a delivery order (address, slot, coupon) and created on the server. */
public class CheckoutTest extends AppTest {

    /**
     * The cart badge on the main screen, trimmed; the test expects it to read 1 and then 2 as the
     * two goods are added.
     */
    private static String badge(MainActivity main) {
        return ((TextView) main.findViewById(R.id.main_cart_red)).getText().toString().trim();
    }

    /** The whole job: two goods into the cart, a quantity changed, an address, a slot and the coupon, payment. */
    @Test
    public void twoGoodsAQuantityAnAddressASlotAndTheCouponReachPayment() {
        login();
        // The address is saved on the server first, so the address picker later lists exactly one
        // entry.
        Checkout.airport();
        MainActivity main = GoodsSteps.mainInRange().get();
        View classify = main.classifyFragment.getView();
        ListView right = classify.findViewById(R.id.fragment_classify_listview_right);
        row(right, "高麗菜 1顆").findViewById(R.id.adapter_main_classify_listview_right_add).performClick();
        waitUntil("one in the cart", () -> badge(main).equals("1"));
        look(600);
        // Switching the left category to 飲料零食 makes the right list show the milk.
        row(classify.findViewById(R.id.fragment_classify_listview_left2), "飲料零食").performClick();
        row(right, "鮮乳 936ml").findViewById(R.id.adapter_main_classify_listview_right_add).performClick();
        waitUntil("two in the cart", () -> badge(main).equals("2"));

        // the cart tab: five bottles of milk
        main.findViewById(R.id.main_layout3).performClick();
        View cart = main.cartFragment.getView();
        TextView total = cart.findViewById(R.id.main_cart_summoney);
        // 137 is one of each good (45 + 92); the test also waits until no dialog is showing, so
        // the getLatestDialog call below returns the quantity dialog and not a loading one.
        waitUntil("cart loaded", () -> total.getText().toString().equals("137")
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        row(cart.findViewById(R.id.main_cart_goodslist), "鮮乳 936ml").findViewById(R.id.adpter_cart_number).performClick();
        CartGoodsNumberManualModifyDialog quantity = (CartGoodsNumberManualModifyDialog) ShadowDialog.getLatestDialog();
        quantity.getEditText().setText("5");
        quantity.findViewById(R.id.dialog_confirm).performClick();
        waitUntil("45 + 5 × 92", () -> total.getText().toString().equals("505"));
        cart.findViewById(R.id.main_cart_pay).performClick();
        ActivityController<OrderConfirm_OnlineCartActivity> confirm = launch(main, OrderConfirm_OnlineCartActivity.class);
        OrderConfirm_OnlineCartActivity screen = confirm.get();

        // the server's prices: goods 505, delivery 100 (free only from 1500), its best coupon C1001 (50 off from 500)
        waitUntil("priced", () -> text(screen, R.id.confirmorder_online_sunmoney).equals("555"));
        assertEquals("505", text(screen, R.id.confirmorder_online_money_goods));
        assertEquals("100", text(screen, R.id.confirmorder_online_money_post));
        assertEquals("50", text(screen, R.id.confirmorder_online_money_coupon));

        // no address chosen yet: paying asks for one
        waitUntil("saved address known", () -> text(screen, R.id.main_cart_clentname).equals("选择收货地址"));
        screen.findViewById(R.id.confirmorder_online_pay).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.main_cart_address).performClick();
        AddressReceiveSelectActivity select = launch(screen, AddressReceiveSelectActivity.class).get();
        ListView addresses = select.findViewById(R.id.address_select_listview);
        waitUntil("the address", () -> addresses.getChildCount() == 1);
        addresses.performItemClick(addresses.getChildAt(0), 0, 0);
        // returnResult pauses and resumes the confirmation around the picker's result, as the
        // system would, and the label then shows the chosen address.
        Checkout.returnResult(confirm, select);
        assertEquals("松山機場 1樓", text(screen, R.id.main_cart_clentname));

        // tomorrow 9:00 - 10:00
        screen.findViewById(R.id.main_cart_posttime_layout).performClick();
        Dialog slots = ShadowDialog.getLatestDialog();
        ListView days = slots.findViewById(R.id.dialog_timeselect_left);
        int tomorrow = 0;
        // Searches the day list for the row whose text contains 明日 instead of assuming its
        // position.
        while (!screenText(days.getAdapter().getView(tomorrow, null, days)).contains("明日")) {
            tomorrow++;
        }
        // Picks that day and then its first slot, whose label is expected to end with 9:00 -
        // 10:00.
        days.performItemClick(null, tomorrow, 0);
        ((ListView) slots.findViewById(R.id.dialog_timeselect_right)).performItemClick(null, 0, 0);
        assertTrue(text(screen, R.id.main_cart_posttime_time).endsWith("9:00 - 10:00"));

        ActivityController<PaySelectActivity> payment = Checkout.toPayment(screen);
        // The payment screen receives the total and a channelType of "7" through its intent.
        assertEquals("555", payment.getIntent().getStringExtra("payMoney"));
        assertEquals("7", payment.getIntent().getStringExtra("channelType"));
        assertEquals("555", text(payment.get(), R.id.selectpay_online_paymoney));

        // the order the server made: its own totals, the delivery, the coupon used, the lines gone from the cart
        JSONObject order = OnlineOrderApi.order(payment.getIntent().getStringExtra("orderId"));
        // The server's own sums match the screen: 505 for goods, 100 for delivery and 50 off give
        // 555, using coupon C1001.
        assertEquals("10", order.getString("status"));
        assertEquals("505", order.getString("totalMoney"));
        assertEquals("100", order.getString("deliveryMoney"));
        assertEquals("50", order.getString("totalCouponValue"));
        assertEquals("555", order.getString("payableMoney"));
        assertEquals("C1001", order.getString("couponId"));
        // The expected slot start is tomorrow's date as yyyy-MM-dd plus 09:00:00, taken from the
        // test's clock.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 1);
        JSONObject delivery = order.getJSONObject("orderDeliberyDTO");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 09:00:00", delivery.getString("deliveryStartTime"));
        assertEquals("松山機場 1樓", delivery.getString("addressDetail"));
        assertEquals(2, order.getJSONArray("orderItemDTOList").size());
        // Creating the order removed both lines from member 10001's online cart.
        assertTrue(CartApi.cart(server.state(), "10001").lines.isEmpty());
    }
}

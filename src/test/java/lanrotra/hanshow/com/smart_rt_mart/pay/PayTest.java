/*
 * Drives the payment screen of a confirmed online order in Robolectric against the test's fake
 * shop server. orderToPay sets up the state each test shares: it logs in, puts one item in the
 * cart, confirms delivery and opens the payment screen, keeping its controller, activity and order
 * id in fields. Each test then picks an option, presses pay and reads the started intent through
 * opened(). It checks that intent against the payment request the fake server recorded and against
 * the order's status. The return to the screen is simulated with pause/resume or newIntent, after
 * which the tests expect status queries or a confirmPay request.
 */
package lanrotra.hanshow.com.smart_rt_mart.pay;

import static lanrotra.hanshow.com.smart_rt_mart.pay.Checkout.launch;
import static lanrotra.hanshow.com.smart_rt_mart.pay.Checkout.started;
import static lanrotra.hanshow.com.smart_rt_mart.pay.Checkout.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.H5Activity;
import lanrotra.hanshow.com.smart_rt_mart.activity.PaySelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailOnlineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.PaySuccessOnlineActivity;
import shopserver.MemberApi;
import shopserver.OnlineOrderApi;

/** Paying an online order: the payment texts, saved cards, LINE Pay, JKO Pay, a card; the success screen. */
public class PayTest extends AppTest {

    /**
     * Kept so a test can pause, resume or hand a new intent to the same screen; pay is its
     * activity.
     */
    private ActivityController<PaySelectActivity> payment;
    private PaySelectActivity pay;
    /**
     * Taken from the screen's own launch extra, so server lookups and the extras of later screens
     * can be compared against the order actually shown.
     */
    private String orderId;

    /** A banana (59) with delivery (100) confirmed: the payment screen of the order. */
    private void orderToPay() {
        login();
        Checkout.inCart("100001", 1);
        Checkout.deliverToAirport();
        payment = Checkout.toPayment(Checkout.confirm().get());
        pay = payment.get();
        orderId = payment.getIntent().getStringExtra("orderId");
        // The saved card loads asynchronously, so the tests wait for it before clicking anything;
        // the spaces between the card name and the masked number are part of the expected text.
        waitUntil("the saved card", () -> text(pay, R.id.selectpay_bankcard_tv).equals("VISA 信用卡    ************1234"));
    }

    private Intent opened() {
        // peek leaves the recorded start in place, and getNextStartedActivity then consumes it, so
        // a later call sees only starts made after this one.
        waitUntil("an app or page opened", () -> shadowOf(pay).peekNextStartedActivity() != null);
        return shadowOf(pay).getNextStartedActivity();
    }

    private long statusQueries() {
        // Counts every status query the fake server received during the whole test, not only those
        // after the return.
        return server.requests().stream().filter(r -> r.path().equals("/login/order/queryOrderPayStatus")).count();
    }

    @Test
    public void linePayStaysUnpaidAndLeadsToTheOrderDetail() {
        orderToPay();
        // 59 for the item plus 100 for delivery gives 159.
        assertEquals("159", text(pay, R.id.selectpay_online_paymoney));
        waitUntil("payment texts", () -> text(pay, R.id.selectpay_online_line_text).equals("LINE Pay 付款享1%點數回饋"));
        assertEquals("街口支付 首次付款折30元", text(pay, R.id.selectpay_online_jiekou_text));
        assertEquals("信用卡付款 滿1000回饋50點", text(pay, R.id.selectpay_online_ali_text));

        // With the package marked installed, pressing pay opens the app's link instead of an
        // install prompt.
        Checkout.installed("jp.naver.line.android", 230);
        pay.findViewById(R.id.selectpay_online_line).performClick();
        pay.findViewById(R.id.selectpay_online_pay).performClick();
        Intent line = opened();
        // Index 0 because this is the test's first payment request.
        JSONObject request = OnlineOrderApi.payments().get(0);
        assertEquals(Intent.ACTION_VIEW, line.getAction());
        assertEquals(request.getString("url"), line.getDataString());
        assertTrue(line.getDataString().startsWith(server.url() + "/pay/linepay.html?transactionId="));
        assertEquals(159, request.getIntValue("payMoney"));
        // Starting a payment leaves the order at status "11"; only a paid order moves on.
        assertEquals("11", OnlineOrderApi.order(orderId).getString("status"));

        // back from LINE without paying: the app asks until it gives up, then shows the order
        payment.pause().resume();
        Checkout.pollUntil("the order detail", () -> started(pay, OrderDetailOnlineActivity.class));
        assertEquals(orderId, shadowOf(pay).getNextStartedActivity().getStringExtra("orderId"));
        // The screen gives up after 15 unpaid answers and opens the order detail, and the order is
        // still unpaid.
        assertEquals(15, statusQueries());
        assertEquals("11", OnlineOrderApi.order(orderId).getString("status"));
    }

    @Test
    public void jkoPaidByTheProviderComesBackThroughTheLinkToTheSuccessScreen() {
        orderToPay();
        // Without the JKO app, the JKO install prompt
        pay.findViewById(R.id.selectpay_online_jiekou).performClick();
        pay.findViewById(R.id.selectpay_online_pay).performClick();
        waitUntil("install prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("街口支付", shadowOf(prompt).getTitle().toString());
        // The negative button closes the prompt without leaving the screen, so the same option
        // stays selected for the next press.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        Checkout.installed("com.jkos.app", 1);
        pay.findViewById(R.id.selectpay_online_pay).performClick();
        Intent jko = opened();
        // Index 1: the press that ended at the install prompt already left one payment request.
        JSONObject request = OnlineOrderApi.payments().get(1);
        // The app's link wraps the server's payment url behind the app's own scheme.
        assertEquals("jkos://OnlinePay/" + request.getString("url"), jko.getDataString());

        // the provider took the money (test code only); JKO comes back through the app's link
        OnlineOrderApi.paymentPaid(orderId);
        Intent back = new Intent(Intent.ACTION_VIEW,
                Uri.parse("shopapp://pay.example?orderId=" + orderId + "&transactionId=" + request.getString("transactionId")));
        // Checks that the manifest routes this link to the payment screen, so handing it over with
        // newIntent matches what the system would do.
        assertEquals(PaySelectActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(back, 0).activityInfo.name);
        payment.newIntent(back);
        PaySuccessOnlineActivity success = launch(pay, PaySuccessOnlineActivity.class).get();
        // The returned transactionId is what the screen confirms with the server.
        assertEquals(request.getString("transactionId"), server.lastRequest("/login/order/confirmPay").str("transactionId"));
        assertEquals("159", text(success, R.id.paysuccess_online_paymoney));
        JSONObject order = OnlineOrderApi.order(orderId);
        // A confirmed payment moves the order from "11" to "20", and the pay name records the
        // chosen option.
        assertEquals("20", order.getString("status"));
        assertEquals("街口支付", order.getJSONArray("orderPayDTOList").getJSONObject(0).getString("payName"));

        // The order from the success screen
        success.findViewById(R.id.paysuccess_online_toorder).performClick();
        assertEquals(orderId, launch(success, OrderDetailOnlineActivity.class).getIntent().getStringExtra("orderId"));
    }

    /** A card added on the bank's page is the one chosen; paying by card opens the bank's 3-D page. */
    @Test
    public void aNewCardIsChosenAndACardPaymentOpensTheBanksPage() {
        orderToPay();
        pay.findViewById(R.id.selectpay_bankcard_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_payselect_bankcard_select_botview).performClick();
        Intent page = opened();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url.startsWith(server.url() + "/card/bind.html"));
        // The bindId from the binding page's url is the key the fake server completes the binding
        // under.
        MemberApi.completeBinding(Uri.parse(url).getQueryParameter("bindId"), "MASTER 信用卡", "************5678");
        // Coming back from the binding page makes the screen reload the cards and select the new
        // one.
        payment.pause().resume();
        waitUntil("the new card chosen", () -> text(pay, R.id.selectpay_bankcard_tv).equals("MASTER 信用卡    ************5678"));

        pay.findViewById(R.id.selectpay_online_ali).performClick();
        pay.findViewById(R.id.selectpay_online_pay).performClick();
        Intent bank = opened();
        assertEquals(H5Activity.class.getName(), bank.getComponent().getClassName());
        assertEquals(OnlineOrderApi.payments().get(0).getString("url"), bank.getStringExtra("url"));
        assertTrue(bank.getStringExtra("url").startsWith(server.url() + "/pay/card3d.html"));
        // The card token is "card-" plus the bindId, so the payment uses the card bound above and
        // not the first saved card.
        assertEquals("card-" + Uri.parse(url).getQueryParameter("bindId"), server.lastRequest("/login/order/orderApposPay").str("cardToken"));
        assertEquals("信用卡", OnlineOrderApi.payments().get(0).getString("payName"));
    }
}

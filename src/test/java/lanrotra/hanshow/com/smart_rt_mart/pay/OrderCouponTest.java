/*
 * Checks how the choice made on the coupon screen changes an online order's price, both on the
 * confirmation screen and on the order the server creates. A field holds the confirmation
 * controller: openCoupons starts the coupon screen from it, page waits for one fragment's list to
 * load, and Checkout.returnResult hands the choice back. The cart lines and the delivery address
 * are set through Checkout before the confirmation is built, so its first pricing already includes
 * the server's best coupon.
 */
package lanrotra.hanshow.com.smart_rt_mart.pay;

import static lanrotra.hanshow.com.smart_rt_mart.pay.Checkout.launch;
import static lanrotra.hanshow.com.smart_rt_mart.pay.Checkout.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.PaySelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.OnlineCart_CouponSelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.OrderConfirm_OnlineCartActivity;
import lanrotra.hanshow.com.smart_rt_mart.fragment.OnLineCart_CouponSelect_UnUsableFragment;
import lanrotra.hanshow.com.smart_rt_mart.fragment.OnLineCart_CouponSelect_UsableFragment;
import shopserver.OnlineOrderApi;

/** The coupon of an online order, chosen on the coupon screen (usable and unusable lists). */
public class OrderCouponTest extends AppTest {

    /**
     * Each test sets this from Checkout.confirm() before calling openCoupons or sum, which both
     * read it.
     */
    private ActivityController<OrderConfirm_OnlineCartActivity> confirm;

    private OnlineCart_CouponSelectActivity openCoupons() {
        confirm.get().findViewById(R.id.confirmorder_online_couponview).performClick();
        return launch(confirm.get(), OnlineCart_CouponSelectActivity.class).get();
    }

    /** The list of the coupon screen's page (its coupons loaded). */
    private static ListView page(OnlineCart_CouponSelectActivity coupons, Class<? extends Fragment> type) {
        // A one-element array lets the lambda keep the view it finds; a fragment counts only once
        // it has a view, and a non-empty usable header shows that the coupons have arrived.
        View[] view = new View[1];
        waitUntil("coupons", () -> {
            for (Fragment fragment : coupons.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    view[0] = fragment.getView();
                }
            }
            return view[0] != null && !text(coupons, R.id.selectcoupon_onlinecart_usable_tv).isEmpty();
        });
        return view[0].findViewById(R.id.fragment_onlinecart_selectcoupon_listview);
    }

    private String sum() {
        return text(confirm.get(), R.id.confirmorder_online_sunmoney);
    }

    /** Choosing "no coupon" and then the coupon picked again both change the amount; the order takes the last choice. */
    @Test
    public void noCouponThenTheCouponAgain() {
        login();
        Checkout.inCart("100004", 6);
        Checkout.deliverToAirport();
        confirm = Checkout.confirm();
        // 6 × 92 = 552 + delivery 100, less the best coupon C1001 (50 off from 500)
        waitUntil("coupon applied", () -> sum().equals("602"));

        OnlineCart_CouponSelectActivity coupons = openCoupons();
        ListView usable = page(coupons, OnLineCart_CouponSelect_UsableFragment.class);
        // One usable coupon, listed with its 滿500折50 rule.
        assertEquals("可使用的优惠券(1)", text(coupons, R.id.selectcoupon_onlinecart_usable_tv));
        assertTrue(screenText(usable.getAdapter().getView(0, null, usable)).contains("滿500折50"));
        ((View) usable.getParent()).findViewById(R.id.fragment_onlinecart_selectcoupon_checkbox).performClick();
        Checkout.returnResult(confirm, coupons);
        assertEquals("652", sum());
        assertEquals("无可用优惠券", text(confirm.get(), R.id.confirmorder_online_coupon_use));

        coupons = openCoupons();
        usable = page(coupons, OnLineCart_CouponSelect_UsableFragment.class);
        // The row's own checkbox picks the coupon again, bringing the sum back to 602 and the
        // label to "- $ 50".
        usable.getAdapter().getView(0, null, usable).findViewById(R.id.adapter_onlinecart_selectcoupon_checkbox).performClick();
        Checkout.returnResult(confirm, coupons);
        assertEquals("602", sum());
        assertEquals("- $ 50", text(confirm.get(), R.id.confirmorder_online_coupon_use));

        // The server's order keeps the last choice: 602 to pay and 50 off.
        ActivityController<PaySelectActivity> payment = Checkout.toPayment(confirm.get());
        assertEquals("602", payment.getIntent().getStringExtra("payMoney"));
        assertEquals("50", OnlineOrderApi.order(payment.getIntent().getStringExtra("orderId")).getString("totalCouponValue"));
    }

    /** A coupon below its threshold (C1001 from NT$500) is not applied and is listed as unusable. */
    @Test
    public void aCouponBelowItsThresholdIsNotUsable() {
        login();
        Checkout.inCart("100004", 1);
        Checkout.deliverToAirport();
        confirm = Checkout.confirm();
        // One milk costs 92 + 100 = 192, less than the 500 threshold, so no coupon is applied.
        waitUntil("no coupon for 92 + 100", () -> sum().equals("192")
                && text(confirm.get(), R.id.confirmorder_online_coupon_use).equals("无可用优惠券"));

        OnlineCart_CouponSelectActivity coupons = openCoupons();
        ListView unusable = page(coupons, OnLineCart_CouponSelect_UnUsableFragment.class);
        // The usable header carries no count, while the unusable one shows a single coupon.
        assertEquals("可使用的优惠券", text(coupons, R.id.selectcoupon_onlinecart_usable_tv));
        assertEquals("不可使用的优惠券(1)", text(coupons, R.id.selectcoupon_onlinecart_unusable_tv));
        assertTrue(screenText(unusable.getAdapter().getView(0, null, unusable)).contains("滿500折50"));

        ActivityController<PaySelectActivity> payment = Checkout.toPayment(confirm.get());
        assertEquals("192", payment.getIntent().getStringExtra("payMoney"));
        // The created order has no couponId.
        assertEquals(null, OnlineOrderApi.order(payment.getIntent().getStringExtra("orderId")).getString("couponId"));
    }
}

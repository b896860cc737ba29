/*
 * Drives a scan & go purchase through the real screens under Robolectric and pays it in full with
 * a scanned third-party coupon and bonus points. scanGoOrderToPay walks the scanner, the cart and
 * the confirmation screens to the payment screen. Each test then changes that screen and checks
 * both its labels and the server's order, read through ScanGoApi. Each move between screens waits
 * for the started intent through Checkout.launch, because the screens load their data
 * asynchronously. The coupon scanner's result is handed to the payment screen by hand with
 * receiveResult, since nothing delivers it in a test.
 */
package lanrotra.hanshow.com.smart_rt_mart.pay;

import static lanrotra.hanshow.com.smart_rt_mart.pay.Checkout.launch;
import static lanrotra.hanshow.com.smart_rt_mart.pay.Checkout.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.PaySelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailOfflineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.OrderConfirm_ScanCartActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.PaySuccessOffLineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanCartActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanCodeActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanCouponActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreBean;
import shopserver.ScanGoApi;

/** A scan & go order paid in full with a third-party coupon and bonus points; the in-store success screen. */
public class BonusPayTest extends AppTest {

    /** A banana (59) scanned in 內湖店 and confirmed: the payment screen of the scan & go order. */
    private static PaySelectActivity scanGoOrderToPay() {
        login();
        // Granted before the scanner is built, so ScanCodeActivity starts with the camera
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // on silent: the scanner vibrates instead of beeping (Robolectric's player can't read the beep)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The store extra tells the scanner which shop the goods are scanned in; id "1" is the
        // same store later passed to ScanGoApi.cartOf("10001", "1").
        StoreBean store = new StoreBean();
        store.setId("1");
        store.setName("內湖店");
        store.setDistance("-1");
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, new Intent().putExtra("storeBean", store)).setup().get();
        // The store dialog shows up asynchronously, so the test waits until it is shown and has
        // its confirm button before clicking.
        waitUntil("store dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_scan_store_one_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_scan_store_one_confirm).performClick();
        // Manual entry avoids the camera: open the edit box, type the barcode, then search.
        scan.findViewById(R.id.main_scan_manualedit).performClick();
        ((EditText) scan.findViewById(R.id.main_scan_manualedit_edit)).setText("4710000000011");
        scan.findViewById(R.id.main_scan_manualedit_search).performClick();
        // The looked-up goods' name appearing shows that the server answered the search.
        waitUntil("banana", () -> text(scan, R.id.main_scan_addgoodsview_name).equals("台灣香蕉 1串"));
        scan.findViewById(R.id.main_scan_cart).performClick();
        ScanCartActivity cart = next(scan, ScanCartActivity.class);
        waitUntil("cart", () -> ((ListView) cart.findViewById(R.id.scancart_goodslist)).getAdapter().getCount() == 1);
        cart.findViewById(R.id.scancart_topay).performClick();
        OrderConfirm_ScanCartActivity confirm = next(cart, OrderConfirm_ScanCartActivity.class);
        // The confirmed total must be 59, the one banana; every later amount is derived from it.
        waitUntil("totals", () -> text(confirm, R.id.confirmorder_scan_sunmoney).equals("59"));
        confirm.findViewById(R.id.confirmorder_scan_pay).performClick();
        // The payment screen is built from the intent the confirmation started, so it carries the
        // orderId extra the tests read.
        return launch(confirm, PaySelectActivity.class).get();
    }

    /** The coupon scanner's answer handed back to the payment screen (request 110), as the system does. */
    private static void scanThirdCoupon(PaySelectActivity pay, String code) {
        // The coupon row starts ScanCouponActivity; handleDecode is then fed a CODE_128 result
        // directly instead of a camera frame.
        pay.findViewById(R.id.confirmorder_online_coupon_right_text).performClick();
        ScanCouponActivity scanner = launch(pay, ScanCouponActivity.class).get();
        scanner.handleDecode(new Result(code, null, null, BarcodeFormat.CODE_128), null);
        // The scanner's result code and intent are read only after it is finishing, and are then
        // passed to the payment screen.
        waitUntil("coupon read", scanner::isFinishing);
        shadowOf(pay).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /**
     * The pay button's label ends with the amount still owed, for example "$ 59.0" with nothing
     * taken off.
     */
    private static String button(PaySelectActivity pay) {
        return text(pay, R.id.selectpay_online_pay);
    }

    /** A third-party coupon (NT$20, taken off and put back once) and 39 bonus points pay the 59 in full. */
    @Test
    public void aThirdPartyCouponAndBonusPointsPayInFull() {
        PaySelectActivity pay = scanGoOrderToPay();
        // The order id passed on by the confirmation is the key for every server-side check below.
        String orderId = pay.getIntent().getStringExtra("orderId");

        // the member's 120 points: the dialog opens by itself; not now
        Dialog bonus = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.tv_dialog_bonus_all_money) != null).findFirst().get();
        // The dialog shows the member's balance of 120 before any points are spent.
        assertEquals("$ 120", ((TextView) bonus.findViewById(R.id.tv_dialog_bonus_all_money)).getText().toString());
        bonus.findViewById(R.id.tv_dialog_bonus_cancel).performClick();

        // a 康健 coupon of NT$20, taken off again, and scanned once more
        scanThirdCoupon(pay, "KJ0000000013");
        // 59 less the NT$20 coupon leaves 39 on the button, and the server's order holds one
        // payment line of 20.
        assertTrue(button(pay), button(pay).endsWith("$ 39.0"));
        assertEquals("20", ScanGoApi.order(orderId).getJSONArray("orderPayDTOList").getJSONObject(0).getString("totalMoney"));
        // Tapping the applied coupon opens the revoke dialog; revoking brings the button back to
        // 59 and empties the order's payment list, after which the same code is scanned again.
        pay.findViewById(R.id.confirmorder_online_coupon_use).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.revoke_coupon_kangji).performClick();
        waitUntil("coupon off", () -> button(pay).endsWith("$ 59.0"));
        assertTrue(ScanGoApi.order(orderId).getJSONArray("orderPayDTOList").isEmpty());
        scanThirdCoupon(pay, "KJ0000000013");
        assertTrue(button(pay), button(pay).endsWith("$ 39.0"));

        // more points than held are refused; 39 of them pay the rest
        pay.findViewById(R.id.layout_bonus).performClick();
        // The bonus row opens the points dialog again, now with 39 still owed.
        bonus = ShadowDialog.getLatestDialog();
        EditText points = bonus.findViewById(R.id.tv_dialog_bonus_use_money);
        // 200 is more than the 120 held, so confirming is refused with a toast; the same dialog
        // then takes 39.
        points.setText("200");
        bonus.findViewById(R.id.tv_dialog_bonus_confirm).performClick();
        assertEquals("非法输入", ShadowToast.getTextOfLatestToast());
        points.setText("39");
        bonus.findViewById(R.id.tv_dialog_bonus_confirm).performClick();
        waitUntil("points used", () -> text(pay, R.id.tv_bonus_money).equals("39"));
        // The server records 39 points paid, and the member's balance drops to 120 - 39 = 81.
        assertEquals("39", ScanGoApi.order(orderId).getString("payBonus"));
        assertEquals(81, server.state().memberById("10001").bonus);

        // nothing left to pay: the order is completed, paid, out of the shop cart
        pay.findViewById(R.id.selectpay_online_pay).performClick();
        // With nothing owed, pay goes straight to the offline success screen, which shows 39.0,
        // the amount left after the coupon.
        PaySuccessOffLineActivity success = launch(pay, PaySuccessOffLineActivity.class).get();
        assertEquals("39.0", text(success, R.id.paysuccess_offline_paymoney));
        // Status "50" and an empty shop cart for member 10001 in store 1 show that the server
        // closed the order.
        assertEquals("50", ScanGoApi.order(orderId).getString("status"));
        assertTrue(ScanGoApi.cartOf("10001", "1").getJSONArray("vposShoppingCartGoodsDTOList").isEmpty());

        // The order from the success screen
        success.findViewById(R.id.paysuccess_offline_toorder).performClick();
        // The order button opens the offline order detail for the same order id.
        assertEquals(orderId, launch(success, OrderDetailOfflineActivity.class).getIntent().getStringExtra("orderId"));
    }

    /** Points first, then a coupon that pays the rest: the order is completed, with no payment channel asked. */
    @Test
    public void pointsThenACouponPayInFull() {
        // The reverse order: 39 points are taken in the dialog that opens by itself, and the NT$20
        // coupon then covers the remaining 20.
        PaySelectActivity pay = scanGoOrderToPay();
        String orderId = pay.getIntent().getStringExtra("orderId");
        Dialog bonus = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.tv_dialog_bonus_use_money) != null).findFirst().get();
        ((EditText) bonus.findViewById(R.id.tv_dialog_bonus_use_money)).setText("39");
        bonus.findViewById(R.id.tv_dialog_bonus_confirm).performClick();
        waitUntil("points used", () -> text(pay, R.id.tv_bonus_money).equals("39"));
        scanThirdCoupon(pay, "KJ0000000013");

        // No channel screen comes in between: pay leads straight to the success screen, and the
        // order still reaches status "50".
        pay.findViewById(R.id.selectpay_online_pay).performClick();
        launch(pay, PaySuccessOffLineActivity.class);
        assertEquals("50", ScanGoApi.order(orderId).getString("status"));
    }
}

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
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreBean;
import shopserver.ScanGoApi;

/** J28, J29: a scan & go order paid in full with bonus points; the in-store success screen. */
public class BonusPayTest extends AppTest {

    /** A banana (59) scanned in 內湖店 and confirmed: the payment screen of the scan & go order. */
    private static PaySelectActivity scanGoOrderToPay() {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // on silent: the scanner vibrates instead of beeping (Robolectric's player can't read the beep)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        StoreBean store = new StoreBean();
        store.setId("1");
        store.setName("內湖店");
        store.setDistance("-1");
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, new Intent().putExtra("storeBean", store)).setup().get();
        waitUntil("store dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_scan_store_one_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_scan_store_one_confirm).performClick();
        scan.findViewById(R.id.main_scan_manualedit).performClick();
        ((EditText) scan.findViewById(R.id.main_scan_manualedit_edit)).setText("4710000000011");
        scan.findViewById(R.id.main_scan_manualedit_search).performClick();
        waitUntil("banana", () -> text(scan, R.id.main_scan_addgoodsview_name).equals("台灣香蕉 1串"));
        scan.findViewById(R.id.main_scan_cart).performClick();
        ScanCartActivity cart = next(scan, ScanCartActivity.class);
        waitUntil("cart", () -> ((ListView) cart.findViewById(R.id.scancart_goodslist)).getAdapter().getCount() == 1);
        cart.findViewById(R.id.scancart_topay).performClick();
        OrderConfirm_ScanCartActivity confirm = next(cart, OrderConfirm_ScanCartActivity.class);
        waitUntil("totals", () -> text(confirm, R.id.confirmorder_scan_sunmoney).equals("59"));
        confirm.findViewById(R.id.confirmorder_scan_pay).performClick();
        return launch(confirm, PaySelectActivity.class).get();
    }

    @Test
    public void fullBonusPaymentReachesTheSuccessScreen() {
        PaySelectActivity pay = scanGoOrderToPay();
        String orderId = pay.getIntent().getStringExtra("orderId");

        // the member's 120 points: the dialog opens by itself; more than held is refused
        Dialog bonus = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.tv_dialog_bonus_all_money) != null).findFirst().get();
        assertEquals("$ 120", ((TextView) bonus.findViewById(R.id.tv_dialog_bonus_all_money)).getText().toString());
        EditText points = bonus.findViewById(R.id.tv_dialog_bonus_use_money);
        points.setText("200");
        bonus.findViewById(R.id.tv_dialog_bonus_confirm).performClick();
        assertEquals("非法输入", ShadowToast.getTextOfLatestToast());
        points.setText("59");
        bonus.findViewById(R.id.tv_dialog_bonus_confirm).performClick();
        waitUntil("points used", () -> text(pay, R.id.tv_bonus_money).equals("59"));
        assertEquals("59", ScanGoApi.order(orderId).getString("payBonus"));
        assertEquals(61, server.state().memberById("10001").bonus);

        // nothing left to pay: the order is completed, paid, out of the shop cart
        pay.findViewById(R.id.selectpay_online_pay).performClick();
        PaySuccessOffLineActivity success = launch(pay, PaySuccessOffLineActivity.class).get();
        assertEquals("59", text(success, R.id.paysuccess_offline_paymoney));
        assertEquals("50", ScanGoApi.order(orderId).getString("status"));
        assertTrue(ScanGoApi.cartOf("10001", "1").getJSONArray("vposShoppingCartGoodsDTOList").isEmpty());

        // J29: the order from the success screen
        success.findViewById(R.id.paysuccess_offline_toorder).performClick();
        assertEquals(orderId, launch(success, OrderDetailOfflineActivity.class).getIntent().getStringExtra("orderId"));
    }
}

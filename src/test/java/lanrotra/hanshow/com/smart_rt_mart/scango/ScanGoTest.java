package lanrotra.hanshow.com.smart_rt_mart.scango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.PaySelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.OrderConfirm_ScanCartActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanCartActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanCodeActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanTypeActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.OrderBean;
import shopserver.ScanGoApi;

/** Scan & go (J30–J34): from the scan button to payment, on the stand-in server. */
public class ScanGoTest extends AppTest {

    /** J30 → J34, the "done when": store QR, two barcodes, a typed EAN, a quantity, confirm, payment. */
    @Test
    public void storeQrTwoBarcodesATypedEanAQuantityThenPayment() {
        login();
        Camera.grant();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_layout0).performClick();
        ScanTypeActivity type = next(main, ScanTypeActivity.class);
        Camera.open(type);
        Camera.show(type, "https://qr.example/store?storeId=1", () -> shadowOf(type).peekNextStartedActivity() != null);
        ScanCodeActivity scan = next(type, ScanCodeActivity.class);

        // J31: the store dialog; bonus points stay on; no unified number
        Dialog dialog = Shop.dialog(R.id.dialog_scan_store_one_confirm);
        assertEquals("內湖店", Shop.text(dialog, R.id.dialog_scan_store_one_storename));
        dialog.findViewById(R.id.dialog_scan_store_one_confirm).performClick();
        assertEquals("內湖店", Shop.text(scan, R.id.main_scan_title));

        // J32: two barcodes before the camera, one EAN typed
        Camera.open(scan);
        Camera.show(scan, "4710000000011", () -> Shop.text(scan, R.id.main_scan_addgoodsview_name).equals("台灣香蕉 1串"));
        assertEquals("59", Shop.text(scan, R.id.main_scan_addgoodsview_price));
        Camera.show(scan, "4710000000028", () -> Shop.text(scan, R.id.main_scan_addgoodsview_name).equals("富士蘋果 4入"));
        Shop.type(scan, "4710000000059");
        waitUntil("typed goods added", () -> Shop.text(scan, R.id.main_scan_addgoodsview_name).equals("無糖綠茶 600ml"));
        assertEquals("3", Shop.text(scan, R.id.scan_cart_number).trim());

        // J33: the cart; two more apples (第二件8折)
        scan.findViewById(R.id.main_scan_cart).performClick();
        ScanCartActivity cart = next(scan, ScanCartActivity.class);
        waitUntil("cart", () -> Shop.rows(cart) == 3);
        for (int quantity = 2; quantity <= 3; quantity++) {
            Shop.row(cart, 1).findViewById(R.id.adapter_scancart_add).performClick();
            int q = quantity;
            waitUntil("apples " + q, () -> Shop.text(Shop.row(cart, 1), R.id.adapter_scancart_number).equals("" + q));
        }
        // 59 + 3 × 199 + 25 = 681, less 40 for the second apple at 80 %
        assertEquals("641", Shop.text(cart, R.id.scancart_money));
        assertTrue(Shop.text(cart, R.id.scancart_discmoney), Shop.text(cart, R.id.scancart_discmoney).matches(".*\\D40(\\.0)?"));

        // J34: confirm; the server's best coupon C1001 (NT$50 off from 500); payment for channel 5
        cart.findViewById(R.id.scancart_topay).performClick();
        OrderConfirm_ScanCartActivity confirm = next(cart, OrderConfirm_ScanCartActivity.class);
        waitUntil("totals", () -> Shop.text(confirm, R.id.confirmorder_scan_sunmoney).equals("591"));
        assertEquals("681", Shop.text(confirm, R.id.confirmorder_scan_money_goods));
        assertEquals("40", Shop.text(confirm, R.id.confirmorder_scan_money_sale));
        assertEquals("50", Shop.text(confirm, R.id.confirmorder_scan_money_coupon));
        confirm.findViewById(R.id.confirmorder_scan_pay).performClick();
        waitUntil("payment", () -> Shop.started(confirm, PaySelectActivity.class));
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        JSONObject order = ScanGoApi.orders().get(0);
        assertEquals(order.getString("id"), pay.getStringExtra("orderId"));
        assertEquals("591", pay.getStringExtra("payMoney"));
        assertEquals("5", pay.getStringExtra("channelType"));
        assertEquals("120", pay.getStringExtra("remaindPoint"));
        assertEquals("0", pay.getStringExtra("payBonus"));
        @SuppressWarnings("unchecked")
        List<OrderBean.PayMentBean> payments = (List<OrderBean.PayMentBean>) pay.getSerializableExtra("paymentList");
        assertEquals("40", payments.get(0).getPaymentAmount());
        assertEquals("50", payments.get(1).getPaymentAmount());
        assertEquals("10", order.getString("status"));
        assertEquals("C1001", order.getString("couponId"));
        assertEquals("3", order.getJSONObject("orderInvoiceDTO").getString("titleType"));
    }
}

/*
 * Drives the scan-and-go screens in Robolectric against the server the tests run against, whose
 * requests, orders and carts are read back through server.lastRequest and ScanGoApi. Each test
 * logs in, usually allows the camera, then feeds codes in one of two ways: Camera.show draws the
 * text as an EAN-13 when it is 13 digits, else as a QR, and sends the frame again until a
 * condition holds; Shop.type enters an EAN. Screens are followed through the intents each one
 * starts, and results are handed back by hand with receiveResult. Checks compare what the screens
 * show with what the server received and recorded.
 */
package lanrotra.hanshow.com.smart_rt_mart.scango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.PaySelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailOfflineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.OrderConfirm_ScanCartActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.OrderConfirm_ScanInvoiceActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanCartActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanCodeActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanTypeActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.OrderBean;
import shopserver.ScanGoApi;

/** Scan & go: from the scan button to payment, on the stand-in server. */
public class ScanGoTest extends AppTest {

    /** The whole job: store QR, two barcodes, a typed EAN, a quantity, confirm, payment. */
    @Test
    public void storeQrTwoBarcodesATypedEanAQuantityThenPayment() {
        login();
        Camera.grant();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // main_layout0 is the scan button; the scan entry it starts is taken from the main
        // screen's started intents rather than built fresh.
        main.findViewById(R.id.main_layout0).performClick();
        ScanTypeActivity type = next(main, ScanTypeActivity.class);
        Camera.open(type);
        // peekNextStartedActivity only looks at the started intent without removing it, so the
        // next line can still pick up the scan screen the store QR opened.
        Camera.show(type, "https://qr.example/store?storeId=1", () -> shadowOf(type).peekNextStartedActivity() != null);
        ScanCodeActivity scan = next(type, ScanCodeActivity.class);

        // The store dialog; bonus points stay on; no unified number
        Dialog dialog = Shop.dialog(R.id.dialog_scan_store_one_confirm);
        // The QR carries storeId=1, and the store dialog names that store before shopping unlocks.
        assertEquals("內湖店", Shop.text(dialog, R.id.dialog_scan_store_one_storename));
        dialog.findViewById(R.id.dialog_scan_store_one_confirm).performClick();
        assertEquals("內湖店", Shop.text(scan, R.id.main_scan_title));

        // Two barcodes before the camera, one EAN typed; a code the shop doesn't sell is told and scanning goes on
        Camera.open(scan);
        // The wait ends on the toast, and the same scan screen then takes the next barcode, so an
        // unsold code doesn't stop scanning. zxing's EAN-13 writer refuses a wrong check digit, so
        // the last 3 must be correct: 4+1+9+9+9+9 plus 3×(7+9+9+9+9+9) is 197, and 3 brings it to
        // 200.
        Camera.show(scan, "4719999999993", () -> scan.getString(R.string.该商品不存在或已下架).equals(ShadowToast.getTextOfLatestToast()));
        Camera.show(scan, "4710000000011", () -> Shop.text(scan, R.id.main_scan_addgoodsview_name).equals("台灣香蕉 1串"));
        // Only the price of the last added goods is shown, here the banana's 59.
        assertEquals("59", Shop.text(scan, R.id.main_scan_addgoodsview_price));
        Camera.show(scan, "4710000000028", () -> Shop.text(scan, R.id.main_scan_addgoodsview_name).equals("富士蘋果 4入"));
        Shop.type(scan, "4710000000059");
        waitUntil("typed goods added", () -> Shop.text(scan, R.id.main_scan_addgoodsview_name).equals("無糖綠茶 600ml"));
        // Three goods are counted: banana, apples and tea, but not the unsold code; trim drops
        // padding around the badge number.
        assertEquals("3", Shop.text(scan, R.id.scan_cart_number).trim());

        // The cart; two more apples (第二件8折)
        scan.findViewById(R.id.main_scan_cart).performClick();
        ScanCartActivity cart = next(scan, ScanCartActivity.class);
        waitUntil("cart", () -> Shop.rows(cart) == 3);
        // Each click waits for the row to show the new quantity before the next click, so the
        // second click never races the first: the row reads 2, then 3.
        for (int quantity = 2; quantity <= 3; quantity++) {
            Shop.row(cart, 1).findViewById(R.id.adapter_scancart_add).performClick();
            int q = quantity;
            waitUntil("apples " + q, () -> Shop.text(Shop.row(cart, 1), R.id.adapter_scancart_number).equals("" + q));
        }
        // 59 + 3 × 199 + 25 = 681, less 40 for the second apple at 80 %
        assertEquals("641", Shop.text(cart, R.id.scancart_money));
        // The regex needs a non-digit right before 40, with an optional .0, so "140" fails while
        // "-40" or "NT$40.0" pass; the text itself is the failure message.
        assertTrue(Shop.text(cart, R.id.scancart_discmoney), Shop.text(cart, R.id.scancart_discmoney).matches(".*\\D40(\\.0)?"));

        // Confirm; the server's best coupon C1001 (NT$50 off from 500); payment for channel 5
        cart.findViewById(R.id.scancart_topay).performClick();
        OrderConfirm_ScanCartActivity confirm = next(cart, OrderConfirm_ScanCartActivity.class);
        // Waiting on the sum means the server's totals have arrived: 681 goods, less 40 sale, less
        // 50 coupon, gives 591.
        waitUntil("totals", () -> Shop.text(confirm, R.id.confirmorder_scan_sunmoney).equals("591"));
        assertEquals("681", Shop.text(confirm, R.id.confirmorder_scan_money_goods));
        assertEquals("40", Shop.text(confirm, R.id.confirmorder_scan_money_sale));
        assertEquals("50", Shop.text(confirm, R.id.confirmorder_scan_money_coupon));
        confirm.findViewById(R.id.confirmorder_scan_pay).performClick();
        // The pay click is answered asynchronously, so the test waits until the payment screen has
        // been started.
        waitUntil("payment", () -> Shop.started(confirm, PaySelectActivity.class));
        // getNextStartedActivity removes the intent it returns, and its extras are what the
        // payment screen would get.
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        JSONObject order = ScanGoApi.orders().get(0);
        // The payment screen must get the id the server gave the order created by the pay click.
        assertEquals(order.getString("id"), pay.getStringExtra("orderId"));
        assertEquals("591", pay.getStringExtra("payMoney"));
        assertEquals("5", pay.getStringExtra("channelType"));
        assertEquals("120", pay.getStringExtra("remaindPoint"));
        assertEquals("0", pay.getStringExtra("payBonus"));
        @SuppressWarnings("unchecked")
        List<OrderBean.PayMentBean> payments = (List<OrderBean.PayMentBean>) pay.getSerializableExtra("paymentList");
        // The payment list holds the 40 sale first and the 50 coupon second, the same parts as the
        // confirm screen's lines.
        assertEquals("40", payments.get(0).getPaymentAmount());
        assertEquals("50", payments.get(1).getPaymentAmount());
        assertEquals("10", order.getString("status"));
        assertEquals("C1001", order.getString("couponId"));
        assertEquals("3", order.getJSONObject("orderInvoiceDTO").getString("titleType"));
    }

    /** A goods barcode and an employee card in the scan entry start shopping at the store where the phone is. */
    @Test
    public void goodsAndEmployeeCodesStartShoppingAtTheNearbyStore() {
        login();
        Camera.grant();
        Shop.at(25.0790, 121.5750);
        ScanTypeActivity type = Robolectric.buildActivity(ScanTypeActivity.class).setup().get();
        Camera.open(type);
        // An employee card QR opens the scan screen with no store given, so the store comes from
        // the phone's position, and the dialog below names 內湖店.
        Camera.show(type, "https://qr.example/employee?cardNo=E0001", () -> Shop.started(type, ScanCodeActivity.class));
        ScanCodeActivity scan = next(type, ScanCodeActivity.class);
        Dialog dialog = Shop.dialog(R.id.dialog_scan_store_one_confirm);
        assertEquals("內湖店", Shop.text(dialog, R.id.dialog_scan_store_one_storename));
        // In employee shopping the unified-number option only shows a toast and leaves the dialog
        // open for confirm.
        dialog.findViewById(R.id.dialog_scan_store_one_tongbian).performClick();
        assertEquals("员工购无法使用统编", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.dialog_scan_store_one_confirm).performClick();
        Shop.type(scan, "4710000000035");
        waitUntil("added", () -> Shop.text(scan, R.id.main_scan_addgoodsview_name).equals("高麗菜 1顆"));
        // The add request must carry the employee flag and the card number E0001 from the QR, so
        // the server prices the goods as an employee purchase.
        JSONObject add = server.lastRequest("/login/order/addShoppingCartGoodsByEan").body();
        assertEquals("1", add.getString("employeeFlag"));
        assertEquals("E0001", add.getJSONObject("employeeQuery").getString("cardNo"));

        // a goods barcode: the session goes on in the same store (its settings from the cart) and adds the goods
        ScanTypeActivity type2 = Robolectric.buildActivity(ScanTypeActivity.class).setup().get();
        Camera.open(type2);
        Camera.show(type2, "4710000000011", () -> Shop.started(type2, ScanCodeActivity.class));
        ScanCodeActivity scan2 = next(type2, ScanCodeActivity.class);
        waitUntil("goods added", () -> Shop.text(scan2, R.id.main_scan_addgoodsview_name).equals("台灣香蕉 1串"));
        // The count is 2 because the cabbage from the first session is still in the cart, and
        // employeeFlag still being 1 shows the session's settings came back with it.
        assertEquals("2", Shop.text(scan2, R.id.scan_cart_number).trim());
        assertEquals("1", server.lastRequest("/login/order/addShoppingCartGoodsByEan").body().getString("employeeFlag"));
        assertEquals("25.079", server.lastRequest("/open/operate/getStoreByDistance").str("latitude"));
    }

    /** Bonus points off and a new unified number (saved) before scanning unlocks. */
    @Test
    public void startWithoutBonusAndANewUnifiedNumber() {
        login();
        Camera.grant();
        // The store is given in the intent, so the scan screen opens without any location or code.
        Intent intent = new Intent().putExtra("storeBean", Shop.store("2", "中山店"));
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, intent).setup().get();
        Dialog dialog = Shop.dialog(R.id.dialog_scan_store_one_confirm);
        // Clicking hongli switches bonus points off, which later reaches the server as openPoint
        // "0".
        dialog.findViewById(R.id.dialog_scan_store_one_hongli).performClick();
        dialog.findViewById(R.id.dialog_scan_store_one_tongbian).performClick();
        Dialog create = Shop.dialog(R.id.dialog_scan_unifycode_create_confirm);
        ((EditText) create.findViewById(R.id.dialog_scan_unifycode_create_unifycode)).setText("12345678");
        create.findViewById(R.id.dialog_scan_unifycode_create_confirm).performClick();
        // "12345678" is refused by the screen's own check, shown only by the toast; the create
        // dialog stays open for another try.
        assertEquals("请输入正确的统编号码", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.dialog_scan_unifycode_create_unifycode)).setText("04595257");
        ((EditText) create.findViewById(R.id.dialog_scan_unifycode_create_title)).setText("好市集股份有限公司");
        create.findViewById(R.id.dialog_scan_unifycode_create_check).performClick();
        create.findViewById(R.id.dialog_scan_unifycode_create_confirm).performClick();
        // Scanning unlocks only after the create dialog confirms, and the title then shows 中山店.
        waitUntil("shopping", () -> Shop.text(scan, R.id.main_scan_title).equals("中山店"));
        Shop.type(scan, "4710000000042");
        waitUntil("added", () -> Shop.text(scan, R.id.main_scan_addgoodsview_name).equals("鮮乳 936ml"));
        JSONObject add = server.lastRequest("/login/order/addShoppingCartGoodsByEan").body();
        assertEquals("0", add.getString("openPoint"));
        assertEquals("04595257", add.getString("uniformNo"));
        assertEquals("2", add.getString("storeId"));
        assertEquals("04595257", server.lastRequest("/login/member/addInvoiceTitle").str("code"));
    }

    /** A shop QR claims its goods' coupon; goods not for sale show their dialog. */
    @Test
    public void shopQrClaimsACouponAndGoodsNotForSaleShowTheirDialog() {
        login();
        Camera.grant();
        ScanCodeActivity scan = Shop.startIn("1", "內湖店");
        Camera.open(scan);
        // A goods QR on the scan screen carries store and sku; the wait ends when the coupon
        // dialog for those goods shows.
        Camera.show(scan, "http://qr.example/goods?storeId=1&sku=100005", () -> Shop.showing(R.id.dialog_main_coupon_name));
        assertEquals("綠茶折5元", Shop.text(Shop.dialog(R.id.dialog_main_coupon_name), R.id.dialog_main_coupon_name));
        // Scene "1" marks a claim from the scan screen, against "2" from the scan entry in the
        // last test.
        assertEquals("1", server.lastRequest("/login/coupon/receiveCoupon").str("scene"));
        assertEquals(2, Shop.held("C1003"));
        Shop.dialog(R.id.dialog_main_coupon_cha).findViewById(R.id.dialog_main_coupon_cha).performClick();

        Camera.show(scan, "4710000000080", () -> Shop.showing(R.id.dialog_scan_goods_nosell_goodsname));
        Dialog notForSale = Shop.dialog(R.id.dialog_scan_goods_nosell_goodsname);
        assertEquals("抽取式衛生紙 12包", Shop.text(notForSale, R.id.dialog_scan_goods_nosell_goodsname));
        // endsWith allows any currency text before 259.
        assertTrue(Shop.text(notForSale, R.id.dialog_scan_goods_nosell_goodsprice).endsWith("259"));
    }

    /** An unknown EAN, a code that is neither a number nor a shop QR, a QR the scan entry doesn't know; the camera denied. */
    @Test
    public void unknownCodesAndADeniedCamera() {
        login();
        // Only the ringer is set here, so the camera stays refused, and both scan screens finish
        // as soon as they open.
        Camera.silent();
        ScanTypeActivity denied = Robolectric.buildActivity(ScanTypeActivity.class).setup().get();
        assertEquals("已拒绝相机权限", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());
        ScanCodeActivity deniedScan = Robolectric.buildActivity(ScanCodeActivity.class,
                new Intent().putExtra("storeBean", Shop.store("1", "內湖店"))).setup().get();
        assertTrue(deniedScan.isFinishing());

        Camera.grant();
        ScanTypeActivity type = Robolectric.buildActivity(ScanTypeActivity.class).setup().get();
        Camera.open(type);
        // The scan entry and the scan screen react to an unknown QR with different toasts.
        Camera.show(type, "https://example.org/menu", () -> "無法識別的條碼".equals(ShadowToast.getTextOfLatestToast()));
        ScanCodeActivity scan = Shop.startIn("1", "內湖店");
        // A typed code is never drawn, so this EAN needs no valid check digit, unlike the scanned
        // ones.
        Shop.type(scan, "4719999999990");
        waitUntil("unknown EAN", () -> "该商品不存在或已下架".equals(ShadowToast.getTextOfLatestToast()));
        Camera.open(scan);
        Camera.show(scan, "https://example.org/menu", () -> "未识别商品信息".equals(ShadowToast.getTextOfLatestToast()));
        // No unknown code added anything, so the server's cart of member 10001 in store 1 is still
        // empty.
        assertEquals(0, ScanGoApi.cartOf("10001", "1").getJSONArray("vposShoppingCartGoodsDTOList").size());
    }

    /** While an order is unpaid, scanning offers it; once paid it has left the cart and shopping goes on. */
    @Test
    public void anUnfinishedOrderStopsScanningUntilItIsPaid() {
        login();
        Camera.grant();
        ScanCodeActivity scan = Shop.startIn("1", "內湖店");
        Shop.type(scan, "4710000000059");
        waitUntil("added", () -> Shop.text(scan, R.id.main_scan_addgoodsview_name).equals("無糖綠茶 600ml"));
        // Built with no intent, the confirm screen loads the cart from the server; 25 is the tea
        // alone.
        OrderConfirm_ScanCartActivity confirm = Robolectric.buildActivity(OrderConfirm_ScanCartActivity.class).setup().get();
        waitUntil("totals", () -> Shop.text(confirm, R.id.confirmorder_scan_sunmoney).equals("25"));
        confirm.findViewById(R.id.confirmorder_scan_pay).performClick();
        waitUntil("payment", () -> Shop.started(confirm, PaySelectActivity.class));
        // The id of the created order is kept to match the order that the unfinished-order dialog
        // opens.
        String orderId = ScanGoApi.orders().get(0).getString("id");

        Shop.type(scan, "4710000000011");
        // While that order is unpaid, entering more goods shows the unfinished-order dialog
        // instead of adding them.
        Dialog unfinished = Shop.dialog(R.id.dialog_util_main_right);
        assertEquals("有未完成订单", Shop.text(unfinished, R.id.dialog_util_main_msg));
        unfinished.findViewById(R.id.dialog_util_main_right).performClick();
        // The dialog's right button opens the offline order detail with the unpaid order's id.
        Intent detail = shadowOf(scan).getNextStartedActivity();
        assertEquals(OrderDetailOfflineActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderId, detail.getStringExtra("orderId"));

        // Once the server sets the order's status to 50, the order's goods have left the cart, and
        // a fresh scan screen adds goods again.
        ScanGoApi.setStatus(orderId, "50");
        assertEquals(0, ScanGoApi.cartOf("10001", "1").getJSONArray("vposShoppingCartGoodsDTOList").size());
        ScanCodeActivity again = Shop.startIn("1", "內湖店");
        Shop.type(again, "4710000000011");
        waitUntil("added", () -> Shop.text(again, R.id.main_scan_addgoodsview_name).equals("台灣香蕉 1串"));
    }

    /** A mobile barcode carrier chosen for the order (checked, kept as the member's carrier) reaches the order. */
    @Test
    public void invoiceCarrierForTheOrder() {
        login();
        Camera.grant();
        ScanCodeActivity scan = Shop.startIn("1", "內湖店");
        Shop.type(scan, "4710000000011");
        waitUntil("added", () -> Shop.text(scan, R.id.main_scan_addgoodsview_name).equals("台灣香蕉 1串"));
        OrderConfirm_ScanCartActivity confirm = Robolectric.buildActivity(OrderConfirm_ScanCartActivity.class).setup().get();
        waitUntil("totals", () -> Shop.text(confirm, R.id.confirmorder_scan_sunmoney).equals("59"));
        confirm.findViewById(R.id.confirmorder_scan_invoice).performClick();
        // The invoice screen is built from the exact intent the confirm screen started, so the
        // extras it needs are there.
        Intent asked = shadowOf(confirm).getNextStartedActivity();
        ActivityController<OrderConfirm_ScanInvoiceActivity> screen = Robolectric.buildActivity(OrderConfirm_ScanInvoiceActivity.class, asked).setup();
        OrderConfirm_ScanInvoiceActivity invoice = screen.get();
        invoice.findViewById(R.id.scanorder_invoice_carrier_check).performClick();
        EditText carrier = (EditText) invoice.findViewById(R.id.scanorder_invoice_carrier_et);
        carrier.setText("ABC1234");
        invoice.findViewById(R.id.scanorder_invoice_confirm).performClick();
        // "ABC1234" is refused as a carrier: no result is set yet, and the toast asks for a
        // correct one.
        assertEquals("请输入正确的载具", ShadowToast.getTextOfLatestToast());
        carrier.setText("/abc1234");
        invoice.findViewById(R.id.scanorder_invoice_confirm).performClick();
        // The lowercase "/abc1234" is accepted and the screen finishes with result code 801.
        assertEquals(801, shadowOf(invoice).getResultCode());
        // The result is delivered to the confirm screen by hand, as Android would when the invoice
        // screen closes.
        shadowOf(confirm).receiveResult(asked, 801, shadowOf(invoice).getResultIntent());
        // The invoice screen goes through pause, stop and destroy, so whatever it does on closing
        // has run before the checks.
        screen.pause().stop().destroy();
        // The carrier shows in capitals, "/ABC1234", followed by the no-donation text.
        assertEquals("载具 /ABC1234        不捐赠", Shop.text(confirm, R.id.confirmorder_scan_invoice_text));
        // Keeping the carrier as the member's is a separate request, so the test waits for it
        // before reading its type.
        waitUntil("carrier kept", () -> server.lastRequest("/login/member/addInvoiceTitle") != null);
        assertEquals("2", server.lastRequest("/login/member/addInvoiceTitle").str("type"));

        confirm.findViewById(R.id.confirmorder_scan_pay).performClick();
        waitUntil("payment", () -> Shop.started(confirm, PaySelectActivity.class));
        JSONObject invoiceOfOrder = ScanGoApi.orders().get(0).getJSONObject("orderInvoiceDTO");
        // The order keeps the chosen carrier and its title type, read from the server's first
        // order.
        assertEquals("1", invoiceOfOrder.getString("titleType"));
        assertEquals("/ABC1234", invoiceOfOrder.getString("carrier"));
    }

    /** A carrier typed wrong, then a printed invoice chosen: it isn't kept as the member's carrier. */
    @Test
    public void aWrongCarrierLeftForPrintIsNotKept() {
        login();
        ActivityController<OrderConfirm_ScanInvoiceActivity> screen = Robolectric.buildActivity(OrderConfirm_ScanInvoiceActivity.class).setup();
        // answered() runs after setup, and again at 562 after the screen closes, before the server
        // is checked.
        answered();
        OrderConfirm_ScanInvoiceActivity invoice = screen.get();
        invoice.findViewById(R.id.scanorder_invoice_carrier_check).performClick();
        ((EditText) invoice.findViewById(R.id.scanorder_invoice_carrier_et)).setText("ABC1234");
        // Print is chosen after a wrong carrier was typed; the invalid carrier must then not reach
        // the server.
        invoice.findViewById(R.id.scanorder_invoice_print_check).performClick();
        invoice.findViewById(R.id.scanorder_invoice_confirm).performClick();
        screen.pause().stop().destroy();
        answered();
        // No addInvoiceTitle request was made, so the refused carrier was not kept.
        assertNull(server.lastRequest("/login/member/addInvoiceTitle"));
    }

    /** A coupon QR in the scan entry claims the coupon (scene "2"), up to the coupon's limit per member. */
    @Test
    public void couponQrInTheScanEntryClaimsTheCouponOnce() {
        login();
        Camera.grant();
        ScanTypeActivity type = Robolectric.buildActivity(ScanTypeActivity.class).setup().get();
        Camera.open(type);
        Camera.show(type, "https://qr.example/coupon?couponId=C1003", () -> Shop.showing(R.id.dialog_main_coupon_name));
        Dialog claimed = Shop.dialog(R.id.dialog_main_coupon_name);
        assertEquals("綠茶折5元", Shop.text(claimed, R.id.dialog_main_coupon_name));
        // From the scan entry the claim is sent with scene "2".
        assertEquals("2", server.lastRequest("/login/coupon/receiveCoupon").str("scene"));
        assertEquals(2, Shop.held("C1003"));
        // The dialog is closed before the same QR is shown again, so the second wait ends on the
        // toast only.
        claimed.findViewById(R.id.dialog_main_coupon_close).performClick();
        // The second claim of C1003 is refused by the per-member limit, and the count held stays
        // at 2.
        Camera.show(type, "https://qr.example/coupon?couponId=C1003", () -> "超過每人領取限額".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, Shop.held("C1003"));
    }
}

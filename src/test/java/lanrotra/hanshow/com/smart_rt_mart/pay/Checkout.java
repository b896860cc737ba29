package lanrotra.hanshow.com.smart_rt_mart.pay;

import static lanrotra.hanshow.com.smart_rt_mart.AppTest.answered;
import static lanrotra.hanshow.com.smart_rt_mart.AppTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.PaySelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.OrderConfirm_OnlineCartActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.ReceiveAddressBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreOnlineBean;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;
import shopserver.AddressApi;
import shopserver.CartApi;
import shopserver.HomeApi;
import shopserver.ShopServer;

/** Steps the order and payment tests share: a member's earlier visit (cart, address, home store), reading a screen, waiting out polling. */
public final class Checkout {

    private Checkout() {
    }

    /** The goods were put in the member's online cart on an earlier visit (selected). */
    public static void inCart(String sku, int quantity) {
        CartApi.Line line = new CartApi.Line();
        line.shoppingCartGoodsId = ShopServer.get().state().nextId("SC");
        line.sku = sku;
        line.goodsQuantity = quantity;
        CartApi.cart(ShopServer.get().state(), "10001").lines.add(line);
    }

    /** The home has set store 1 (內湖店) and the member's saved address at 松山機場 is the delivery address. */
    public static JSONObject deliverToAirport() {
        JSONObject store = HomeApi.onlineStore(ShopServer.get().state().store("1"));
        LocationBiz.getInstance().setCurrentStore(JSON.parseObject(store.toJSONString(), StoreOnlineBean.class));
        LocationBiz.getInstance().setCurrentStoreType(819);
        JSONObject address = airport();
        LocationBiz.getInstance().setCheckAddress(JSON.parseObject(address.toJSONString(), ReceiveAddressBean.class));
        return address;
    }

    /** A receiving address the server holds for member 10001 at 松山機場 (in 內湖店's range). */
    static JSONObject airport() {
        JSONObject values = new JSONObject();
        values.put("address", "松山機場");
        values.put("detailAddress", "1樓");
        values.put("receiveName", "王小明");
        values.put("cellphone", "0911222333");
        values.put("cityName", "台北市");
        values.put("lat", 25.06945);
        values.put("lng", 121.552);
        values.put("flag", "0");
        return AddressApi.add(ShopServer.get().state(), "10001", values);
    }

    /** The confirmation screen as the cart's "pay" opens it, its prices loaded. */
    public static ActivityController<OrderConfirm_OnlineCartActivity> confirm() {
        ActivityController<OrderConfirm_OnlineCartActivity> confirm = Robolectric.buildActivity(OrderConfirm_OnlineCartActivity.class).setup();
        // the best coupon's answer handled: asked, and the loading dialog it showed is gone again
        waitUntil("priced", () -> !text(confirm.get(), R.id.confirmorder_online_sunmoney).isEmpty()
                && ShopServer.get().lastRequest("/login/coupon/getMemberUsableCoupon") != null
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        answered();
        return confirm;
    }

    /** The confirmed order's payment screen (the confirmation's "pay"). */
    public static ActivityController<PaySelectActivity> toPayment(Activity confirm) {
        confirm.findViewById(R.id.confirmorder_online_pay).performClick();
        return launch(confirm, PaySelectActivity.class);
    }

    /** Waits until {@code child} has finished, then hands its result to {@code from} (paused meanwhile), as the system does. */
    static void returnResult(ActivityController<? extends Activity> from, Activity child) {
        waitUntil(child.getClass().getSimpleName() + " finished", child::isFinishing);
        from.pause();
        shadowOf(from.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        from.resume();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The next activity {@code from} starts, launched (controller kept for pause, resume and new intents). */
    static <T extends Activity> ActivityController<T> launch(Activity from, Class<T> type) {
        waitUntil(type.getSimpleName() + " started", () -> started(from, type));
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
    }

    static boolean started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
    }

    /** Waits with the looper's clock going fast (500 ms polls): for the payment status polling. */
    static void pollUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The payment app is on the phone (package, versionCode). */
    public static void installed(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}

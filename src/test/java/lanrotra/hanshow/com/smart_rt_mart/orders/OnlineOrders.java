package lanrotra.hanshow.com.smart_rt_mart.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.PaySelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.LookOrderList_OnlineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailStatusActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderRefundRequestActivity;
import lanrotra.hanshow.com.smart_rt_mart.pay.Checkout;
import shopserver.OnlineOrderApi;

/** Test helper of the online order tests: orders made through the app's own cart flow, the order list's pages, a timeline. */
final class OnlineOrders {

    private OnlineOrders() {
    }

    /** The logged-in member's cart holds the goods from an earlier visit, delivered to 松山機場: confirmed, the payment screen of the new order ("10"). */
    static PaySelectActivity confirmed(String sku, int quantity) {
        Checkout.inCart(sku, quantity);
        Checkout.deliverToAirport();
        return Checkout.toPayment(Checkout.confirm().get()).get();
    }

    /** An order of the goods confirmed and left unpaid ("10"): its id. */
    static String unpaid(String sku, int quantity) {
        return confirmed(sku, quantity).getIntent().getStringExtra("orderId");
    }

    /** An order of the goods paid with LINE Pay ("20"): its id. */
    static String paid(String sku, int quantity) {
        return payWithLine(confirmed(sku, quantity));
    }

    /** The payment screen asks LINE Pay and its provider takes the money (test code, as billing does): the order's id. */
    static String payWithLine(PaySelectActivity pay) {
        String orderId = pay.getIntent().getStringExtra("orderId");
        Checkout.installed("jp.naver.line.android", 230);
        pay.findViewById(R.id.selectpay_online_line).performClick();
        pay.findViewById(R.id.selectpay_online_pay).performClick();
        AppTest.waitUntil("LINE Pay asked", () -> "11".equals(OnlineOrderApi.order(orderId).getString("status")));
        // the app's answer: the payment page handed to LINE
        AppTest.waitUntil("LINE Pay handed out", () -> shadowOf(pay).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(pay).peekNextStartedActivity().getAction()));
        OnlineOrderApi.paymentPaid(orderId);
        return orderId;
    }

    /** The personal tab's online order entry, opened by the logged-in member (it opens on the "all" tab). */
    static ActivityController<LookOrderList_OnlineActivity> orderList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_layout4).performClick();
        main.findViewById(R.id.fragment_personal_order_online_layout).performClick();
        return launch(main, LookOrderList_OnlineActivity.class);
    }

    /** The dialog showing now that holds the view id (waits for it). */
    static Dialog dialog(int id) {
        AppTest.waitUntil("dialog with " + id, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** On the refund request screen {@code from} opened: the reason 不想要了, confirmed; waits until it closes. */
    static void requestRefund(Activity from) {
        OrderRefundRequestActivity request = launch(from, OrderRefundRequestActivity.class).get();
        request.findViewById(R.id.tv_refund_reason).performClick();
        dialog(R.id.dialog_refund_reason_layout2).findViewById(R.id.dialog_refund_reason_layout2).performClick();
        request.findViewById(R.id.btn_confirm).performClick();
        dialog(R.id.dialog_util_right).findViewById(R.id.dialog_util_right).performClick();
        AppTest.waitUntil("refund asked", request::isFinishing);
    }

    /** The next activity {@code from} started, launched (the controller kept for pause and resume). */
    static <T extends Activity> ActivityController<T> launch(Activity from, Class<T> type) {
        AppTest.waitUntil(type.getSimpleName() + " started", () -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
        });
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The page (tab) of the order list screen. */
    static View page(Activity list, int tab) {
        ViewPager pager = list.findViewById(R.id.lookorderlist_online_vp);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** The rows a page of the order list shows (0 when the list is hidden for the empty view). */
    static int rows(View page) {
        ListView list = page.findViewById(R.id.fragment_lookorderlist_offline_listivew);
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getCount() : 0;
    }

    /** A page's row at position, as the list shows it. */
    static View row(View page, int position) {
        ListView list = page.findViewById(R.id.fragment_lookorderlist_offline_listivew);
        return list.getAdapter().getView(position, null, list);
    }

    /** The steps a timeline screen shows, top to bottom: "name" or "name / driver line". */
    static List<String> steps(OrderDetailStatusActivity screen) {
        ListView list = screen.findViewById(R.id.orderdetail_order_status_list);
        List<String> steps = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View phone = row.findViewById(R.id.item_order_status_status_phone);
            steps.add(text(row, R.id.item_order_status_status_name)
                    + (phone.getVisibility() == View.VISIBLE ? " / " + text(row, R.id.item_order_status_status_phone) : ""));
        }
        return steps;
    }
}

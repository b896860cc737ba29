package lanrotra.hanshow.com.smart_rt_mart.orders;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.PaySelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.OrderConfirm_ScanCartActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanCodeActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreBean;
import shopserver.ScanGoApi;

/** Test helper of the scan & go order tests: an order made through the app's own scan & go flow, and the order list's pages. */
final class OfflineOrders {

    private OfflineOrders() {
    }

    /**
     * The logged-in member, with an empty shop cart, shops in 內湖店 (as after its store QR), types the EAN and orders
     * the cart at the confirm screen once it shows the total, up to the payment screen; answers the new order's id
     * (left unpaid, status "10").
     */
    static String order(String ean, String total) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the phone on silent: the scanner vibrates instead of beeping (Robolectric's player can't read the beep)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        StoreBean store = new StoreBean();
        store.setId("1");
        store.setName("內湖店");
        store.setDistance("-1");
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, new Intent().putExtra("storeBean", store)).setup().get();
        dialog(R.id.dialog_scan_store_one_confirm).findViewById(R.id.dialog_scan_store_one_confirm).performClick();
        scan.findViewById(R.id.main_scan_manualedit).performClick();
        ((EditText) scan.findViewById(R.id.main_scan_manualedit_edit)).setText(ean);
        scan.findViewById(R.id.main_scan_manualedit_search).performClick();
        AppTest.waitUntil("goods added", () -> text(scan, R.id.scan_cart_number).trim().equals("1"));
        int before = ScanGoApi.orders().size();
        OrderConfirm_ScanCartActivity confirm = Robolectric.buildActivity(OrderConfirm_ScanCartActivity.class).setup().get();
        AppTest.waitUntil("totals", () -> text(confirm, R.id.confirmorder_scan_sunmoney).equals(total));
        confirm.findViewById(R.id.confirmorder_scan_pay).performClick();
        // the started activities are taken off the (application-wide) queue up to the payment screen
        AppTest.waitUntil("payment", () -> {
            Intent intent = shadowOf(confirm).getNextStartedActivity();
            return intent != null && intent.getComponent().getClassName().equals(PaySelectActivity.class.getName());
        });
        List<JSONObject> orders = ScanGoApi.orders();
        return orders.get(before).getString("id");
    }

    /** The dialog showing now that holds the view id (waits for it). */
    static Dialog dialog(int id) {
        AppTest.waitUntil("dialog with " + id, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The page (tab) of the order list screen. */
    static View page(Activity list, int tab) {
        ViewPager pager = list.findViewById(R.id.lookorderlist_offline_vp);
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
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
}

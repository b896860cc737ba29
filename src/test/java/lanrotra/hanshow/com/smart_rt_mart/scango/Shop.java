package lanrotra.hanshow.com.smart_rt_mart.scango;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanCodeActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreBean;
import shopserver.ShopServer;

/** Test helper of the scan & go tests: what a person reads, types and taps on the scan & go screens. */
final class Shop {

    private Shop() {
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The dialog showing now that holds the view id (waits for it). */
    static Dialog dialog(int id) {
        AppTest.waitUntil("dialog with " + id, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Manual input: the EAN typed and searched. */
    static void type(ScanCodeActivity scan, String ean) {
        scan.findViewById(R.id.main_scan_manualedit).performClick();
        ((EditText) scan.findViewById(R.id.main_scan_manualedit_edit)).setText(ean);
        scan.findViewById(R.id.main_scan_manualedit_search).performClick();
    }

    static int rows(Activity cart) {
        return ((ListView) cart.findViewById(R.id.scancart_goodslist)).getAdapter().getCount();
    }

    /** The cart's row at position, as the list shows it. */
    static View row(Activity cart, int position) {
        ListView list = (ListView) cart.findViewById(R.id.scancart_goodslist);
        return list.getAdapter().getView(position, null, list);
    }

    static boolean started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent != null && intent.getComponent().getClassName().equals(type.getName());
    }

    /** Whether a dialog holding the view id is showing. */
    static boolean showing(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
    }

    /** The phone is at (lat, lng), location allowed. */
    static void at(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** How many of the coupon the seeded member holds (used or not). */
    static int held(String couponId) {
        int n = 0;
        for (JSONObject o : ShopServer.get().state().memberCoupons()) {
            if (o.getString("memberId").equals("10001") && o.getString("couponId").equals(couponId)) {
                n++;
            }
        }
        return n;
    }

    /** A store as the scan entry passes it to the shop screen. */
    static StoreBean store(String storeId, String name) {
        StoreBean store = new StoreBean();
        store.setId(storeId);
        store.setName(name);
        store.setDistance("-1");
        return store;
    }

    /** Shopping started in a store as after its QR in the scan entry (ScanCodeActivity with storeBean), dialog confirmed. */
    static ScanCodeActivity startIn(String storeId, String name) {
        Intent intent = new Intent().putExtra("storeBean", store(storeId, name));
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, intent).setup().get();
        dialog(R.id.dialog_scan_store_one_confirm).findViewById(R.id.dialog_scan_store_one_confirm).performClick();
        return scan;
    }
}

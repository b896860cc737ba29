package lanrotra.hanshow.com.smart_rt_mart.scango;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanCodeActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreBean;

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

    /** Shopping started in a store as after its QR in the scan entry (ScanCodeActivity with storeBean), dialog confirmed. */
    static ScanCodeActivity startIn(String storeId, String name) {
        StoreBean store = new StoreBean();
        store.setId(storeId);
        store.setName(name);
        store.setDistance("-1");
        Intent intent = new Intent().putExtra("storeBean", store);
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, intent).setup().get();
        dialog(R.id.dialog_scan_store_one_confirm).findViewById(R.id.dialog_scan_store_one_confirm).performClick();
        return scan;
    }
}

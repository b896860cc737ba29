/*
 * Checks launch through the splash screen: the O2O config is saved into the app's preferences, and
 * the intro shows only on the first run while later starts go straight home. Also checks the
 * update check against the version pair set on the server, with the optional dialog, the forced
 * one and none at all. Dialogs are found by polling Robolectric's shown dialogs for the update
 * dialog's confirm button.
 */
package lanrotra.hanshow.com.smart_rt_mart.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.FirstStartFragmentActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.SettingActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.Splash_Acty;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;

/** Launch (the O2O config), intro pages on the first run only, the update check. */
public class LaunchTest extends AppTest {

    @Test
    public void launchStoresTheServersConfigAndShowsTheIntroOnlyOnce() {
        // The config's h5 deliveryAddress is what the app saves under "client_service".
        server.state().config().getJSONObject("h5").put("deliveryAddress", "0287654321");
        Splash_Acty first = Robolectric.buildActivity(Splash_Acty.class).setup().get();
        FirstStartFragmentActivity intro = next(first, FirstStartFragmentActivity.class);
        // page 1 is an image only: a tap stays on the intro
        intro.findViewById(R.id.fragment_firststart_bgimg).performClick();
        assertFalse(intro.isFinishing());
        MyApplication app = MyApplication.getInstance();
        assertEquals("0287654321", app.getStringForSP("client_service"));
        assertEquals(server.url() + "/agreement/after-sale.html", app.getStringForSP("customerService"));

        // the next start goes straight home, even when the config request fails
        server.state().config().remove("h5");
        // The intro was marked as seen on the first start, and the config now lacks "h5"; the old
        // "client_service" value survives the second launch.
        Splash_Acty second = Robolectric.buildActivity(Splash_Acty.class).setup().get();
        next(second, MainActivity.class);
        assertEquals("0287654321", app.getStringForSP("client_service"));
    }

    @Test
    public void updateDialogIsOptionalOrForcedByTheServersVersions() {
        // With the installed code 1, the pairs (2, 1), (3, 2) and (1, 1) give an optional dialog,
        // a forced one and no dialog respectively.
        server.state().setAppVersions(2, 1);   // installed versionCode 1
        MainActivity main = Steps.home();
        Dialog optional = waitForUpdateDialog();
        assertEquals("1", MyApplication.getInstance().getIsUpData());
        optional.findViewById(R.id.dialog_version_confirm).performClick();
        // Confirm opens the app store page for this package through a market: intent.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        optional.findViewById(R.id.dialog_version_cancel).performClick();
        assertFalse(optional.isShowing());

        // settings shows the red dot and offers the update again
        login();
        SettingActivity settings = Steps.settings(main);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_version_tip).getVisibility());
        settings.findViewById(R.id.setting_version_tip_lay).performClick();
        // Excludes the first dialog, so this waits for the one the settings row opened.
        waitForUpdateDialog(optional).findViewById(R.id.dialog_version_cancel).performClick();

        server.state().setAppVersions(3, 2);
        Steps.home();
        Dialog forced = waitForUpdateDialog(optional);
        // In the forced case the cancel button is hidden and back does not close the dialog.
        assertEquals(View.GONE, forced.findViewById(R.id.dialog_version_cancel).getVisibility());
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("back is blocked", forced.isShowing());

        server.state().setAppVersions(1, 1);
        Steps.home();
        // With no update to offer, no dialog appears, so the wait is on the flag going back to
        // "0".
        waitUntil("update check answered", () -> "0".equals(MyApplication.getInstance().getIsUpData()));
    }

    /** The update dialog now showing (other than {@code seen}); the home popup may show too. */
    private static Dialog waitForUpdateDialog(Dialog... seen) {
        // A lambda may only capture effectively final locals, so the dialog found is passed out
        // through a one-element array.
        Dialog[] found = new Dialog[1];
        waitUntil("update dialog", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The home popup may show too; only a dialog that is showing, has the version
                // confirm button and is not in seen counts.
                if (d.isShowing() && d.findViewById(R.id.dialog_version_confirm) != null
                        && !java.util.Arrays.asList(seen).contains(d)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}

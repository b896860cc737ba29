/*
 * Checks how the three-tab browse screen requests and shows places by the device's position.
 * Reserve helpers set the device's location or the GPS state, and the tests read each tab's
 * ListView through list() and the last request sent to listVenueStore. Three cases are covered: a
 * known fix, GPS on without a fix, which uses the screen's fallback coordinates, and GPS off. With
 * GPS off, the screen's dialog leads to the settings, and on return the venues are listed.
 */
package lanrotra.hanshow.com.smart_rt_mart.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.OneTwoFunFragmentActivity;
import shopserver.Req;
import shopserver.ShopState;

/** Nearby venues, activities and in-store experiences, by distance from the device. */
public class BrowseTest extends AppTest {

    @Test
    public void threeTabsListWhatIsNearTheDevice() {
        login();
        Reserve.locatedAt(Reserve.LAT, Reserve.LNG);
        MainActivity main = Reserve.personalTab();
        main.findViewById(R.id.fragment_personal_other_onetwofun).performClick();
        OneTwoFunFragmentActivity fun = next(main, OneTwoFunFragmentActivity.class);

        ListView common = list(fun, 0);
        waitUntil("venues", () -> Reserve.row(common, "內湖店") != null);
        String row = Reserve.text(Reserve.row(common, "內湖店"));
        // Computed with the same distance function the fake server uses, so the row must show this
        // rounded number of metres.
        long metres = Math.round(ShopState.distanceMeters(Reserve.LAT, Reserve.LNG, 25.0797, 121.5753));
        assertTrue(row, row.contains(metres + "m") && row.contains("每日 10:00-20:00") && row.contains("60"));
        Req sent = server.lastRequest("/open/commonly/listVenueStore");
        // The request carries the position as the screen sends it, in this shortened form.
        assertEquals("25.08", sent.str("latitude"));
        assertEquals("121.575", sent.str("longitude"));

        fun.findViewById(R.id.fun_click_right).performClick();
        waitUntil("activities", () -> list(fun, 1) != null && Reserve.row(list(fun, 1), "親子烘焙教室") != null);
        String activity = Reserve.text(Reserve.row(list(fun, 1), "親子烘焙教室"));
        // Activity rows show their store and a distance in kilometres.
        assertTrue(activity, activity.contains("中山店") && activity.contains("6km") && activity.contains("12"));

        fun.findViewById(R.id.fun_click_store).performClick();
        waitUntil("experiences", () -> list(fun, 2) != null && Reserve.row(list(fun, 2), "咖啡品嚐體驗") != null);
    }

    /** With GPS on but no fix, the list is by the screen's fallback place (25.09108 N, 121.5598 E). */
    @Test
    public void withoutAFixTheListIsByTheFallbackPlace() {
        Reserve.gpsOn();
        OneTwoFunFragmentActivity fun = Robolectric.buildActivity(OneTwoFunFragmentActivity.class).setup().get();
        // No login here; the venue list works without a member.
        waitUntil("venues", () -> Reserve.row(list(fun, 0), "內湖店") != null);
        Req sent = server.lastRequest("/open/commonly/listVenueStore");
        assertEquals("25.09108", sent.str("latitude"));
        assertEquals("121.5598", sent.str("longitude"));
        // From the fallback place the same venue is about 2 km away.
        assertTrue(Reserve.text(Reserve.row(list(fun, 0), "內湖店")).contains("2km"));
    }

    /** GPS off: the dialog's button to the settings, GPS turned on there, and back: the venues are listed. */
    @Test
    public void gpsTurnedOnFromTheDialogBringsTheLists() {
        LocationManager manager = Reserve.gpsOn();
        // GPS is turned off before the screen is built, so its setup shows the dialog.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<OneTwoFunFragmentActivity> controller = Robolectric.buildActivity(OneTwoFunFragmentActivity.class).setup();
        // The dialog's right button leads to the settings; the test turns GPS on itself, and
        // pause/resume stands for coming back.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_util_main_right).performClick();
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        controller.pause().resume();
        waitUntil("venues", () -> list(controller.get(), 0) != null && Reserve.row(list(controller.get(), 0), "內湖店") != null);
    }

    /** The list of the pager's page (null until the page is made). */
    static ListView list(OneTwoFunFragmentActivity fun, int page) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"; a page not
        // yet made, or one without a view, gives null.
        Fragment f = fun.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.fun_vp + ":" + page);
        return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.fragment_reservation_action_lv);
    }
}

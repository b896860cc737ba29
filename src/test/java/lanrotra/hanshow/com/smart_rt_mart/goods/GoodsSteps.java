package lanrotra.hanshow.com.smart_rt_mart.goods;

import static lanrotra.hanshow.com.smart_rt_mart.AppTest.next;
import static lanrotra.hanshow.com.smart_rt_mart.AppTest.screenText;
import static lanrotra.hanshow.com.smart_rt_mart.AppTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.address.LocationSelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;

/** Steps the goods and cart tests share: the program's main screen placed in the delivery range, rows of a list. */
public final class GoodsSteps {

    /** 內湖店's own place: inside its delivery range. */
    static final double LAT = 25.0797, LNG = 121.5753;

    private GoodsSteps() {
    }

    /**
     * The main screen with the phone's position known: the classify tab asks for a place, the user picks
     * "current position" on the address screen (the phone's GPS fix, permission granted), comes back and
     * taps the classify tab again. Coming back asks for the category tree twice (the tab and the
     * fragment's own resume): every answer lands before the screen is handed on.
     */
    public static ActivityController<MainActivity> mainInRange() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_layout2).performClick();
        View classify = main.classifyFragment.getView();
        waitUntil("location asked", () -> classify.findViewById(R.id.location_error_layout).getVisibility() == View.VISIBLE);
        classify.findViewById(R.id.location_error_btn).performClick();
        LocationSelectActivity select = next(main, LocationSelectActivity.class);
        controller.pause().stop();
        select.findViewById(R.id.location_select_current).performClick();
        waitUntil("store of the place", select::isFinishing);
        controller.restart().start().resume();
        waitUntil("in delivery range", () -> LocationBiz.getInstance().getCurrentStoreType() == LocationBiz.LOCATION_TYPE_IN);
        AppTest.answered();
        return controller;
    }

    /** The shown row of the list whose text holds text (waits for it). */
    public static View row(ListView list, String text) {
        View[] found = new View[1];
        waitUntil("row " + text, () -> (found[0] = findRow(list, text)) != null);
        return found[0];
    }

    static View findRow(ListView list, String text) {
        if (list.getVisibility() != View.VISIBLE) {
            return null;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            if (screenText(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Lets the screen settle as a person looks at it (posted delays run). */
    public static void look(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a row as a finger on it does. */
    static void tapRow(ListView list, View row) {
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}

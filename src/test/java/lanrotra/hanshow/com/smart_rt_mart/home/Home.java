package lanrotra.hanshow.com.smart_rt_mart.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.ReceiveAddressBean;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;

/** What the home tests share: the start, a saved or a current place, finding the home's parts, a finger's drag. */
public final class Home {

    /** Near 中山店 (store 2, 4 km delivery radius): served by store 2. */
    static final double[] ZHONGSHAN = {25.0478, 121.5170};
    /** Near 內湖店 (store 1, 5 km). */
    static final double[] NEIHU = {25.0820, 121.5790};
    /** 板橋: only store 3 is near, and it has no online delivery. */
    static final double[] BANQIAO = {25.0143, 121.4628};

    private Home() {
    }

    /** The program's main screen as Splash_Acty opens it. */
    static ActivityController<MainActivity> startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The delivery address a member chose earlier (LocationBiz keeps it in the preferences). */
    static void savedAddress(String name, double[] place) {
        ReceiveAddressBean address = new ReceiveAddressBean();
        address.setId("A1");
        address.setAddress(name);
        address.setLat(place[0]);
        address.setLng(place[1]);
        LocationBiz.getInstance().setCheckAddress(address);
    }

    /** The device is at place, location permitted and on. */
    static void deviceAt(double[] place) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(place[0]);
        location.setLongitude(place[1]);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The shown fragment of this type (the home's two channels live in the home tab's child fragment manager). */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return (T) child;
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static String text(Activity activity) {
        return lanrotra.hanshow.com.smart_rt_mart.AppTest.screenText(activity.getWindow().getDecorView());
    }

    /** A finger drags on the view by dyDp (down > 0, up < 0) and lets go. */
    public static void drag(View view, float dyDp) {
        float px = dyDp * view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float x = 50, y = px > 0 ? 10 : 10 - px;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + px * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + px, 0));
    }

    /** The screen that from started (without launching it). */
    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}

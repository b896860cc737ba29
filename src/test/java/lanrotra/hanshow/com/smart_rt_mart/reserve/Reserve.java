package lanrotra.hanshow.com.smart_rt_mart.reserve;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;

/** Shared steps of the reservation tests. */
final class Reserve {

    /** Near 內湖店 (store 1, where V1001 and E1001 are). */
    static final double LAT = 25.0800, LNG = 121.5750;

    private Reserve() {
    }

    /** The device may be located and GPS has a fix at lat, lng. */
    static void locatedAt(double lat, double lng) {
        LocationManager manager = gpsOn();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The device may be located and GPS is on, but no provider has a fix yet. */
    static LocationManager gpsOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return manager;
    }

    /** The program's main screen with the personal tab shown. */
    static MainActivity personalTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_layout4).performClick();
        AppTest.waitUntil("personal tab", () -> main.findViewById(R.id.fragment_personal_other_onetwofun).isShown());
        return main;
    }

    /** The row of the list (laid out) whose text contains text, or null. */
    static View row(ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTest.screenText(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Clicks the row as a person taps it. */
    static void tapRow(ListView list, View row) {
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Fills the contact form as a person does: name, birthday (picker), relation (dialog option), agreement. */
    static void fillContact(Activity add, String name, int year, int month, int day, int relationOption) {
        ((EditText) add.findViewById(R.id.reservation_contact_add_name)).setText(name);
        add.findViewById(R.id.reservation_contact_add_dateselect).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        add.findViewById(R.id.reservation_contact_add_relationselect).performClick();
        Dialog relation = ShadowDialog.getLatestDialog();
        relation.findViewById(relationOption).performClick();
        AppTest.waitUntil("relation chosen", () -> !relation.isShowing());
        add.findViewById(R.id.reservation_contact_add_agree).performClick();
    }

    /** The result the finished screen set, delivered to the screen that started it for a result. */
    static void returnResult(Activity from, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** A list shown in the latest dialog, laid out. */
    static ListView dialogList(int id) {
        return (ListView) ShadowDialog.getLatestDialog().findViewById(id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity activity) {
        return AppTest.screenText(activity.getWindow().getDecorView());
    }

    static String text(View view) {
        return AppTest.screenText(view);
    }
}

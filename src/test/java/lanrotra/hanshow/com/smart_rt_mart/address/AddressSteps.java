package lanrotra.hanshow.com.smart_rt_mart.address;

import static lanrotra.hanshow.com.smart_rt_mart.AppTest.next;
import static lanrotra.hanshow.com.smart_rt_mart.AppTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.android.controller.ActivityController;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.address.LocationSearchActivity;
import shopserver.AddressApi;
import shopserver.ShopServer;

/** Steps the address tests share: a screen's result handed back to the screen that asked, a place search. */
final class AddressSteps {

    private AddressSteps() {
    }

    /** Waits until {@code child} has finished, then hands its result to {@code from}, as the system does. */
    static void returnResult(Activity from, Activity child) {
        waitUntil(child.getClass().getSimpleName() + " finished", child::isFinishing);
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * The same for a caller that reads what changed when it comes back (onResume): it is paused while the other screen
     * is shown, gets the result, and is resumed.
     */
    static void returnResult(ActivityController<? extends Activity> from, Activity child) {
        waitUntil(child.getClass().getSimpleName() + " finished", child::isFinishing);
        from.pause();
        shadowOf(from.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        from.resume();
    }

    /** Types {@code query} into the search screen, presses the keyboard's search key and waits for the list. */
    static ListView search(LocationSearchActivity search, String query) {
        EditText edit = search.findViewById(R.id.address_edit);
        edit.setText(query);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.address_listview);
        waitUntil("places found", () -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** From {@code from}, taps the search row, searches {@code query}, picks the first place; returns the search screen. */
    static LocationSearchActivity pickPlace(Activity from, int searchRow, String query) {
        from.findViewById(searchRow).performClick();
        LocationSearchActivity search = next(from, LocationSearchActivity.class);
        ListView list = search(search, query);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return search;
    }

    /** Fills the address screen's fields as a person types them and taps save. */
    static void fillAndSave(Activity add, String detail, String receiver, String phone) {
        ((EditText) add.findViewById(R.id.address_add_detail)).setText(detail);
        ((EditText) add.findViewById(R.id.address_add_receiver_name)).setText(receiver);
        ((EditText) add.findViewById(R.id.address_add_receiver_phone)).setText(phone);
        add.findViewById(R.id.address_add_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A receiving address the server holds for member 10001 at a place of places.json. */
    static JSONObject savedAddress(String place, double lat, double lng, String receiver) {
        JSONObject values = new JSONObject();
        values.put("address", place);
        values.put("detailAddress", "1樓");
        values.put("receiveName", receiver);
        values.put("cellphone", "0911222333");
        values.put("cityName", "台北市");
        values.put("lat", lat);
        values.put("lng", lng);
        values.put("flag", "0");
        return AddressApi.add(ShopServer.get().state(), "10001", values);
    }
}

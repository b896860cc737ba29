/*
 * Covers the member's reservation list by status, a reservation's detail and cancel, rating a
 * finished visit and the admission QR code. The @Before method seeds two contacts and the first
 * day of venue V1001, and book() creates bookings on the server before any screen opens. myList
 * opens the list from a personal-tab entry, page() finds each status tab's ListView by its pager
 * tag, and rowOf waits for the row holding a code. The tests keep the server's reservation objects
 * and read them again after UI actions to see status, places, mark and comment change.
 */
package lanrotra.hanshow.com.smart_rt_mart.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.MyReservation_AllListActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.ReservationCodeShowActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.ReservationCommentActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.ReservationDetailActivity;
import lanrotra.hanshow.com.smart_rt_mart.home.Home;
import lanrotra.hanshow.com.smart_rt_mart.view.BaseRatingBar;
import shopserver.ReservationApi;

/** My reservations by status, a reservation's detail and cancel, rating, the admission code. */
public class MyReservationsTest extends AppTest {

    /**
     * Contact ids and the first bookable day, set before each test.
     */
    private String ming, mei, day;

    @Before
    public void twoContacts() {
        ming = ReservationApi.addContact("10001", "王小明", "1");
        mei = ReservationApi.addContact("10001", "王小美", "2");
        day = ReservationApi.days(server.state().find("venues", "venueId", "V1001")).get(0);
    }

    /** A booking of V1001's first day at time, made on the server. */
    private String book(String time, String... people) {
        // Every booking is for member 10001, the one whose list the tests open.
        return ReservationApi.book("10001", "V1001", day + " " + time, Arrays.asList(people));
    }

    /** The member's reservation list from the personal tab's "to start" entry. */
    private MyReservation_AllListActivity myList(int entry) {
        login();
        MainActivity main = Reserve.personalTab();
        main.findViewById(entry).performClick();
        // Parameter entry chooses which personal-tab button opens the list; the tests use the left
        // and right reservation entries.
        return next(main, MyReservation_AllListActivity.class);
    }

    private static ListView page(MyReservation_AllListActivity mine, int page) {
        androidx.fragment.app.Fragment f = mine.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.myreservation_vp + ":" + page);
        // Pager pages are tagged "android:switcher:<pager id>:<position>"; null until the page and
        // its view exist.
        return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.fragment_myreservation_listivew);
    }

    private static View rowOf(MyReservation_AllListActivity mine, int page, String code) {
        // Waits for both the page and the row, since the list loads asynchronously.
        waitUntil("row " + code, () -> page(mine, page) != null && Reserve.row(page(mine, page), code) != null);
        return Reserve.row(page(mine, page), code);
    }

    @Test
    public void theListShowsBookingsByStatusAndCancelsOne() {
        String first = book("10:00", ming);
        String second = book("16:00", ming, mei);
        // The server lists the latest booking first: index 1 is the 10:00 one-person booking and
        // index 0 the 16:00 two-person one.
        JSONObject kept = ReservationApi.reservations().get(1);
        JSONObject cancelled = ReservationApi.reservations().get(0);
        MyReservation_AllListActivity mine = myList(R.id.fragment_personal_reservation_left);

        String row = Reserve.text(rowOf(mine, 0, kept.getString("code")));
        assertTrue(row, row.contains("兒童遊戲區") && row.contains(day + "  10:00至11:00") && row.contains("待开始"));
        View other = rowOf(mine, 0, cancelled.getString("code"));
        assertTrue(Reserve.text(other).contains("王小明  王小美"));
        other.findViewById(R.id.adapter_myreservation_cancel).performClick();
        // The dialog's right button confirms the cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_util_main_right).performClick();
        waitUntil("cancelled", () -> "操作成功".equals(Reserve.toast()));
        // A cancelled booking drops out of the first tab.
        assertNull(Reserve.row(page(mine, 0), cancelled.getString("code")));
        // The server marks a cancelled booking with status "4" and returns both of its places, so
        // 16:00 is back to 10.
        assertEquals("4", cancelled.getString("status"));
        assertEquals(10, ReservationApi.surplus("V1001", day + " 16:00"));
        assertEquals(second, cancelled.getString("reservesId"));

        mine.findViewById(R.id.myreservation_table_layout4).performClick();
        // Page 3 is the tab reached by table_layout4, where the cancelled booking shows.
        assertTrue(Reserve.text(rowOf(mine, 3, cancelled.getString("code"))).contains("已取消"));
        assertEquals(first, kept.getString("reservesId"));
    }

    /** Eleven bookings: load-more brings the eleventh; back on the tab, back from a detail and after a recreate page 1 is listed once. */
    @Test
    public void aSecondPageIsListedOnceOnReturnAndAfterARecreate() {
        List<String> days = ReservationApi.days(server.state().find("venues", "venueId", "V1001"));
        for (int i = 0; i < 11; i++) {
            // Four slots a day: i / 4 picks the day and 10 + i % 4 * 3 the hour, so i = 5 books
            // the second day at 13:00 and i = 10 the third day at 16:00.
            ReservationApi.book("10001", "V1001", days.get(i / 4) + " " + (10 + i % 4 * 3) + ":00", Arrays.asList(ming));
        }
        login();
        MainActivity main = Reserve.personalTab();
        main.findViewById(R.id.fragment_personal_reservation_left).performClick();
        // Built from the started intent so the test controls this screen's lifecycle itself.
        ActivityController<MyReservation_AllListActivity> screen = Robolectric.buildActivity(
                MyReservation_AllListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // A page holds 10 rows, so the eleventh booking needs a load-more.
        waitUntil("first page", () -> page(screen.get(), 0) != null && page(screen.get(), 0).getCount() == 10);
        ListView list = page(screen.get(), 0);
        // Dragging the refresh layout up by 200 triggers load-more.
        Home.drag(screen.get().findViewById(R.id.fragment_myreservation_refreshlayout), -200);
        waitUntil("second page", () -> list.getCount() == 11);
        screen.get().findViewById(R.id.myreservation_table_layout2).performClick();
        screen.get().findViewById(R.id.myreservation_table_layout1).performClick();
        answered();
        // After switching tabs and back the list holds only page 1 again, with no duplicates.
        assertEquals("page 1 again, each once", 10, list.getCount());
        Home.drag(screen.get().findViewById(R.id.fragment_myreservation_refreshlayout), -200);
        waitUntil("second page again", () -> list.getCount() == 11);

        rowOf(screen.get(), 0, ReservationApi.reservations().get(0).getString("code")).performClick();
        assertEquals(ReservationDetailActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        // Opening a detail and coming back is simulated by stopping and restarting the screen.
        screen.pause().stop().restart().start().resume();
        answered();
        assertEquals("page 1 again, each once", 10, list.getCount());

        screen.recreate();
        // recreate makes a new activity, so the page is looked up again through screen.get().
        waitUntil("listed again", () -> page(screen.get(), 0) != null && page(screen.get(), 0).getCount() == 10);
    }

    @Test
    public void theDetailShowsTheBookingAndCancelsIt() {
        book("13:00", ming, mei);
        JSONObject booked = ReservationApi.reservations().get(0);
        MyReservation_AllListActivity mine = myList(R.id.fragment_personal_reservation_left);
        rowOf(mine, 0, booked.getString("code")).performClick();
        ReservationDetailActivity detail = next(mine, ReservationDetailActivity.class);
        waitUntil("detail", () -> Reserve.text(detail).contains(booked.getString("code")));
        String shown = Reserve.text(detail);
        // The detail shows the slot as day, two spaces and start to end, plus the store, its phone
        // and the commit time from the server.
        assertTrue(shown, shown.contains("王小明  王小美") && shown.contains(day + "  13:00至14:00")
                && shown.contains("內湖店") && shown.contains("0227900001") && shown.contains(booked.getString("commitTime")));

        detail.findViewById(R.id.reservationdetail_bottombtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_util_main_right).performClick();
        // Cancelling from the detail finishes that screen.
        waitUntil("cancelled", detail::isFinishing);
        assertEquals("4", booked.getString("status"));
        assertEquals(10, ReservationApi.surplus("V1001", day + " 13:00"));
    }

    @Test
    public void aBookingThePeopleLeftIsRated() {
        String id = book("10:00", ming);
        ReservationApi.admit(id);
        // Admitted and then left; the list shows such a booking as having left, on page 2 of the
        // right entry.
        ReservationApi.leave(id);
        JSONObject left = ReservationApi.reservations().get(0);
        MyReservation_AllListActivity mine = myList(R.id.fragment_personal_reservation_right);
        View row = rowOf(mine, 2, left.getString("code"));
        assertTrue(Reserve.text(row).contains("已离场"));
        row.findViewById(R.id.adapter_myreservation_comment).performClick();
        ReservationCommentActivity comment = next(mine, ReservationCommentActivity.class);

        BaseRatingBar stars = comment.findViewById(R.id.activity_reservation_comment_edittext_ratingbar);
        // Child 3 is the fourth star, which the server stores as mark "4".
        stars.getChildAt(3).performClick();
        ((android.widget.EditText) comment.findViewById(R.id.activity_reservation_comment_edittext)).setText("很好玩");
        comment.findViewById(R.id.activity_reservation_comment_submit).performClick();
        waitUntil("rated", comment::isFinishing);
        assertEquals("4", left.getString("mark"));
        assertEquals("很好玩", left.getString("estimate"));
    }

    @Test
    public void theAdmissionCodeIsShownAsAQrCode() throws Exception {
        book("19:00", ming);
        String code = ReservationApi.reservations().get(0).getString("code");
        MyReservation_AllListActivity mine = myList(R.id.fragment_personal_reservation_left);
        rowOf(mine, 0, code).findViewById(R.id.adapter_myreservation_tocode).performClick();
        ReservationCodeShowActivity show = next(mine, ReservationCodeShowActivity.class);

        assertTrue(Reserve.text(show).contains(code));
        // The code is read back from the ImageView's bitmap pixels with ZXing's QRCodeReader.
        Bitmap qr = ((BitmapDrawable) ((ImageView) show.findViewById(R.id.ordercheck_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The QR code holds "reportId:" followed by the admission code.
        assertEquals("reportId:" + code, read);
        // The code screen sets the window to full brightness.
        assertEquals(1f, show.getWindow().getAttributes().screenBrightness, 0.001);
    }
}

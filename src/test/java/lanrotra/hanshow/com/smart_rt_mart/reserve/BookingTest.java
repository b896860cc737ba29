/*
 * Exercises venue and activity bookings against a fake reservation server. The test seeds
 * contacts, places and existing reservations through ReservationApi before logging in. Helpers
 * walk the UI as a member would: venueScreen goes from the personal tab to the venue list to the
 * first venue, and pickContacts opens the contact selection and hands its result back to the
 * booking screen. pickSlot opens the time dialog and taps a row. Each test then checks both what
 * the screens show and the server's state: places left, stored reservations and the last request.
 * The refusal test arranges the server data first, so each press of confirm meets the next check
 * in turn.
 */
package lanrotra.hanshow.com.smart_rt_mart.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.ActionReservationActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.FunReservationActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.OneTwoFunFragmentActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.ReservationContactSelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.ReservationDetailActivity;
import shopserver.ReservationApi;

/** Booking a venue slot, an activity; the answers that refuse a booking. */
public class BookingTest extends AppTest {

    @Test
    public void aVenueSlotIsBookedForTwoContacts() {
        // Contacts are seeded for member 10001 before login so the contact selection lists them.
        ReservationApi.addContact("10001", "王小明", "1");
        ReservationApi.addContact("10001", "王小美", "2");
        login();
        FunReservationActivity fun = venueScreen();

        pickContacts(fun, R.id.reservation_fun_selectcontacts, "王小明", "王小美");
        // The booking screen reports how many people came back from the selection.
        assertTrue(Reserve.text(fun).contains("已选择2位预约人"));
        String slot = pickFirstSlot(fun);
        fun.findViewById(R.id.reservation_fun_agree).performClick();
        fun.findViewById(R.id.reservation_fun_confirm).performClick();

        waitUntil("booked", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reservation_success_confirm) != null);
        // Two people take two places of the slot, so 10 becomes 8.
        assertEquals(8, ReservationApi.surplus("V1001", slot));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reservation_success_confirm).performClick();
        // Confirming the success dialog leads to the new reservation's detail.
        ReservationDetailActivity detail = next(fun, ReservationDetailActivity.class);
        waitUntil("detail", () -> Reserve.text(detail).contains("王小明  王小美"));
        String shown = Reserve.text(detail);
        String code = ReservationApi.reservations().get(0).getString("code");
        // The detail shows the slot with two spaces between day and time, and the 10:00 slot ends
        // at 11:00.
        assertTrue(shown, shown.contains(code) && shown.contains(slot.replace(" ", "  ") + "至11:00")
                && shown.contains("兒童遊戲區") && shown.contains("一般预约"));
    }

    @Test
    public void anActivityIsBookedForAContact() {
        ReservationApi.addContact("10001", "王小明", "1");
        login();
        Reserve.locatedAt(Reserve.LAT, Reserve.LNG);
        // Built directly instead of through the personal tab; only the activity tab is used.
        OneTwoFunFragmentActivity list = Robolectric.buildActivity(OneTwoFunFragmentActivity.class).setup().get();
        list.findViewById(R.id.fun_click_right).performClick();
        // The activity tab's list exists only once the pager has made its page, hence the null
        // check before looking for the row.
        waitUntil("activities", () -> BrowseTest.list(list, 1) != null && Reserve.row(BrowseTest.list(list, 1), "親子烘焙教室") != null);
        Reserve.tapRow(BrowseTest.list(list, 1), Reserve.row(BrowseTest.list(list, 1), "親子烘焙教室"));
        ActionReservationActivity action = next(list, ActionReservationActivity.class);
        // The activity's store is loaded asynchronously, so the test waits for it before picking
        // contacts.
        waitUntil("the activity's store shown", () -> Reserve.text(action).contains("中山店"));

        pickContacts(action, R.id.reservation_action_selectcontacts, "王小明");
        action.findViewById(R.id.reservation_action_agree).performClick();
        action.findViewById(R.id.reservation_action_confirm).performClick();
        waitUntil("booked", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reservation_success_confirm) != null);
        // An activity booking is sent with activityMold "1".
        assertEquals("1", server.lastRequest("/login/commonly/saveReserves").str("activityMold"));
        // One contact takes one place of the activity, which leaves 11.
        assertEquals(11, ReservationApi.surplus("A1001", null));

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reservation_success_confirm).performClick();
        ReservationDetailActivity detail = next(action, ReservationDetailActivity.class);
        waitUntil("detail", () -> Reserve.text(detail).contains("親子烘焙教室"));
        assertTrue(Reserve.text(detail).contains("2030-07-06  14:00至15:30") && Reserve.text(detail).contains("活动预约"));
    }

    /** No contact, no agreement tick, a slot with too few places, a person already booked there. */
    @Test
    public void aBookingIsRefusedWithTheReason() {
        String ming = ReservationApi.addContact("10001", "王小明", "1");
        ReservationApi.addContact("10001", "王小美", "2");
        // The first bookable day of the first venue; the seeded bookings below use it.
        String day = ReservationApi.days(server.state().find("venues", "venueId", "V1001")).get(0);
        String others = ReservationApi.addContact("10002", "林一", "4");
        // Nine one-person bookings by another member leave the 13:00 slot with 1 of its 10 places.
        for (int i = 0; i < 9; i++) {
            ReservationApi.book("10002", "V1001", day + " 13:00", Collections.singletonList(others));
        }
        // Already booked at 10:00, which the server later refuses as a repeat.
        ReservationApi.book("10001", "V1001", day + " 10:00", Collections.singletonList(ming));
        login();
        FunReservationActivity fun = venueScreen();

        // Nothing picked yet, so the first check to fail is the contact.
        fun.findViewById(R.id.reservation_fun_confirm).performClick();
        assertEquals("请选择联系人", Reserve.toast());
        pickContacts(fun, R.id.reservation_fun_selectcontacts, "王小明", "王小美");
        // Position 0 is the 10:00 slot.
        pickSlot(fun, 0);
        fun.findViewById(R.id.reservation_fun_confirm).performClick();
        assertEquals("需要同意协议", Reserve.toast());
        // Neither check reaches the server; no save request was made.
        assertNull(server.lastRequest("/login/commonly/saveReserves"));

        fun.findViewById(R.id.reservation_fun_agree).performClick();
        fun.findViewById(R.id.reservation_fun_confirm).performClick();
        // With the agreement ticked the request goes out and the server refuses it, because one of
        // the contacts already holds this slot.
        waitUntil("refused", () -> "王小明 已预约请勿重复".equals(Reserve.toast()));

        // Position 1, expected to be the 13:00 slot filled above: two people ask for one remaining
        // place.
        pickSlot(fun, 1);
        fun.findViewById(R.id.reservation_fun_confirm).performClick();
        waitUntil("too few places", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reservation_defeated_text) != null);
        assertEquals("预约失败，名额不足，仅剩1个名额",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reservation_defeated_text)).getText().toString());
        // The refused booking took no place.
        assertEquals(1, ReservationApi.surplus("V1001", day + " 13:00"));
        // Nine seeded bookings plus one make 10; none of the refused attempts was stored.
        assertEquals(10, ReservationApi.reservations().size());
    }

    /** The first venue's booking screen, reached from the common tab as the member taps it. */
    private FunReservationActivity venueScreen() {
        Reserve.locatedAt(Reserve.LAT, Reserve.LNG);
        MainActivity main = Reserve.personalTab();
        main.findViewById(R.id.fragment_personal_other_onetwofun).performClick();
        OneTwoFunFragmentActivity list = next(main, OneTwoFunFragmentActivity.class);
        waitUntil("venues", () -> Reserve.row(BrowseTest.list(list, 0), "內湖店") != null);
        Reserve.tapRow(BrowseTest.list(list, 0), Reserve.row(BrowseTest.list(list, 0), "內湖店"));
        FunReservationActivity fun = next(list, FunReservationActivity.class);
        // The venue's hours show once its data has loaded.
        waitUntil("venue", () -> Reserve.text(fun).contains("每日 10:00-20:00"));
        return fun;
    }

    /** Opens the contact pick, ticks the named people, confirms, and brings the pick back. */
    private void pickContacts(Activity booking, int button, String... names) {
        booking.findViewById(button).performClick();
        ReservationContactSelectActivity select = next(booking, ReservationContactSelectActivity.class);
        ListView list = select.findViewById(R.id.reservation_contact_select_listview);
        // The list loads asynchronously; the test waits until the last named person's row is
        // present before ticking.
        waitUntil("contacts", () -> Reserve.row(list, names[names.length - 1]) != null);
        for (String name : names) {
            Reserve.row(list, name).findViewById(R.id.adapter_reservation_contact_select_check).performClick();
        }
        select.findViewById(R.id.reservation_contact_select_confirm).performClick();
        // The selection's result is handed back to the booking screen explicitly, since the test
        // has to deliver it between the two activities itself.
        Reserve.returnResult(booking, select);
    }

    /** Picks the first day's first slot; its "day time". */
    private String pickFirstSlot(FunReservationActivity fun) {
        pickSlot(fun, 0);
        // After a pick the screen shows the slot as "day time", which callers compare against the
        // server's slot key.
        return ((TextView) fun.findViewById(R.id.reservation_fun_selecttime_time)).getText().toString();
    }

    private void pickSlot(FunReservationActivity fun, int position) {
        fun.findViewById(R.id.reservation_fun_selecttime).performClick();
        Dialog times = ShadowDialog.getLatestDialog();
        ListView right = (ListView) times.findViewById(R.id.dialog_reservation_timeselect_right);
        Reserve.row(right, ":00");
        Reserve.tapRow(right, right.getChildAt(position));
        // Tapping a slot closes the time dialog.
        assertTrue(!times.isShowing());
    }
}

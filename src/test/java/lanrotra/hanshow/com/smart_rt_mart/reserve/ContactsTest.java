/*
 * Covers the member's reservation contacts: adding, listing, editing and the form's checks. The
 * fake server's ReservationApi.State contacts list is the source of truth. The first test fills
 * the form twice through Reserve.fillContact, checks the stored fields, opens the list again and
 * edits a contact. The second test presses confirm after each field to see the checks fire in
 * order. It then tries a selection with nobody ticked, and checks that a tick survives a pause and
 * resume of the selection screen.
 */
package lanrotra.hanshow.com.smart_rt_mart.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.MyReservationPersonActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.ReservationContactAddActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.ReservationContactSelectActivity;
import shopserver.ReservationApi;

/** The member's reservation contacts. */
public class ContactsTest extends AppTest {

    @Test
    public void aMemberAddsTwoContactsAndEditsOne() {
        login();
        MainActivity main = Reserve.personalTab();
        main.findViewById(R.id.fragment_personal_other_reservationperson).performClick();
        MyReservationPersonActivity people = next(main, MyReservationPersonActivity.class);

        people.findViewById(R.id.myreservation_person_add).performClick();
        ReservationContactAddActivity add = next(people, ReservationContactAddActivity.class);
        Reserve.fillContact(add, "王小明", 2015, Calendar.MAY, 1, R.id.dialog_reservation_contact_relation_sun);
        add.findViewById(R.id.reservation_contact_add_confirm).performClick();
        // A successful save finishes the form screen.
        waitUntil("saved", add::isFinishing);
        assertEquals("保存成功", Reserve.toast());

        people.findViewById(R.id.myreservation_person_add).performClick();
        ReservationContactAddActivity second = next(people, ReservationContactAddActivity.class);
        Reserve.fillContact(second, "王小美", 2017, Calendar.AUGUST, 20, R.id.dialog_reservation_contact_relation_zi);
        // The second contact changes the sex, which the server stores as gender "2".
        second.findViewById(R.id.reservation_contact_add_sex_woman).performClick();
        second.findViewById(R.id.reservation_contact_add_confirm).performClick();
        waitUntil("saved", second::isFinishing);

        // This reference is read again after the edit below, which expects the change to show in
        // these same entries.
        List<JSONObject> saved = server.state().area(ReservationApi.State.class).contacts;
        assertEquals(2, saved.size());
        // The birthday is stored as the formatted text the form displays, with zero-padded month
        // and day.
        assertEquals("2015年05月01日", saved.get(0).getString("birthday"));
        assertEquals("1", saved.get(0).getString("relations"));
        assertEquals("2", saved.get(1).getString("gender"));

        // the list again, as the member opens it
        MyReservationPersonActivity again = Robolectric.buildActivity(MyReservationPersonActivity.class).setup().get();
        ListView list = again.findViewById(R.id.myreservation_person_list);
        waitUntil("contacts listed", () -> Reserve.row(list, "王小美") != null);
        // Each row shows the relation chosen in the form as its label.
        assertTrue(Reserve.text(Reserve.row(list, "王小明")).contains("子女"));
        assertTrue(Reserve.text(Reserve.row(list, "王小美")).contains("孙子女"));

        Reserve.tapRow(list, Reserve.row(list, "王小明"));
        ReservationContactAddActivity edit = next(again, ReservationContactAddActivity.class);
        // Opening an existing contact reuses the add screen with an edit title and prefilled
        // fields.
        assertEquals("修改预约人", ((TextView) edit.findViewById(R.id.reservation_fun_title)).getText().toString());
        EditText name = edit.findViewById(R.id.reservation_contact_add_name);
        assertEquals("王小明", name.getText().toString());
        name.setText("王大明");
        edit.findViewById(R.id.reservation_contact_add_confirm).performClick();
        waitUntil("updated", edit::isFinishing);
        assertEquals("王大明", saved.get(0).getString("name"));
        // Editing replaces the contact instead of adding one.
        assertEquals(2, saved.size());
    }

    /** The form's checks in order (name, date, relation, agreement); the earliest birthday; a pick of nobody. */
    @Test
    public void theFormChecksEachFieldAndThePickNeedsSomeone() {
        login();
        ReservationContactAddActivity add = Robolectric.buildActivity(ReservationContactAddActivity.class).setup().get();
        // An empty form fails on the name first.
        add.findViewById(R.id.reservation_contact_add_confirm).performClick();
        assertEquals("请输入预约人姓名", Reserve.toast());
        ((EditText) add.findViewById(R.id.reservation_contact_add_name)).setText("陳小華");
        add.findViewById(R.id.reservation_contact_add_confirm).performClick();
        assertEquals("请选择日期", Reserve.toast());

        // the birthday picker starts 70 years before 2000-01-01
        add.findViewById(R.id.reservation_contact_add_dateselect).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar earliest = Calendar.getInstance();
        earliest.setTime(new Date(946656000000L));
        earliest.add(Calendar.YEAR, -70);
        assertEquals(earliest.getTimeInMillis(), picker.getDatePicker().getMinDate());
        // Accepting the picker's preset date is enough to get past the date check.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("date shown", () -> ((TextView) add.findViewById(R.id.reservation_contact_add_date)).length() > 0);
        add.findViewById(R.id.reservation_contact_add_confirm).performClick();
        assertEquals("请选择与预约人关系", Reserve.toast());

        Reserve.fillContact(add, "陳小華", 2000, Calendar.MARCH, 3, R.id.dialog_reservation_contact_relation_me);
        // The agreement click leaves the box unticked, so the last check fails.
        add.findViewById(R.id.reservation_contact_add_agree).performClick();
        add.findViewById(R.id.reservation_contact_add_confirm).performClick();
        assertEquals("需要同意协议", Reserve.toast());
        // None of the failed checks sent a save request.
        assertNull(server.lastRequest("/login/commonly/saveLinkman"));

        // Added straight on the server so the selection screen has someone to list.
        ReservationApi.addContact("10001", "陳小華", "4");
        ActivityController<ReservationContactSelectActivity> controller = Robolectric.buildActivity(ReservationContactSelectActivity.class).setup();
        ReservationContactSelectActivity select = controller.get();
        ListView list = select.findViewById(R.id.reservation_contact_select_listview);
        waitUntil("contacts", () -> Reserve.row(list, "陳小華") != null);
        select.findViewById(R.id.reservation_contact_select_confirm).performClick();
        assertEquals("请选择预约人", Reserve.toast());
        // Confirming with nobody ticked keeps the selection screen open.
        assertTrue(!select.isFinishing());

        // a pick outlives a visit to the add screen (the list is asked again on return)
        Reserve.row(list, "陳小華").findViewById(R.id.adapter_reservation_contact_select_check).performClick();
        // pause/resume makes the screen ask for the list again; after the answers the tick must
        // still be there, so confirm finishes the screen.
        controller.pause().resume();
        answered();
        select.findViewById(R.id.reservation_contact_select_confirm).performClick();
        assertTrue(select.isFinishing());
    }
}

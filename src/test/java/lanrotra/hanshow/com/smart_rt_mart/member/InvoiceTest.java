/*
 * Covers invoice titles and the mobile carrier on the member invoice screen, with MemberApi's
 * server state as the record. invoices() keeps the ActivityController so the list screen can be
 * paused and resumed, as a return to it would do. In MemberApi.titles, type "1" holds
 * unified-number titles and type "2" holds the carrier. The first test adds a title, lists it,
 * deletes it through the swipe menu, then saves a carrier. The second shows that empty or
 * malformed input is refused locally, with no request sent, while a duplicate number is refused by
 * the server.
 */
package lanrotra.hanshow.com.smart_rt_mart.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.MemberInvoiceActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.MemberInvoiceAddActivity;
import shopserver.MemberApi;

/** Invoice titles (unified numbers) and the mobile carrier. */
public class InvoiceTest extends MemberTest {

    /**
     * Returns the controller rather than the activity, so callers can drive pause and resume.
     */
    private ActivityController<MemberInvoiceActivity> invoices() {
        MainActivity main = personalTab();
        main.findViewById(R.id.fragment_personal_other_invoice).performClick();
        return nextController(main, MemberInvoiceActivity.class);
    }

    @Test
    public void addsAndDeletesATitleAndSavesTheCarrier() {
        ActivityController<MemberInvoiceActivity> controller = invoices();
        MemberInvoiceActivity list = controller.get();
        list.findViewById(R.id.member_invoice_add).performClick();
        MemberInvoiceAddActivity add = next(list, MemberInvoiceAddActivity.class);
        ((EditText) add.findViewById(R.id.member_invoice_add_unifyCode)).setText("04595257");
        ((EditText) add.findViewById(R.id.member_invoice_add_title)).setText("好好股份有限公司");
        add.findViewById(R.id.member_invoice_add_save).performClick();
        // The add screen finishes only after the save succeeds, so isFinishing marks a saved
        // title.
        waitUntil("title saved", add::isFinishing);
        assertEquals(1, MemberApi.titles(server.state(), "10001", "1").size());

        // back on the list, it shows the server's titles
        controller.pause().resume();
        ListView titles = list.findViewById(R.id.member_invoice_listview);
        View row = row(titles, 0);
        assertShows(row, "04595257");
        assertShows(row, "好好股份有限公司");

        // swipe menu "delete", then confirm
        ((LinearLayout) ((android.view.ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertShows(confirm.getWindow().getDecorView(), "04595257");
        confirm.findViewById(R.id.dialog_util_main_right).performClick();
        // The list is empty of titles once its count equals only its header and footer views.
        waitUntil("title deleted", () -> titles.getAdapter().getCount() == titles.getFooterViewsCount() + titles.getHeaderViewsCount());
        assertTrue(MemberApi.titles(server.state(), "10001", "1").isEmpty());

        // the mobile carrier: typed, saved, kept by the server
        EditText carrier = list.findViewById(R.id.member_invoice_et);
        answered();
        carrier.setText("/ABC+123");
        View save = list.findViewById(R.id.member_invoice_etsave);
        // The save button is visible once a carrier has been typed; it goes back to GONE after a
        // successful save, which the wait below relies on.
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        waitUntil("carrier saved", () -> save.getVisibility() == View.GONE);
        // The saved carrier is stored as a type "2" title whose code is the typed text.
        assertEquals("/ABC+123", MemberApi.titles(server.state(), "10001", "2").get(0).getString("code"));
    }

    @Test
    public void anInvalidUnifiedNumberOrCarrierIsRefused() {
        ActivityController<MemberInvoiceActivity> controller = invoices();
        MemberInvoiceActivity list = controller.get();
        list.findViewById(R.id.member_invoice_add).performClick();
        MemberInvoiceAddActivity add = next(list, MemberInvoiceAddActivity.class);
        EditText code = add.findViewById(R.id.member_invoice_add_unifyCode);
        View save = add.findViewById(R.id.member_invoice_add_save);

        save.performClick();
        // With nothing typed, the add screen asks for the number.
        assertEquals(add.getString(R.string.请填写统编信息), ShadowToast.getTextOfLatestToast());
        code.setText("11111111");
        save.performClick();
        // "11111111" is refused as an invalid unified number.
        assertEquals(add.getString(R.string.请输入正确的统编号码), ShadowToast.getTextOfLatestToast());
        // No add request reached the server, so both checks run before any request is made.
        assertNull(server.lastRequest("/login/member/addInvoiceTitle"));

        // a number the member already holds: the server's message, the form stays
        code.setText("04595257");
        save.performClick();
        // The first save of the number succeeds and closes the form, so the number is now held.
        waitUntil("saved once", add::isFinishing);
        // clickAdd returns the list, so the tap and the wait for the new add screen fit in one
        // expression.
        add = next(clickAdd(list), MemberInvoiceAddActivity.class);
        ((EditText) add.findViewById(R.id.member_invoice_add_unifyCode)).setText("04595257");
        add.findViewById(R.id.member_invoice_add_save).performClick();
        // The refusal text comes from the server, so the wait compares the toast with that
        // message.
        waitUntil("server refused", () -> "此統一編號已存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(add.isFinishing());
        // The duplicate was not stored: still exactly one title.
        assertEquals(1, MemberApi.titles(server.state(), "10001", "1").size());

        // a carrier that is not "/" and 7 characters
        ((EditText) list.findViewById(R.id.member_invoice_et)).setText("ABC123");
        list.findViewById(R.id.member_invoice_etsave).performClick();
        // "ABC123" is refused locally, so no carrier is stored.
        assertEquals(list.getString(R.string.请输入正确的载具), ShadowToast.getTextOfLatestToast());
        assertTrue(MemberApi.titles(server.state(), "10001", "2").isEmpty());
    }

    private static MemberInvoiceActivity clickAdd(MemberInvoiceActivity list) {
        list.findViewById(R.id.member_invoice_add).performClick();
        return list;
    }
}

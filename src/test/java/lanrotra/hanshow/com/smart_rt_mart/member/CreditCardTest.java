/*
 * Reaches the saved-card screen from the personal tab through cards() and exercises its three
 * flows against MemberApi's server state. Adding a card opens the card web page and leaves the
 * stored cards unchanged. Tapping a card shows a payment QR that is polled until the POS marks it
 * paid, which starts the payment-success screen. Deleting through the confirm dialog empties both
 * the list and the server.
 */
package lanrotra.hanshow.com.smart_rt_mart.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.H5Activity;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.CreditCardManageActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.CreditCardShowActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.PaySuccessCreditCardActivity;
import shopserver.MemberApi;

/** Saved cards (list, add through the card page, remove) and the card's payment QR at the POS. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreditCardTest extends MemberTest {

    /**
     * Each test starts from a fresh personal tab and waits for the card screen to be the next
     * started activity.
     */
    private CreditCardManageActivity cards() {
        MainActivity main = personalTab();
        main.findViewById(R.id.fragment_personal_other_creditcard).performClick();
        return next(main, CreditCardManageActivity.class);
    }

    @Test
    public void listsTheCardsAndOpensTheCardPageToAddOne() throws Exception {
        CreditCardManageActivity screen = cards();
        View row = row(screen.findViewById(R.id.creditcard_manage_listview), 0);
        assertShows(row, "VISA 信用卡");
        // The card number is shown masked, with only its last four digits visible.
        assertShows(row, "************1234");

        screen.findViewById(R.id.creditcard_manage_add).performClick();
        H5Activity page = next(screen, H5Activity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.h5_webview)).getLastLoadedUrl();
        // The web view must load the server's card page with the bind id B1001 as its query.
        assertEquals(server.url() + MemberApi.CARD_PAGE + "?bindId=B1001", url);
        // Fetching the same url confirms the server answers it with the add-card page.
        assertTrue(fetch(url).contains("新增信用卡"));
        // the bank has not bound it: still one card
        assertEquals(1, MemberApi.cards(server.state(), "10001").size());
    }

    @Test
    public void showsThePaymentQrUntilThePosTakesIt() throws Exception {
        CreditCardManageActivity screen = cards();
        // The tap goes to the row's inner layout, not the row itself, to open the QR screen.
        row(screen.findViewById(R.id.creditcard_manage_listview), 0).findViewById(R.id.adapter_creditcard_manage_l).performClick();
        CreditCardShowActivity show = next(screen, CreditCardShowActivity.class);
        ImageView qr = show.findViewById(R.id.img_creditcard_show_qrcode);
        waitUntil("QR drawn", () -> qr.getDrawable() != null);
        // Taking the first pay code the server issued; its card token names member 10001's card 1.
        JSONObject code = MemberApi.payCodes().get(0);
        assertEquals("card-10001-1", code.getString("cardToken"));
        // The drawn QR must decode to exactly the barcode the server issued.
        assertEquals(code.getString("barcode"), decode(qr));

        // unpaid: the screen keeps asking, and stays
        waitUntil("status asked", () -> server.lastRequest("/login/member/searchPaymentStatus") != null);
        // While unpaid, no screen has been started even though the status was asked at least once.
        assertNull(shadowOf(show).peekNextStartedActivity());
        // Polling must not issue new codes: the server still holds a single one.
        assertEquals("one code while it lives", 1, MemberApi.payCodes().size());

        // Marks the issued barcode as paid for 350, which the next status poll picks up.
        MemberApi.payCode(code.getString("barcode"), 350);
        Intent paid = nextIntent(show);
        assertEquals(PaySuccessCreditCardActivity.class.getName(), paid.getComponent().getClassName());
        // The amount travels as the string extra "350".
        assertEquals("350", paid.getStringExtra("payMoney"));
    }

    @Test
    public void removingTheLastCardEmptiesTheList() {
        CreditCardManageActivity screen = cards();
        ListView list = screen.findViewById(R.id.creditcard_manage_listview);
        row(list, 0).findViewById(R.id.adapter_creditcard_manage_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog names the card being removed.
        assertShows(confirm.getWindow().getDecorView(), "VISA 信用卡");
        confirm.findViewById(R.id.dialog_creditcard_delete_right).performClick();
        waitUntil("card removed", () -> list.getAdapter().getCount() == 0);
        // The card is gone from the server state as well as from the list.
        assertTrue(MemberApi.cards(server.state(), "10001").isEmpty());
    }
}

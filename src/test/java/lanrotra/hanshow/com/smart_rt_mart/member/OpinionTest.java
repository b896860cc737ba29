/*
 * Drives the customer feedback screen, reached from the personal tab, in Robolectric. One test
 * sends feedback with a store picked from a dialog and checks the comment the server recorded. The
 * other checks the refusals for no text, an untouched template and no store. Both tests open the
 * screen through opinion(). chooseStore can only run after that, because it clicks the screen's
 * store field and waits for the dialog the click opens.
 */
package lanrotra.hanshow.com.smart_rt_mart.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.CustomerOpinionActivity;
import shopserver.MemberApi;

/** Customer feedback, with its checks. */
public class OpinionTest extends MemberTest {

    /**
     * Clicks the personal tab's feedback entry and returns the CustomerOpinionActivity that next()
     * obtains from that click; every test here starts from it.
     */
    private CustomerOpinionActivity opinion() {
        MainActivity main = personalTab();
        main.findViewById(R.id.fragment_personal_other_customeropinion).performClick();
        return next(main, CustomerOpinionActivity.class);
    }

    /** Opens the store picker (the server's stores) and confirms the first one. */
    private static void chooseStore(CustomerOpinionActivity screen) {
        screen.findViewById(R.id.activity_customer_opiniton_checkstore).performClick();
        // The wait needs a showing dialog that holds the confirm button, so an unrelated dialog
        // that happens to be open does not satisfy it.
        waitUntil("store list", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_regist_storelist_confirm) != null);
        Dialog stores = ShadowDialog.getLatestDialog();
        assertShows(stores.getWindow().getDecorView(), "中山店");
        // Confirms without tapping any row; the caller's test then expects the store field to read
        // 內湖店, not the 中山店 asserted as listed.
        stores.findViewById(R.id.dialog_login_regist_storelist_confirm).performClick();
    }

    @Test
    public void sendsFeedbackForTheChosenStore() {
        CustomerOpinionActivity screen = opinion();
        ((EditText) screen.findViewById(R.id.activity_customer_opiniton_edittext)).setText("結帳排隊太久");
        chooseStore(screen);
        assertEquals("內湖店", ((TextView) screen.findViewById(R.id.activity_customer_opiniton_checkstore)).getText().toString());
        screen.findViewById(R.id.activity_customer_opiniton_submit).performClick();
        // Submitting finishes the screen once the send succeeds, so the test waits on isFinishing
        // before reading the toast and the stored comment.
        waitUntil("sent", screen::isFinishing);
        assertEquals(screen.getString(R.string.操作成功), ShadowToast.getTextOfLatestToast());
        // Reads the first comment the server recorded; memberId 10001 is the logged-in member and
        // storeCode 001 goes with the store confirmed above.
        JSONObject comment = MemberApi.comments().get(0);
        assertEquals("10001", comment.getString("memberId"));
        assertEquals("001", comment.getString("storeCode"));
        assertEquals("1", comment.getString("commentType"));
        assertEquals("結帳排隊太久", comment.getString("commentContent"));
    }

    @Test
    public void emptyFeedbackATemplateOrNoStoreIsNotSent() {
        CustomerOpinionActivity screen = opinion();
        EditText text = screen.findViewById(R.id.activity_customer_opiniton_edittext);
        View submit = screen.findViewById(R.id.activity_customer_opiniton_submit);
        String enter = screen.getString(R.string.请输入顾客意见内容);

        submit.performClick();
        assertEquals(enter, ShadowToast.getTextOfLatestToast());
        // "new product": its template, untouched
        GridView types = screen.findViewById(R.id.activity_customer_opiniton_gridview);
        // Clicking grid position 2 puts that type's template into the text box, and text equal to
        // the bare template is refused like empty text.
        types.performItemClick(null, 2, 2);
        assertEquals(screen.getString(R.string.推荐商品名称m), text.getText().toString());
        ShadowToast.reset();
        submit.performClick();
        assertEquals(enter, ShadowToast.getTextOfLatestToast());
        // written, but no store chosen
        text.setText(screen.getString(R.string.推荐商品名称m) + "燕麥奶");
        submit.performClick();
        assertEquals(screen.getString(R.string.请选择您所在分店), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // None of the three attempts above reached the comment endpoint.
        assertNull(server.lastRequest("/login/member/addMemberComment"));
    }
}

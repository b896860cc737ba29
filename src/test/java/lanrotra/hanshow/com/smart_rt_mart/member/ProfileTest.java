/*
 * Opens the member profile through the personal tab's phone field and checks the shown details and
 * saving the e-mail. A changed valid address is stored on the server and closes the screen, and an
 * invalid or blank one is refused with a toast. An unchanged one closes the screen without any
 * update request. profile() waits until the e-mail field holds the server's value, so each test
 * starts on a loaded form.
 */
package lanrotra.hanshow.com.smart_rt_mart.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.MemberMsgChangeActivity;

/** The profile, and changing the e-mail. */
public class ProfileTest extends MemberTest {

    private MemberMsgChangeActivity profile() {
        MainActivity main = personalTab();
        main.findViewById(R.id.fragment_personal_phone).performClick();
        MemberMsgChangeActivity screen = next(main, MemberMsgChangeActivity.class);
        EditText email = screen.findViewById(R.id.member_msg_change_email);
        // The loaded e-mail is the sign that the profile has arrived; the save checks below
        // compare against that value.
        waitUntil("profile", () -> "xiaoming@example.com".equals(email.getText().toString()));
        return screen;
    }

    @Test
    public void showsTheProfileAndChangesTheEmail() {
        MemberMsgChangeActivity screen = profile();
        View decor = screen.getWindow().getDecorView();
        assertShows(decor, "王小明");
        assertShows(decor, "2900000010001");
        assertShows(decor, "內湖店");
        assertShows(decor, screen.getString(R.string.男));

        ((EditText) screen.findViewById(R.id.member_msg_change_email)).setText("ming@example.org");
        screen.findViewById(R.id.member_msg_change_save).performClick();
        waitUntil("saved", screen::isFinishing);
        assertEquals(screen.getString(R.string.保存成功), ShadowToast.getTextOfLatestToast());
        // The server's member record, not only the toast, shows the update was actually sent.
        assertEquals("ming@example.org", server.state().memberById("10001").email);
    }

    @Test
    public void aBadOrEmptyEmailIsNotSent() {
        MemberMsgChangeActivity screen = profile();
        EditText email = screen.findViewById(R.id.member_msg_change_email);
        View save = screen.findViewById(R.id.member_msg_change_save);

        email.setText("ming@");
        save.performClick();
        assertEquals(screen.getString(R.string.请输入正确的邮箱地址), ShadowToast.getTextOfLatestToast());
        // A lone space counts as blank, so it gets the empty-address toast rather than the
        // wrong-format one.
        email.setText(" ");
        save.performClick();
        assertEquals(screen.getString(R.string.emailhint), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // unchanged: the screen just closes
        email.setText("xiaoming@example.com");
        save.performClick();
        assertEquals(true, screen.isFinishing());
        assertNull(server.lastRequest("/login/member/updateMember"));
        assertEquals("xiaoming@example.com", server.state().memberById("10001").email);
    }
}

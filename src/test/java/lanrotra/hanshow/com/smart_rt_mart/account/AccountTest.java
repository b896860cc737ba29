/*
 * Drives the account screens as a person would, through the shared Steps helpers, against the shop
 * server that AppTest resets before each test. Each test then checks both sides: the session
 * MyApplication holds and the member record on the server. The register and changePassword helpers
 * are static and return what the next step needs, the server's Member or the reopened login
 * screen, so the full round can chain them. A child screen's result is handed back to the login
 * screen by the test itself through receiveResult, and that hand-back is what makes the login
 * screen finish.
 */
package lanrotra.hanshow.com.smart_rt_mart.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.AuthenticationActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginPassWordForgetActiivty;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginRegistActiivty;
import lanrotra.hanshow.com.smart_rt_mart.activity.SettingActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import shopserver.Member;
import shopserver.ShopServer;

/** Register, forgot / change password, log out, and the whole account round of a new user. */
public class AccountTest extends AppTest {

    /**
     * Used by both the register test and the full round; the server is reset before each test, so
     * registering this phone in two tests does not collide.
     */
    private static final String NEW_PHONE = "0933555666";

    @Test
    public void registerMakesTheMemberTheServerComputesAndLogsIn() {
        // Every test starts signed out, so the "me" tab's phone row opens the login screen.
        LoginActivity login = Steps.loginScreen(Steps.home());
        Member m = register(login, NEW_PHONE, "new12345");
        assertEquals("10003", m.memberId);
        assertEquals("林大華", m.name);
        // "1" and "2" are what the server stored for the choices made in register: the male
        // option, and list row 1, the store shown as 中山店.
        assertEquals("1", m.sex);
        assertEquals("2", m.storeId);
        Calendar birthday = Calendar.getInstance();
        // The birthday comes back as epoch milliseconds in a string and is read in the default
        // time zone, so the picked date 1995-05-20 reads back unchanged; Calendar months count
        // from zero, so MAY is 4.
        birthday.setTimeInMillis(Long.parseLong(m.birthday));
        assertEquals(1995, birthday.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, birthday.get(Calendar.MONTH));
        assertEquals(20, birthday.get(Calendar.DAY_OF_MONTH));
        MyApplication app = MyApplication.getInstance();
        // The app holds the key the server issued, which shows that registering also logged the
        // member in.
        assertEquals(m.securityKey, app.getSecurityKey());
        assertEquals("2", app.getOffLineStoreId());
    }

    /** From the login screen's "register" to the login screen closed; answers the server's new member. */
    static Member register(LoginActivity login, String phone, String password) {
        login.findViewById(R.id.fragment_login_edit_regist).performClick();
        LoginRegistActiivty regist = next(login, LoginRegistActiivty.class);
        Steps.type(regist, R.id.login_regist_phone, phone);
        // Asking for the code first makes the server record it, which Steps.sms reads; calling sms
        // before this answer lands fails with "no SMS code sent".
        Steps.clickAndWait(regist, R.id.login_regist_code);
        Steps.type(regist, R.id.fragment_login_regist_identify, Steps.sms(phone));
        Steps.type(regist, R.id.login_regist_newpassword, password);
        Steps.type(regist, R.id.login_regist_username, "林大華");

        regist.findViewById(R.id.login_regist_usertime).performClick();
        // The date picker the tap opened is the latest dialog; updateDate and then the positive
        // button write the date into the form.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1995, Calendar.MAY, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        regist.findViewById(R.id.login_regist_usersex).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.dialog_login_regist_sexselect_man).performClick();
        sex.findViewById(R.id.dialog_login_regist_sexselect_confirm).performClick();

        // The store list comes from the server, so this waits for the loading dialog to close
        // before reading the list.
        Steps.clickAndWait(regist, R.id.login_regist_userstore);
        Dialog stores = ShadowDialog.getLatestDialog();
        ListView list = stores.findViewById(R.id.dialog_login_regist_storelist_storelist);
        // Clicks position 1 with id 1, the second row; the store assertion below expects it to
        // show 中山店, and the member's storeId to be "2".
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        stores.findViewById(R.id.dialog_login_regist_storelist_confirm).performClick();
        assertEquals("男", ((TextView) regist.findViewById(R.id.login_regist_usersex)).getText().toString());
        assertEquals("中山店", ((TextView) regist.findViewById(R.id.login_regist_userstore)).getText().toString());

        Steps.clickAndWait(regist, R.id.fragment_login_regist_confirm);
        assertEquals("注册成功", Steps.toast());
        // The register screen finishes with result code 291; the test passes that same code to the
        // login screen's result handler, and the login screen closes in turn.
        assertEquals(291, shadowOf(regist).getResultCode());
        shadowOf(login).receiveResult(regist.getIntent(), 291, null);
        assertTrue(login.isFinishing());
        // Answers the server's own record, so callers compare against what the server stored
        // rather than what the form showed.
        return ShopServer.get().state().memberByPhone(phone);
    }

    @Test
    public void forgotPasswordChecksTheCodeAndBothPasswordsThenLogsInAnew() {
        LoginActivity login = Steps.loginScreen(Steps.home());
        login.findViewById(R.id.fragment_login_edit_forgetpassword).performClick();
        LoginPassWordForgetActiivty forget = next(login, LoginPassWordForgetActiivty.class);
        Steps.type(forget, R.id.login_forget_phone_ed, PHONE);
        Steps.clickAndWait(forget, R.id.login_forget_code);
        // Asking for a code must not change the session; an empty member id means still signed
        // out.
        assertEquals("asking for a code logs no one in", "", MyApplication.getInstance().getMemberId());
        String code = Steps.sms(PHONE);

        // A code sure to differ from the one sent: if the SMS was "000000" it types "111111",
        // otherwise "000000".
        Steps.type(forget, R.id.fragment_login_forget_identify, code.equals("000000") ? "111111" : "000000");
        Steps.type(forget, R.id.login_forget_newpassword, "xyz67890");
        Steps.type(forget, R.id.login_forget_againpassword, "xyz67891");
        // The two passwords differ, so the screen rejects them before any request; there is no
        // loading dialog to wait for, and the toast can be read at once.
        forget.findViewById(R.id.fragment_login_forget_confirm).performClick();
        assertEquals("两次密码输入不一致", Steps.toast());
        Steps.type(forget, R.id.login_forget_againpassword, "xyz67890");
        // With matching passwords the wrong code goes to the server, which rejects it.
        Steps.clickAndWait(forget, R.id.fragment_login_forget_confirm);
        assertEquals("验证码错误", Steps.toast());

        // Types the code that was really sent; no new code is asked for, so the test expects it to
        // stay valid after the failed try.
        changePassword(forget, PHONE, "xyz67890");
        assertEquals("xyz67890", server.state().memberById("10001").password);
        login(PHONE, "xyz67890");
        assertEquals("10001", MyApplication.getInstance().getMemberId());
    }

    /** On the password screen with a code sent: type it and the new password twice; answers the login screen it opens. */
    static LoginActivity changePassword(LoginPassWordForgetActiivty forget, String phone, String password) {
        // The caller must already have asked for a code; Steps.sms reads the last one sent to this
        // phone.
        Steps.type(forget, R.id.fragment_login_forget_identify, Steps.sms(phone));
        Steps.type(forget, R.id.login_forget_newpassword, password);
        Steps.type(forget, R.id.login_forget_againpassword, password);
        Steps.clickAndWait(forget, R.id.fragment_login_forget_confirm);
        assertEquals("修改成功", Steps.toast());
        assertTrue(forget.isFinishing());
        // After a successful change the password screen closes and starts the login screen, which
        // is returned for the next login.
        return next(forget, LoginActivity.class);
    }

    @Test
    public void logoutEndsTheSessionOnThisPhone() {
        login();
        MainActivity main = Steps.home();
        logout(main);
        // The app clears its session at once, but the server's key clears only when the logout
        // request is answered, so this waits for it.
        waitUntil("the server's session ended", () -> server.state().memberById("10001").securityKey.isEmpty());
        // next times out here if the "me" tab no longer leads to the login screen.
        Steps.loginScreen(main);   // the "me" tab is behind the login gate again
    }

    static void logout(MainActivity main) {
        SettingActivity settings = Steps.settings(main);
        settings.findViewById(R.id.setting_logout).performClick();
        // All of these checks run straight after the click, so clearing the session in the app
        // does not wait for the server.
        assertTrue(settings.isFinishing());
        MyApplication app = MyApplication.getInstance();
        assertFalse(app.isOnline());
        assertEquals("", app.getMemberId());
        assertEquals("", app.getSecurityKey());
    }

    /**
     * The whole round: a new user registers, logs out, logs in with the password (the first password login
     * of a member asks for the SMS check), logs in by SMS, changes the password in settings and logs in again.
     */
    @Test
    public void aNewUserRegistersLogsOutLogsInAndChangesThePassword() {
        MainActivity main = Steps.home();
        Member m = register(Steps.loginScreen(main), NEW_PHONE, "new12345");
        logout(main);

        LoginActivity login = Steps.loginScreen(main);
        Steps.type(login, R.id.fragment_login_edit_accountnumber, NEW_PHONE);
        Steps.type(login, R.id.fragment_login_edit_password, "new12345");
        login.findViewById(R.id.fragment_login_edit_login).performClick();
        // This is the new member's first password login, so it goes to the new-device check;
        // verify sends and types the SMS code.
        LoginTest.verify(login, next(login, AuthenticationActivity.class), NEW_PHONE);
        assertEquals(m.memberId, MyApplication.getInstance().getMemberId());
        logout(main);

        login = Steps.loginScreen(main);
        View quick = Steps.quickPage(login);
        Steps.type(quick, R.id.fragment_login_quick_phone, NEW_PHONE);
        Steps.clickAndWait(quick.findViewById(R.id.login_quick_code));
        Steps.type(quick, R.id.fragment_login_quick_identify, Steps.sms(NEW_PHONE));
        quick.findViewById(R.id.fragment_login_edit_login).performClick();
        LoginActivity quickLogin = login;
        waitUntil("quick login closed", quickLogin::isFinishing);
        // m is the server's own record, and the test relies on it showing the server's later
        // updates, here the key and below the new password.
        assertEquals(m.securityKey, MyApplication.getInstance().getSecurityKey());

        SettingActivity settings = Steps.settings(main);
        settings.findViewById(R.id.setting_changepassword).performClick();
        LoginPassWordForgetActiivty change = next(settings, LoginPassWordForgetActiivty.class);
        // No phone is typed here: coming from settings while signed in, the screen only needs the
        // code to be asked for.
        Steps.clickAndWait(change, R.id.login_forget_code);
        changePassword(change, NEW_PHONE, "new67890");
        assertEquals("new67890", m.password);

        login(NEW_PHONE, "new67890");
        assertEquals(m.memberId, MyApplication.getInstance().getMemberId());
        // Logging in again after the change keeps the same server key, and the app ends up with
        // it.
        assertEquals(m.securityKey, MyApplication.getInstance().getSecurityKey());
    }
}

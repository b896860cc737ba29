/*
 * Covers the login paths: password login, the SMS check that a member's first password login
 * needs, and quick login by SMS code. Also the input checks, leaving mid-request, and a session
 * the server has dropped. Each test acts on the screens through Steps and then compares the
 * session in MyApplication with the member records on the server. verify is static and is reused
 * by AccountTest.
 */
package lanrotra.hanshow.com.smart_rt_mart.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.AuthenticationActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import shopserver.Member;

/** Password login, new-device check, quick login; the login checks; the security error. */
public class LoginTest extends AppTest {

    @Test
    public void passwordLoginStoresTheServersSessionAndSavesThePushToken() {
        MyApplication app = MyApplication.getInstance();
        // The push token is set before logging in so that the login sends it; the server stores it
        // only after a later answer, hence the wait at the end.
        app.setToken("push-token-1");
        LoginActivity login = Steps.loginScreen(Steps.home());
        Steps.type(login, R.id.fragment_login_edit_accountnumber, PHONE);
        Steps.type(login, R.id.fragment_login_edit_password, PASSWORD);
        login.findViewById(R.id.fragment_login_edit_login).performClick();
        waitUntil("login closed", login::isFinishing);
        assertEquals("登录成功", Steps.toast());
        Member m = server.state().memberById("10001");
        assertEquals("10001", app.getMemberId());
        assertEquals(m.securityKey, app.getSecurityKey());
        // "T10001" comes from the server's login answer for member 10001 and is saved in the app's
        // preferences.
        assertEquals("T10001", app.getStringForSP("thirdMemberCode"));
        waitUntil("push token saved", () -> "push-token-1".equals(m.memberToken));
    }

    @Test
    public void firstPasswordLoginOfAMemberNeedsTheSmsCheck() {
        LoginActivity login = Steps.loginScreen(Steps.home());
        // This seeded member (10002) has not yet passed the SMS check, so a password login goes to
        // AuthenticationActivity instead of finishing.
        Steps.type(login, R.id.fragment_login_edit_accountnumber, "0922333444");
        Steps.type(login, R.id.fragment_login_edit_password, "pass5678");
        login.findViewById(R.id.fragment_login_edit_login).performClick();
        AuthenticationActivity check = next(login, AuthenticationActivity.class);
        // a mistyped code: said so, the screen stays for the right one
        Steps.clickAndWait(check, R.id.login_regist_code);
        // Appending a digit makes the typed code surely wrong, since it is longer than the code
        // that was sent.
        Steps.type(check, R.id.fragment_login_regist_identify, Steps.sms("0922333444") + "0");
        Steps.clickAndWait(check, R.id.fragment_login_regist_confirm);
        assertEquals("验证码错误", Steps.toast());
        assertFalse(check.isFinishing());
        // verify asks for a new code and types it, so the earlier wrong try does not matter.
        verify(login, check, "0922333444");
        assertEquals("10002", MyApplication.getInstance().getMemberId());
        assertTrue(server.state().memberById("10002").loginVerified);
    }

    /** On the new-device screen: ask for the SMS, type it, confirm; the login screen then logs in again. */
    static void verify(LoginActivity login, AuthenticationActivity check, String phone) {
        Steps.clickAndWait(check, R.id.login_regist_code);
        assertEquals("短信发送成功", Steps.toast());
        Steps.type(check, R.id.fragment_login_regist_identify, Steps.sms(phone));
        Steps.clickAndWait(check, R.id.fragment_login_regist_confirm);
        // The check screen finishes with 4660; passing that code back makes the login screen log
        // in again and close.
        assertEquals(4660, shadowOf(check).getResultCode());
        shadowOf(login).receiveResult(check.getIntent(), 4660, null);
        waitUntil("login closed", login::isFinishing);
    }

    @Test
    public void quickLoginWithTheSmsCode() {
        LoginActivity login = Steps.loginScreen(Steps.home());
        View quick = Steps.quickPage(login);
        Steps.type(quick, R.id.fragment_login_quick_phone, PHONE);
        Steps.clickAndWait(quick.findViewById(R.id.login_quick_code));
        Steps.type(quick, R.id.fragment_login_quick_identify, Steps.sms(PHONE));
        quick.findViewById(R.id.fragment_login_edit_login).performClick();
        waitUntil("login closed", login::isFinishing);
        MyApplication app = MyApplication.getInstance();
        assertEquals("10001", app.getMemberId());
        assertEquals(server.state().memberById("10001").securityKey, app.getSecurityKey());
    }

    /** Back while the quick login is asked: its answer, landing after the screen has gone, is dropped quietly. */
    @Test
    public void leavingDuringTheQuickLoginDropsItsAnswer() {
        MainActivity main = Steps.home();
        main.findViewById(R.id.main_layout4).performClick();
        main.findViewById(R.id.fragment_personal_phone).performClick();
        // A controller is kept so the login screen can be taken through pause, stop and destroy
        // while the request is still in flight.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        View quick = Steps.quickPage(login.get());
        Steps.type(quick, R.id.fragment_login_quick_phone, PHONE);
        Steps.clickAndWait(quick.findViewById(R.id.login_quick_code));
        Steps.type(quick, R.id.fragment_login_quick_identify, Steps.sms(PHONE));
        quick.findViewById(R.id.fragment_login_edit_login).performClick();
        login.pause().stop().destroy();
        // Lets the late answer reach the destroyed screen; the test passes only if that delivery
        // throws nothing.
        answered();
    }

    @Test
    public void loginChecksAnEmptyPhoneAWrongPasswordAndAWrongCode() {
        LoginActivity login = Steps.loginScreen(Steps.home());
        View button = login.findViewById(R.id.fragment_login_edit_login);
        // An empty phone is rejected before any request, so a plain click and an immediate toast
        // read are enough.
        button.performClick();
        assertEquals("请输入手机号", Steps.toast());
        Steps.type(login, R.id.fragment_login_edit_accountnumber, PHONE);
        Steps.type(login, R.id.fragment_login_edit_password, "abc99999");
        Steps.clickAndWait(button);
        assertEquals("手机号或密码错误", Steps.toast());

        View quick = Steps.quickPage(login);
        Steps.type(quick, R.id.fragment_login_quick_phone, PHONE);
        Steps.clickAndWait(quick.findViewById(R.id.login_quick_code));
        String code = Steps.sms(PHONE);
        // Chooses a code sure to differ from the one sent, as in the forgot-password test.
        Steps.type(quick, R.id.fragment_login_quick_identify, code.equals("000000") ? "111111" : "000000");
        Steps.clickAndWait(quick.findViewById(R.id.fragment_login_edit_login));
        assertEquals("验证码错误", Steps.toast());
        assertFalse(login.isFinishing());
        assertFalse(MyApplication.getInstance().isOnline());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsSendsTheUserToLogin() {
        login();
        // Only the server forgets the key; the app still holds it and sends it with its next
        // request.
        server.state().memberById("10001").securityKey = "";   // ended on the server (another device, expiry)
        MainActivity main = Steps.home();
        main.findViewById(R.id.main_layout4).performClick();
        waitUntil("security error", () -> "校验安全码失败".equals(Steps.toast()));
        // The login screen is started from the application context, not from main, so the next
        // started activity is read from the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}

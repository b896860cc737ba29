package lanrotra.hanshow.com.smart_rt_mart.account;

import static lanrotra.hanshow.com.smart_rt_mart.AppTest.next;
import static lanrotra.hanshow.com.smart_rt_mart.AppTest.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.SettingActivity;
import lanrotra.hanshow.com.smart_rt_mart.fragment.Login_QuickFragment;
import shopserver.AccountApi;

/** What a person does on the account screens, step by step (shared by the account tests). */
final class Steps {

    private Steps() {
    }

    /** The home screen the program opens after the splash. */
    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** "Me" tab, then a tap on the phone line: signed out, that opens the login screen. */
    static LoginActivity loginScreen(MainActivity main) {
        main.findViewById(R.id.main_layout4).performClick();
        main.findViewById(R.id.fragment_personal_phone).performClick();
        return next(main, LoginActivity.class);
    }

    /** "Me" tab, then the settings row (signed in). */
    static SettingActivity settings(MainActivity main) {
        main.findViewById(R.id.main_layout4).performClick();
        main.findViewById(R.id.fragment_personal_setting).performClick();
        return next(main, SettingActivity.class);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    /** Clicks a view that shows the loading dialog and waits until the server's answer closed it. */
    static void clickAndWait(View button) {
        button.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("the server's answer", () -> !loading.isShowing());
    }

    static void clickAndWait(Activity screen, int id) {
        clickAndWait(screen.findViewById(id));
    }

    /** The SMS the server sent to phone (the stand-in sends none; it keeps the code). */
    static String sms(String phone) {
        String code = AccountApi.lastCode(phone);
        if (code == null) {
            throw new AssertionError("no SMS code sent to " + phone);
        }
        return code;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The quick-login page of the login screen (its views share ids with the password page). */
    static View quickPage(LoginActivity login) {
        login.findViewById(R.id.login_tab_quick).performClick();
        return fragment(login, Login_QuickFragment.class).getView();
    }

    static <T extends Fragment> T fragment(FragmentActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}

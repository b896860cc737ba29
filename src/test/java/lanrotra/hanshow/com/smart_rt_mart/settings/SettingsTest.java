/*
 * The tests cover the settings screen and the hidden server settings (ConfigActivity), both
 * reached from the personal tab that personalTab opens after logging the seeded member in. The
 * first test changes the server's app versions before the app starts and waits for the update
 * flag. It then walks through the version label, the privacy page, the password change and the
 * logout. The second opens ConfigActivity with five clicks on the personal title. It saves the
 * host values to the "httpConfig" preferences, then checks that the session ends, the process is
 * killed and the launcher starts again against the saved host. The third checks that a blank host
 * is refused, with nothing saved and nothing restarted.
 */
package lanrotra.hanshow.com.smart_rt_mart.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.ConfigActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.H5Activity;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginPassWordForgetActiivty;
import lanrotra.hanshow.com.smart_rt_mart.activity.SettingActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.Splash_Acty;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;

/** The settings screen, the server settings (ConfigActivity), both from the personal tab. */
public class SettingsTest extends AppTest {

    /** The main screen with the personal tab open, the seeded member logged in. */
    static MainActivity personalTab() {
        // Logging in happens before the screen is built, so MainActivity starts with the member
        // already online.
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_layout4).performClick();
        return main;
    }

    @Test
    public void settingsShowVersionAndUpdateDotOpenPolicyPageAndPasswordAndLogOut() throws Exception {
        // This is set before MainActivity starts, so the update check made during startup sees the
        // changed version data; the wait on getIsUpData being "1" confirms the check ran.
        server.state().setAppVersions(2, 0);
        MainActivity main = personalTab();
        waitUntil("update check", () -> "1".equals(MyApplication.getInstance().getIsUpData()));
        main.findViewById(R.id.fragment_personal_setting).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.setting_version_code)).getText().toString());
        // The tip's visibility is checked only after the update flag was seen as "1".
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_version_tip).getVisibility());

        settings.findViewById(R.id.setting_privacy).performClick();
        H5Activity page = next(settings, H5Activity.class);
        assertEquals("隐私权政策", ((TextView) page.findViewById(R.id.h5_title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.h5_webview)).getLastLoadedUrl();
        assertEquals(server.url() + "/agreement/privacy.html", url);
        // The shadow WebView only records the URL it was given and loads nothing, so the test
        // fetches the page itself to prove the server serves the policy text.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("隱私權政策"));
        }

        settings.findViewById(R.id.setting_changepassword).performClick();
        Intent password = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginPassWordForgetActiivty.class.getName(), password.getComponent().getClassName());
        // The type is read with a default of 0, so a missing extra would fail against the expected
        // 1.
        assertEquals(1, password.getIntExtra("type", 0));

        settings.findViewById(R.id.setting_logout).performClick();
        // Logout both clears the session and closes the settings screen.
        assertFalse(MyApplication.getInstance().isOnline());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void fiveQuickTapsOnPersonalTitleOpenConfigWhichPointsTheAppAtAServerAndRestarts() {
        // Marking the first run as done lets Splash_Acty go straight on to MainActivity when the
        // app starts over at the end of the test.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_first", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirst", false).commit();
        MainActivity main = personalTab();
        View title = main.findViewById(R.id.fragment_personal_title);
        // Four clicks must start nothing; peekNextStartedActivity only looks, so the intent
        // started by the fifth click is still there for next().
        for (int i = 0; i < 4; i++) {
            title.performClick();
        }
        assertNull(shadowOf(main).peekNextStartedActivity());
        title.performClick();
        ConfigActivity config = next(main, ConfigActivity.class);
        // The fields open filled with the hosts in use and the map number "1".
        assertEquals(server.url(), text(config, R.id.config_store_edit));
        assertEquals(server.url(), text(config, R.id.config_map_edit));
        assertEquals("1", text(config, R.id.config_mapno_edit));

        // the user types the stand-in's address again and leaves the (optional) map number empty
        config.findViewById(R.id.config_store_clear).performClick();
        ((EditText) config.findViewById(R.id.config_store_edit)).setText(" " + server.url() + " ");
        // Clearing the map number checks that an empty value is accepted and saved as "", not
        // refused like the two hosts.
        config.findViewById(R.id.config_mapno_clear).performClick();
        // The request count taken before saving limits the later check to requests made after the
        // restart.
        int before = server.requests().size();
        config.findViewById(R.id.config_save).performClick();

        SharedPreferences http = config.getSharedPreferences("httpConfig", Context.MODE_PRIVATE);
        // The spaces typed around the address are trimmed before saving, so the stored value
        // equals server.url() exactly.
        assertEquals(server.url(), http.getString("appHttpUrl", null));
        assertEquals(server.url(), http.getString("mapHttpUrl", null));
        assertEquals("", http.getString("mapNo", null));
        assertFalse("session cleared", MyApplication.getInstance().isOnline());
        // ShadowProcess only records the kill, so the test goes on running and can follow the
        // restart.
        assertTrue("process ended", ShadowProcess.wasKilled(Process.myPid()));
        // the launcher activity starts over and reaches the server it was pointed at
        MainActivity again = next(next(config, Splash_Acty.class), MainActivity.class);
        // Only requests made after the save are searched, so the config request proves the new
        // start reached the saved host.
        assertTrue(server.requests().subList(before, server.requests().size()).stream()
                .anyMatch(r -> r.path().equals("/open/operate/getO2oConfigByMerchantId")));
        // The restart opens MainActivity as a normal start, without the notification flag.
        assertFalse(again.getIntent().getBooleanExtra("isNotifycation", false));
    }

    @Test
    public void configRefusesAnEmptyAppHostOrMapHost() {
        // The activity is built with no login and no intent, straight from its class.
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        config.findViewById(R.id.config_store_clear).performClick();
        ((EditText) config.findViewById(R.id.config_store_edit)).setText("   ");
        config.findViewById(R.id.config_save).performClick();
        assertEquals("请输入商城服务地址", ShadowToast.getTextOfLatestToast());

        ((EditText) config.findViewById(R.id.config_store_edit)).setText(server.url());
        // The store field holds a valid address again here, so this refusal can only come from the
        // cleared map field.
        config.findViewById(R.id.config_map_clear).performClick();
        config.findViewById(R.id.config_save).performClick();
        assertEquals("请输入地图服务地址", ShadowToast.getTextOfLatestToast());

        // The map host still reads server.url(), and no process kill or new activity followed, so
        // neither refused save wrote or restarted anything.
        assertEquals(server.url(), config.getSharedPreferences("httpConfig", Context.MODE_PRIVATE).getString("mapHttpUrl", null));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(config).getNextStartedActivity());
    }

    /**
     * This reads a TextView's text on the activity as a String, as the field checks above need.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

package lanrotra.hanshow.com.smart_rt_mart.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.google.android.libraries.places.api.Places;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import lanrotra.hanshow.com.smart_rt_mart.service.MyFirebaseMessagingService;

/**
 * What MyApplication.onCreate starts in the background (the app as Robolectric starts it, with
 * FirebaseInitProvider's step first as on a device), and the push token's way to the server.
 */
public class BackgroundStartTest extends AppTest {

    @Test
    public void appStartsBuglyPushChannelPlacesAndFirebaseAndSendsTheTokenFcmGivesAtLogin() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("com.tencent.bugly"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("推播通知", notifications.getNotificationChannel(
                app.getString(R.string.default_notification_channel_id)).getName().toString());
        assertNotNull(Places.createClient(app));

        // FCM's server can't be reached here: the app's failure branch runs and no token is stored
        waitUntil("token request failed", () -> ShadowLog.getLogsForTag("MyApplication").stream()
                .anyMatch(log -> log.msg.equals("getInstanceId failed")));
        assertEquals("", MyApplication.getInstance().getToken());

        // FCM gives the app a token; a password login sends it to the server (then Analytics gets the user id)
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", ""));
        login();
        waitUntil("token on the server", () -> "fcm-token-1".equals(server.state().memberById("10001").memberToken));
        // the answer's callback logs it, then calls FirebaseAnalytics.setUserId / setUserProperty
        waitUntil("token answer handled", () -> ShadowLog.getLogsForTag("getActivity()").stream()
                .anyMatch(log -> log.msg.startsWith("onSuccess: ")));
    }
}

package lanrotra.hanshow.com.smart_rt_mart.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.Splash_Acty;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.GoodsOfflineDetailActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.GoodsOnlineDetailActivity;
import lanrotra.hanshow.com.smart_rt_mart.service.MyFirebaseMessagingService;

/**
 * A push message and its target. Foreground: FCM hands the message to the service, which posts the
 * notification; its tap opens MainActivity. Background: the system tray shows it and its tap opens the
 * launcher activity with the message's keys as extras.
 */
public class PushTest extends AppTest {

    /** A notification message as FCM delivers it: its gcm.n.* notification keys and its data keys. */
    static Bundle message(String skipType, String skipContent, String skipChannelType) {
        Bundle b = new Bundle();
        b.putString("google.message_id", "0:1700000000000000%0");
        b.putString("from", "123456789012");
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", "週末特賣");
        b.putString("gcm.n.body", "香蕉買一送一");
        if (skipType != null) {
            b.putString("skipType", skipType);
            b.putString("skipContent", skipContent);
            b.putString("skipChannelType", skipChannelType);
        }
        return b;
    }

    /** The app in the foreground receives the message; the notification it posts. */
    static Notification receive(Bundle message) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(message));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    /** The user taps the notification: its PendingIntent starts the screen, which the system launches. */
    static MainActivity tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The app in the background: the tray's tap opens the launcher with the message's keys (not gcm.n.*). */
    static Splash_Acty tapInTray(Bundle message) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("app_first", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (String key : message.keySet()) {
            if (!key.startsWith("gcm.")) {
                launch.putExtra(key, message.getString(key));
            }
        }
        return Robolectric.buildActivity(Splash_Acty.class, launch).setup().get();
    }

    static Intent target(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a target screen started", intent);
        return intent;
    }

    @Test
    public void pushShowsOnTheAppChannelAndItsTapOpensTheGoods() throws Exception {
        Notification notification = receive(message("2", "100001", "7"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.default_notification_channel_id),
                notification.getChannelId());
        assertEquals("週末特賣", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("香蕉買一送一", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent goods = target(tap(notification));
        assertEquals(GoodsOnlineDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("100001", goods.getStringExtra("goodsSku"));
    }

    @Test
    public void offlineChannelPushOpensTheOfflineGoodsInForegroundAndBackground() throws Exception {
        Bundle message = message("2", "100005", "5");
        Intent goods = target(tap(receive(message)));
        assertEquals(GoodsOfflineDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("100005", goods.getStringExtra("goodsSku"));

        MainActivity main = next(tapInTray(message), MainActivity.class);
        goods = target(main);
        assertEquals(GoodsOfflineDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("100005", goods.getStringExtra("goodsSku"));
    }

    @Test
    public void pushWithoutTargetOnlyOpensTheApp() throws Exception {
        Bundle message = message(null, null, null);
        MainActivity main = tap(receive(message));
        assertEquals("我不知道去哪了", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // in the background the splash runs as at any start and then opens the main screen
        Splash_Acty splash = tapInTray(message);
        assertFalse(splash.isFinishing());
        MainActivity opened = next(splash, MainActivity.class);
        assertFalse(opened.getIntent().getBooleanExtra("isNotifycation", false));
    }
}

/*
 * Handles Firebase Cloud Messaging callbacks. Each new registration token is stored on the
 * application object. Each message with a notification payload is shown as a local notification
 * that opens MainActivity. The data keys skipType, skipContent and skipChannelType are copied into
 * the launch Intent, so MainActivity can act on the tap.
 */
package lanrotra.hanshow.com.smart_rt_mart.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String PUSH_IMPORTANCE_DEFAULT = "";
    private static final String TAG = "MyFirebaseMessagingSer";

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        Log.e(TAG, "-------------------------------------------------------------------onNewToken : " + token);
        // Runs on every token refresh, so the application object always holds the latest token.
        MyApplication.getInstance().setToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only messages that carry a notification payload are displayed; data-only messages fall
        // to the else branch and are just logged.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Message Notification getTitle: " + remoteMessage.getNotification().getTitle());
            Log.e(TAG, "Message Notification getBody: " + remoteMessage.getNotification().getBody());

            Log.e(TAG, "Message getData skipType: " + remoteMessage.getData().get("skipType"));
            Log.e(TAG, "Message getData skipContent: " + remoteMessage.getData().get("skipContent"));


            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            if (remoteMessage.getData() != null) {
                // isNotifycation marks this launch as coming from a push tap.
                intent.putExtra("isNotifycation", true);
                intent.putExtra("skipType", (String) remoteMessage.getData().get("skipType"));
                intent.putExtra("skipContent", (String) remoteMessage.getData().get("skipContent"));
                // Becomes false only when the value is the string "5"; a missing key yields true.
                intent.putExtra("skipChannelType", !"5".equals(remoteMessage.getData().get("skipChannelType")));
            }
            notification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), intent);
        } else {
            Log.e(TAG, "Message Notification :  remoteMessage.getNotification() == null ");
        }
    }

    private void notification(String title, String body, Intent intent) {

        // The current time in milliseconds, truncated to int, is both the PendingIntent request
        // code and the notification id. Each message therefore gets its own entry and keeps its
        // own extras instead of replacing an earlier one.
        int notificationId = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel id comes from a string resource; on Android 8 and later a notification
        // posted to a channel that does not exist is not shown.
        String channelId = getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);

        mBuilder.setSmallIcon(R.mipmap.app_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_logo))
                .setTicker(getString(R.string.app_name))
                .setContentTitle("" +  title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(0b0100) // DEFAULT_LIGHTS
                .setPriority(10);

        mNotificationManager.notify(notificationId, mBuilder.build());
    }
}

/*
 * Application subclass that holds process-wide state. It runs startup setup in onCreate, tracks
 * open activities so they can be finished together, and caches login fields backed by the private
 * "login" SharedPreferences. onCreate stores the instance in mApp and creates the activity list.
 * It then computes dxWidth, starts crash reporting, registers a notification channel on Android
 * 8.0 and later, initializes Places, and requests a Firebase instance ID whose token arrives later
 * through setToken. Each member getter reads its field and reloads it from preferences when it is
 * null or empty. Each setter commits to preferences first and then updates the field.
 */
package lanrotra.hanshow.com.smart_rt_mart.base;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsBean;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    private final String YOUR_TAG = "MyApplication";

    public String token;
    private String securityKey;
    private String memberId;
    private String memberName;
    private String offLineStoreId;
    private String memberPhone;
    public String isUpData;
    private String flushCode;
    private String memberStatus;
    private static MyApplication mApp;
    /**
     * Nothing in this class initializes the list, so it is null until assigned.
     */
    public List<GoodsBean> scanBagList;//购物清单

    public String storeName;

    /**
     * Opened lazily by the first call to getLoginSP or setLoginSP and then reused.
     */
    private SharedPreferences httpSp;

    public String newTitle = "";
    public String newUnifyCode = "";

    public boolean isUseBouns = true;
    public boolean isUnifyCode = false;
    public int cartNumberOnline = 0;

    /**
     * 用于 APP 退出使用
     */
    private static List<Activity> activityList;
    public static int dxWidth;


    /**
     * Runs before onCreate; MultiDex.install must happen this early so classes in secondary dex
     * files can load on devices without native multidex support.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Returns the instance that onCreate stores; the null branch is reached only if this is called
     * before onCreate has run.
     */
    public static MyApplication getInstance() {
        if (mApp == null) {
            mApp = new MyApplication();
        }
        return mApp;
    }


    /**
     * Finishes every tracked activity except those whose simple class name is "MainActivity";
     * those are kept alive and get isFrist set to true. Entries are not removed from activityList
     * here.
     */
    public void removeAllActivity() {
        for (Activity ac : activityList) {
            if (!ac.getClass().getSimpleName().equals("MainActivity")) {
                Log.e(TAG, "removeAllActivity: " + ac.getClass().getSimpleName());
                ac.finish();
            } else {
                ((MainActivity) ac).isFrist = true;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance and the Firebase listener, which calls mApp.setToken, see this
        // instance.
        mApp = this;
        //用于APP 退出使用
        activityList = new ArrayList<>();
        // One-eighth of the default display width in pixels, using integer division: a
        // 1080-pixel-wide screen gives 135.
        dxWidth = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 8;

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // Notification channels exist only from Android 8.0 (API 26), so older versions skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = "推播通知";
            createNotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        }
        Places.initialize(getApplicationContext(), "YOUR_PLACES_API_KEY");
        initFireBase();
    }


    /**
     * The request is asynchronous, so the token is not yet available when onCreate returns. On
     * failure it logs a warning and leaves any stored token as it was. On success, setToken
     * commits the token to preferences and caches it.
     */
    private void initFireBase() {

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(YOUR_TAG, "getInstanceId failed", task.getException());
                            return;
                        }
                        String token = task.getResult().getToken();
                        Log.e(YOUR_TAG, "-------------------------------------------------------------------initFireBase : " + token);

                        mApp.setToken(token);
                    }
                });
    }


    /**
     * The channel shows no launcher badge, requests Do Not Disturb bypass, and uses secret
     * lock-screen visibility. Recreating a channel with an existing ID does not reset settings the
     * user has changed.
     */
    private void createNotificationChannel(String channelId, String channelName, int importance) {

        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setShowBadge(false);
        channel.setBypassDnd(true);
        channel.canBypassDnd();
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * onCreate must already have created the static list.
     */
    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes and removes activities from last to first, so removing index i never shifts entries
     * still to be visited. The finally block calls System.exit(0) even if finishing throws.
     */
    public static void exit() {
        try {
            try {
                for (int i = activityList.size() - 1; i >= 0; i--) {
                    activityList.get(i).finish();
                    activityList.remove(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            //退出APP
            System.exit(0);
        }
    }

    /**
     * Same newest-first finish and removal as exit, but the process keeps running. An exception is
     * printed and ends the loop, leaving the remaining entries in the list.
     */
    public void removeAll() {
        try {
            if (activityList.size() > 0) {
                for (int i = activityList.size() - 1; i >= 0; i--) {
                    activityList.get(i).finish();
                    activityList.remove(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True only when both member ID and security key are non-empty; with nothing stored, both read
     * as "" and this returns false.
     */
    public boolean isOnline() {
        if (!getMemberId().equals("") && !TextUtils.isEmpty(getSecurityKey())) {
            return true;
        }
        return false;
    }

    /**
     * Lazy cache: a null or empty field is reloaded from preferences, so an empty value is reread
     * on every call until one is stored. The other getters below follow this pattern.
     */
    public String getMemberPhone() {
        if (memberPhone == null || memberPhone.equals("")) {
            memberPhone = getLoginSP("memberPhone");
        }
        return memberPhone;
    }

    /**
     * Writes preferences before the field, so later reads agree whether they hit the cache or
     * reload.
     */
    public void setMemberPhone(String memberPhone) {
        setLoginSP("memberPhone", memberPhone);
        this.memberPhone = memberPhone;
    }

    public String getMemberName() {
        if (memberName == null || memberName.equals("")) {
            memberName = getLoginSP("memberName");
        }
        return memberName;
    }

    public void setMemberName(String memberName) {
        setLoginSP("memberName", memberName);
        this.memberName = memberName;
    }

    /**
     * Falls back to "1" when nothing is stored. That default is cached in the field but not
     * written to preferences.
     */
    public String getOffLineStoreId() {
        if (offLineStoreId == null || offLineStoreId.equals("")) {
            offLineStoreId = getLoginSP("offLineStoreId");
        }
        if (offLineStoreId.equals("")) {
            return offLineStoreId = "1";
        }
        return offLineStoreId;
    }

    public void setOffLineStoreId(String offLineStoreId) {
        setLoginSP("offLineStoreId", offLineStoreId);
        this.offLineStoreId = offLineStoreId;
    }

    public String getSecurityKey() {
        if (securityKey == null || securityKey.equals("")) {
            securityKey = getLoginSP("securityKey");
        }
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        setLoginSP("securityKey", securityKey);
        this.securityKey = securityKey;
    }

    /**
     * Stored under the preference key "userId", not "memberId".
     */
    public String getMemberId() {
        if (memberId == null || memberId.equals("")) {
            memberId = getLoginSP("userId");
        }
        return memberId;
    }

    public void setMemberId(String memberId) {
        setLoginSP("userId", memberId);
        this.memberId = memberId;
    }

    public String getToken() {
        if (token == null || token.equals("")) {
            token = getLoginSP("token");
        }
        return token;
    }

    public void setToken(String token) {
        setLoginSP("token", token);
        this.token = token;
    }

    public String getIsUpData() {
        if (isUpData == null || isUpData.equals("")) {
            isUpData = getLoginSP("isUpData");
        }
        return isUpData;
    }

    public void setIsUpdata(String isUpData) {
        setLoginSP("isUpData", isUpData);
        this.isUpData = isUpData;
    }

    public String getFlushCode() {
        if (flushCode == null || flushCode.equals("")) {
            flushCode = getLoginSP("flushCode");
        }
        return flushCode;
    }

    public void setFlushCode(String flushCode) {
        setLoginSP("flushCode", flushCode);
        this.flushCode = flushCode;
    }


    /**
     * Reads any key from the same "login" preferences without caching it in a field; a missing key
     * reads as "".
     */
    public String getStringForSP(String key) {
        return getLoginSP(key);
    }

    public void setStringForSP(String key, String value) {
        setLoginSP(key, value);
    }


    /**
     * A missing key returns "" rather than null, which the getters' equals calls depend on.
     */
    private String getLoginSP(String name) {
        if (httpSp == null) {
            httpSp = getSharedPreferences("login", MODE_PRIVATE);
        }
        return httpSp.getString(name, "");
    }

    /**
     * commit() writes synchronously and blocks the calling thread until the write is done.
     */
    private void setLoginSP(String name, String value) {
        if (httpSp == null) {
            httpSp = getSharedPreferences("login", MODE_PRIVATE);
        }
        httpSp.edit().putString(name, value).commit();
    }


    private final String  SCANDATA = "scanData";
    private final String  SCANTIME = "scantime";
    private final String  BAGLIST = "bagList";
    private final String LOGIN = "login";

}

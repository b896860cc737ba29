/*
 * Base activity that the app's screens extend for shared setup and helpers. onCreate locks
 * portrait, hides the soft keyboard and hands the activity to MyApplication.addActivity, and
 * onDestroy calls removeActivity and releases the sound pool, the location listener and a progress
 * dialog tied to this activity. It offers two loading dialogs: one ZLoadingDialog per instance,
 * and one ProgressDialog held in a static field that every instance shares. It also sizes the
 * status bar, hides the keyboard on touch, plays sound and vibration cues, and looks up a
 * location. The location methods share locationManager and the fristGetGps retry counter, and
 * return "lat,lng" text or a FinalString marker.
 */
package lanrotra.hanshow.com.smart_rt_mart.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.lang.reflect.Field;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.H5Activity;
import lanrotra.hanshow.com.smart_rt_mart.util.DialogUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

import zxing.camera.ScreenUtil;

public class BaseMyActivity extends FragmentActivity {

    /**
     * Uses the runtime class, so log lines carry the subclass name, not BaseMyActivity.
     */
    public String TAG = getClass().getSimpleName();

    /**
     * 每页数据条数
     */
    public static final int PAGE_SIZE = 10;

    // 加载的progressDialog
    private static ProgressDialog progressDialog;
    /**
     * Built lazily by the showLoadingDialog overloads and reused by them for the life of this
     * instance.
     */
    private ZLoadingDialog loadingDialog;

    /**
     * Assigned in onCreate; getStatusBarHeight's fallback uses it, so that fallback needs onCreate
     * to have run.
     */
    public MyApplication app;

    /**
     * Stays null until a location lookup runs; onPause and onDestroy check for null before
     * removing updates.
     */
    private LocationManager locationManager;

    /**
     * Only logs; getLngAndLat registers it for network updates, which keep coming until onPause or
     * onDestroy removes it.
     */
    LocationListener locationListener = new LocationListener() {

        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e(TAG, "onStatusChanged: Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled: Provider被enable时触发此函数，比如GPS被打开");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled: Provider被disable时触发此函数，比如GPS被关闭");
        }

        //当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        @Override
        public void onLocationChanged(Location location) {
            // Logs longitude first, then latitude, the reverse of the "lat,lng" order the lookup
            // methods return.
            Log.e(TAG, "onLocationChanged:  GPS  当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发" + location.getLongitude() + "  " + location.getLatitude());
        }
    };

    /**
     * Orientation and soft-input mode are set on the window before super.onCreate; subclasses can
     * use app only after calling super.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 固定竖屏，默认隐藏软键盘
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        app = MyApplication.getInstance();
        // Paired with MyApplication.removeActivity in onDestroy.
        MyApplication.addActivity(this);
    }

    // 布局中要加 id 为 statusbar 的视图才生效
    public void setStatusBar(int uistatu) {
        // Needs a view with id statusbar whose parent is a LinearLayout, since the cast below
        // throws ClassCastException otherwise; it must be called after setContentView, and
        // setStatusBarR is the RelativeLayout form.
        View view = findViewById(R.id.statusbar);
        if (view == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // The placeholder is made exactly as tall as the status bar, so content drawn under the
        // bar by the fullscreen flag below starts beneath it.
        layoutParams.height = getStatusBarHeight();
        view.setLayoutParams(layoutParams);

        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // uistatu is ORed in, so passing SYSTEM_UI_FLAG_LIGHT_STATUS_BAR gives dark status icons
        // while the layout still runs under the bar; passing 0 keeps only the fullscreen layout.
        getWindow().getDecorView().setSystemUiVisibility(uiOptions | uistatu);

        if (uistatu == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
            try {
                // Only on KitKat and older, and only for the light-bar flag, does the placeholder
                // get the transp40 background; errors are ignored.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    view.setBackgroundColor(getResources().getColor(R.color.transp40));
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same steps as setStatusBar, but casts to RelativeLayout.LayoutParams for a statusbar view
     * placed in a RelativeLayout.
     */
    public void setStatusBarR(int uistatu) {
        View view = findViewById(R.id.statusbar);
        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        view.setLayoutParams(layoutParams);

        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions | uistatu);

        if (uistatu == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
            try {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    view.setBackgroundColor(getResources().getColor(R.color.transp40));
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * Builds the dialog once, as non-cancelable with fixed style; later calls only show it, so a
     * cancel setting left by showLoadingDialog(boolean) carries over.
     */
    public void showLoadingDialog() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new ZLoadingDialog(this);
                loadingDialog.setLoadingBuilder(Z_TYPE.STAR_LOADING)
                        .setLoadingColor(getResources().getColor(R.color.main))
                        .setHintText("Loading...")
                        .setHintTextSize(12)
                        .setHintTextColor(getResources().getColor(R.color.black9))
                        .setDurationTime(0.5)
                        .setDialogBackgroundColor(Color.parseColor("#FFFFFF"))
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false);
            }
            loadingDialog.show();
        } catch (Exception e) {

        }
    }

    public void showLoadingDialog(boolean canCancel) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new ZLoadingDialog(this);
                loadingDialog.setLoadingBuilder(Z_TYPE.STAR_LOADING)
                        .setLoadingColor(getResources().getColor(R.color.main))
                        .setHintText("Loading...")
                        .setHintTextSize(12)
                        .setHintTextColor(getResources().getColor(R.color.black9))
                        .setDurationTime(0.5)
                        .setDialogBackgroundColor(Color.parseColor("#FFFFFF"))
                        .setCanceledOnTouchOutside(canCancel)
                        .setCancelable(canCancel);
            } else {
                // An existing dialog gets canCancel on every call, so its cancel behaviour always
                // matches the latest call of this overload.
                loadingDialog.setCanceledOnTouchOutside(canCancel).setCancelable(canCancel);
            }
            loadingDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing if no loading dialog was ever built; errors from dismiss are swallowed.
     */
    public void dismissLoadingDiaolg() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Load-more is checked first, so only one of the two states is finished per call; a null
     * layout is ignored.
     */
    public void finishRefreshLayout(RefreshLayout refreshLayout) {
        if (refreshLayout == null) {
            return;
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        } else if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * progressDialog is static, so all instances share one dialog built with the context of the
     * first caller. Later calls only change the message and show it if hidden; for example, A
     * shows "Saving" and B then calls with "Loading", so A's dialog shows "Loading".
     */
    public void ShowProgressDialog(Context context, String message) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(message);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } else {
                if (!progressDialog.isShowing()) {
                    progressDialog.setMessage(message);
                    progressDialog.show();
                } else {
                    progressDialog.setMessage(message);
                }
            }
        } catch (Exception e) {

        }
    }

    public void closeProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // 关闭Dialog后必须清空，否则在部分手机报leakwindows错误
            progressDialog = null;
        } catch (Exception e) {
            Log.e(TAG, "closeProgressDialog: " + e.getMessage().toString());
        }
    }


    /**
     * soundPool is rebuilt on each Play call and released in onDestroy; vibrator is fetched on
     * each Dong call.
     */
    private SoundPool soundPool;
    private Vibrator vibrator;

    /**
     * Releases any earlier pool and loads error2 into a fresh one, so it is the first sample and
     * its sound ID is 1, which run() plays at full volume, priority 0, no loop, normal rate.
     * SoundPool.load works asynchronously, so play waits 200 ms for the load to finish.
     */
    public void Play() {

        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(this, R.raw.error2, 1);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    soundPool.play(1, 1, 1, 0, 0, 1);
                } catch (Exception e) {

                }
            }
        }, 200);
    }

    /**
     * Vibrates for 200 ms, starting after a 200 ms delay.
     */
    public void Dong() {

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                vibrator.vibrate(200);
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first; all cleanup after it sits in one try, so an exception in one
        // step skips the later ones, including removeActivity.
        super.onDestroy();
        try {
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
            if (locationListener != null) {
                if (locationManager != null) {
                    locationManager.removeUpdates(locationListener);
                    locationListener = null;
                }
            }
            // The shared static dialog is closed only when its context wraps this activity, so a
            // dialog built by another live activity is left open.
            if (progressDialog != null && progressDialog.getContext() instanceof ContextWrapper
                    && ((ContextWrapper) progressDialog.getContext()).getBaseContext() == this) {
                closeProgressDialog();
            }
            MyApplication.removeActivity(this);
            Log.e(TAG, "onDestroy:    " + getClass().getSimpleName());
        } catch (Exception e) {

        }
    }

    /**
     * Gets only touches no child view consumed; an open keyboard is hidden and the touch consumed
     * instead of reaching super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isSoftShowing()) {// 显示就隐藏
            hideSoftInput();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Uses the decor view's window token, so it works whichever view holds focus.
     */
    public void hideSoftInput() {
        InputMethodManager im = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }

    public void showSoftInput(EditText et) {
        InputMethodManager im = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.showSoftInput(et, 0);
        }
    }

    /**
     * The keyboard counts as showing when the decor height minus the visible bottom is not just
     * the nav-bar height. Example: decor 2340, visible bottom 2214 and nav bar 126 give 0
     * (hidden), while a bottom of 1400 gives 814 (showing).
     */
    public boolean isSoftShowing() {
        // 获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        // 获取View可见区域的bottom
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return screenHeight - rect.bottom - getSoftButtonsBarHeight() != 0;
    }

    /**
     * Real display height minus usable height; for example, real 2340 and usable 2214 give 126. It
     * returns 0 when the two are equal, so it is never negative.
     */
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    /**
     * 设置状态栏透明
     */
    public void translucentStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // On Android N and later, reflection also sets DecorView's mSemiTransparentStatusBarColor
        // to transparent; if that fails, only the translucent flag stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reads the platform dimen id status_bar_height by reflection and turns it into pixels; on any
     * failure it returns 24dp through ScreenUtil, which uses app.
     */
    public int getStatusBarHeight() {
        try {
            Class c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            return ScreenUtil.dp2px(app, 24);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates are removed but not re-registered on resume; only the next getLngAndLat call
        // registers them again.
        if (locationManager != null) {
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
        }
    }

    /**
     * Retry counter shared by both lookup methods; it is reset to 0 when a method runs out of
     * retries.
     */
    private int fristGetGps = 0;

    /**
     * Works only with GPS on, else returns NETNOGETLOCATION; any exception returns "". It tries
     * the last GPS fix, then registers network updates and tries the last network fix. If both are
     * null it calls itself while the counter is below 5: from 0 that is five recursive calls, and
     * the sixth resets the counter and defers to getLngAndLatByLastLocation.
     */
    public String getLngAndLat() {
        // A lookup starting means any trip to settings is over, so the flag is cleared.
        isToGetPermission = false;
        StringBuilder sb = new StringBuilder();
        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean enable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (enable) {
                Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (gpsLocation != null) {
                    sb.append(gpsLocation.getLatitude());
                    sb.append(",");
                    sb.append(gpsLocation.getLongitude());
                    Log.e(TAG, "getLngAndLat: gps" + gpsLocation.getLatitude() + gpsLocation.getLongitude());
                } else {

                    //当GPS信号弱没获取到位置的时候又从网络获取
                    Log.e(TAG, "getLngAndLat: 当GPS信号弱没获取到位置的时候又从网络获取");
                    // Asks for network fixes at most every 3000 ms or every 1 m of movement; each
                    // retry registers the same listener again.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 1, locationListener);
                    Location netWorkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (netWorkLocation != null) {
                        Log.e(TAG, "getLngAndLat: 网络 ");
                        sb.append(netWorkLocation.getLatitude());
                        sb.append(",");
                        sb.append(netWorkLocation.getLongitude());
                    } else {
                        Log.e(TAG, "getLngAndLat: gps 网络 都是null  " + fristGetGps);
                        if (fristGetGps < 5) {
                            fristGetGps++;
                            sb.append(getLngAndLat());
                        } else {
                            fristGetGps = 0;
                            sb.append(getLngAndLatByLastLocation());
                        }
                    }
                }
            } else {
                sb.append(FinalString.NETNOGETLOCATION);
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Also requires GPS on, else returns NETNOGETLOCATION. It takes the most accurate last fix
     * over all providers, retrying while the counter is below 3, and then returns
     * GPSANDNETNOGETLOCATION. Reached from getLngAndLat, the counter starts at 0, so that is four
     * attempts.
     */
    public String getLngAndLatByLastLocation() {
        isToGetPermission = false;
        StringBuilder sb = new StringBuilder();
        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean enable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (enable) {
                // 取所有定位方式中精度最高的上次位置
                Location location = getLastKnownLocation();
                Log.e(TAG, "getLngAndLat: LocationManager.GPS_PROVIDER ：  " + LocationManager.GPS_PROVIDER);
                Log.e(TAG, "getLngAndLat: LocationManager.NETWORK_PROVIDER ：  " + LocationManager.NETWORK_PROVIDER);
                Log.e(TAG, "getLngAndLat: LocationManager.PASSIVE_PROVIDER ：  " + LocationManager.PASSIVE_PROVIDER);
                if (location != null) {
                    sb.append(location.getLatitude());
                    sb.append(",");
                    sb.append(location.getLongitude());
                } else {
                    Log.e(TAG, "getLngAndLat: gps 网络 都是null  " + fristGetGps);
                    if (fristGetGps < 3) {
                        fristGetGps++;
                        sb.append(getLngAndLatByLastLocation());
                    } else {
                        fristGetGps = 0;
                        sb.append(FinalString.GPSANDNETNOGETLOCATION);
                    }
                }
            } else {
                sb.append(FinalString.NETNOGETLOCATION);
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Skips providers with no last fix; the lowest getAccuracy value wins, and on a tie the first
     * provider listed stays. Example: gps 20 and network 50 give gps; null if no provider has a
     * fix.
     */
    private Location getLastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager.getAllProviders();
        Location bestLocation = null;
        for (String provider : providers) {
            Log.e(TAG, "getLastKnownLocation: " + provider);
            Location l = manager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                Log.e(TAG, "getLastKnownLocation: " + provider + "           " + l.getLatitude() + " , " + l.getLongitude());
                bestLocation = l;
            }
        }

        return bestLocation;
    }

    /**
     * Public flag: set true just before system settings open, cleared when a location lookup
     * starts.
     */
    public boolean isToGetPermission = false;

    public void showPermissionDialog() {
        // 291 and false are passed to DialogUtil as they are; the left button finishes this
        // activity and the right one opens the general settings screen.
        new DialogUtil(291, this, getString(R.string.未知位置信息), getString(R.string.未知位置信息描述), getString(R.string.不允许), getString(R.string.允许), false, new DialogUtil.DialogLoadCallback() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_SETTINGS);
                // Set before startActivity so the flag is already true when this activity pauses.
                isToGetPermission = true;
                startActivity(intent);
            }
        });
    }

    /**
     * Opens the general settings screen, not a location-specific one.
     */
    public void openGPS() {
        isToGetPermission = true;
        startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

    /**
     * An empty value only shows a toast. A value made of digits is dialed as it is. Anything else
     * is loaded as a URL in H5Activity.
     */
    public void callClientService()
    {
        // Reads the value stored under "client_service" from the app's shared preferences.
        String tel = app.getStringForSP("client_service");
        if (StringUtil.isEmpty(tel)) {
            ToastUtil.makeShortText(getString(R.string.抱歉暂时无法配送));
            return;
        }
        // Long.parseLong is the digit test: "4008001234" parses and is dialed, while a URL throws
        // NumberFormatException and lands in the catch. A digit string longer than a long can
        // hold, or a failure starting the dialer, also lands there.
        try {
            // 是电话号码
            Long.parseLong(tel);
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + tel);
            intent.setData(data);
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(BaseMyActivity.this, H5Activity.class);
            intent.putExtra("isWrap", false);
            intent.putExtra("url", tel);
            startActivity(intent);
        }
    }

    /**
     * Every launch through this method, including the Class overload and the settings screens,
     * gets the zoom transition; startActivityForResult does not pass through here, so it gets the
     * default one.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_start_zoom_in, R.anim.activity_start_zoom_out);
    }

    public void startActivity(Class clazz){
        startActivity(new Intent(this,clazz));
    }

    /**
     * The request code comes first here, the reverse of the framework's order.
     */
    public void startActivityForResult(int requestCode, Class clazz) {
        startActivityForResult(new Intent(this, clazz), requestCode);
    }

}

/*
 * Gets one device location through a single shared instance. A permission check and a provider
 * check come first. Then the newer of the GPS and network last-known fixes is returned at once if
 * one exists. Otherwise a single update is requested from each enabled provider and a 15-second
 * timeout is armed. The first provider update or the timeout delivers the result and calls
 * removeListenter, which clears the callback, the timeout and both update requests, so each
 * request reports at most once.
 */
package lanrotra.hanshow.com.smart_rt_mart.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;

/**
 * 系统定位（GPS / 网络）。先取最近一次已知位置，没有时向可用的定位方式各请求一次定位，
 * 超时仍没有结果则回调错误。回调在主线程。
 * 错误类型：NOLOCATIONPERMISSION 没有定位权限；NOLOCATIONPERSON 没有打开定位服务（GPS 与网络定位都关闭）；
 * GPSANDNETNOGETLOCATION GPS 与网络都没有获取到位置。
 */
public class LocationUtils {

    private static final String TAG = "LocationUtils";

    public static final String NOLOCATIONPERMISSION = "NOLOCATIONPERMISSION";
    public static final String NOLOCATIONPERSON = "NOLOCATIONPERSON";
    public static final String GPSANDNETNOGETLOCATION = "GPSANDNETNOGETLOCATION";

    //等待定位结果的最长时间
    private static final long TIMEOUT = 15000;

    /**
     * Created lazily on the first getInstance. All callers share its callback, manager and
     * handler, so a new request replaces any one still pending.
     */
    private static LocationUtils locationUtils;

    private LocationManager locationManager;
    /**
     * Set only while single updates are pending; null means there is nothing to deliver.
     */
    private LocationCallback callback;
    private Handler handler;

    public interface LocationCallback {
        void onSuccess(Location location);

        void onError(String errtype);
    }

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The callback is copied before removeListenter clears it. This delivers the first
            // provider's fix once and removes the other provider's pending update.
            LocationCallback cb = callback;
            removeListenter();
            if (cb != null) {
                cb.onSuccess(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Same copy-then-clear order as the listener, so a late fix after the timeout finds no
            // callback.
            LocationCallback cb = callback;
            removeListenter();
            Log.e(TAG, "location timeout");
            if (cb != null) {
                cb.onError(GPSANDNETNOGETLOCATION);
            }
        }
    };

    public static LocationUtils getInstance() {
        if (locationUtils == null) {
            locationUtils = new LocationUtils();
        }
        return locationUtils;
    }

    @SuppressLint("MissingPermission")
    public void getLocation(LocationCallback locationCallback) {
        //上一次还没结束的请求不再回调
        removeListenter();
        Context context = MyApplication.getInstance();
        // Either fine or coarse permission is enough; an error is reported only when both are
        // denied. Early errors and cached results call back at once on the caller's thread.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationCallback.onError(NOLOCATIONPERMISSION);
            return;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean net = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gps && !net) {
            locationCallback.onError(NOLOCATIONPERSON);
            return;
        }
        //取两种方式中最新的已知位置
        Location last = null;
        if (gps) {
            last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (net) {
            Location netLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // The newer fix wins. For example, a GPS time of 1000 and a network time of 2000 pick
            // network; equal times keep GPS.
            if (netLocation != null && (last == null || netLocation.getTime() > last.getTime())) {
                last = netLocation;
            }
        }
        if (last != null) {
            // A cached fix is returned whatever its age, and no fresh update is requested.
            locationCallback.onSuccess(last);
            return;
        }
        // The callback is stored only on this path, so the early returns never leave a request
        // pending.
        callback = locationCallback;
        handler = new Handler(Looper.getMainLooper());
        if (gps) {
            // Both providers get the same listener, so whichever reports first is the one
            // delivered.
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, Looper.getMainLooper());
        }
        if (net) {
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper());
        }
        // If neither provider reports within TIMEOUT, timeoutRunnable cleans up and reports
        // GPSANDNETNOGETLOCATION.
        handler.postDelayed(timeoutRunnable, TIMEOUT);
    }

    /**
     * 取消正在进行的定位，之后不会再回调
     */
    public void removeListenter() {
        // Both fields may still be null here, because getLocation calls this before its first
        // request. removeUpdates with the shared listener cancels both providers' pending single
        // updates.
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        callback = null;
    }
}

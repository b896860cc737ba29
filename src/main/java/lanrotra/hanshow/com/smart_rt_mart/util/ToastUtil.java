/*
 * Thin wrappers that build a new Toast from a string or string resource and show it at once, with
 * a short or long duration.
 */
package lanrotra.hanshow.com.smart_rt_mart.util;

import android.content.Context;
import android.widget.Toast;

import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;

/**
 * Toast 提示，需在主线程调用；不带 Context 的方法使用 Application
 */
public class ToastUtil {

    public static void makeShortText(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void makeShortText(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the Application context, so it can run without an Activity, but it still has to be
     * called on the main thread.
     */
    public static void makeShortText(String msg) {
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void makeLongText(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void makeLongText(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}

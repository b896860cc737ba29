/*
 * Requests Android runtime permissions through a lazily created singleton. getPermissionInfo
 * narrows the requested list to the permissions not yet held. If none are missing it calls
 * onSuccess at once; otherwise it asks the system for them under request code MISS_CODE. The
 * activity must pass its permission results to onResult, which calls the listener only when every
 * result is granted.
 */
package lanrotra.hanshow.com.smart_rt_mart.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;

public class CheckPermissionUtils {


    /**
     * The permissions still missing at the last getPermissionInfo call; each call replaces the
     * value rather than merging into it.
     */
    String[] permissions;


    /**
     * Must be the same value in requestPermissions and in onResult, otherwise onResult ignores the
     * results.
     */
    public static int MISS_CODE = 100;

    /**
     * Preset permission groups for callers of getPermissionInfo; getPhoto is the storage pair plus
     * CAMERA.
     */
    public String[] getSdCard = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] getPhoto = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] getPhone = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};


    private static CheckPermissionUtils checkPermissionUtils;

    private CheckPermissionUtils() {
    }

    /**
     * Creates the single instance on first use; the synchronized re-check stops two racing threads
     * from each creating one.
     */
    public static CheckPermissionUtils getCheckPermissionUtils() {
        if (checkPermissionUtils == null) {
            synchronized (CheckPermissionUtils.class) {
                if (checkPermissionUtils == null) {
                    checkPermissionUtils = new CheckPermissionUtils();
                }
            }
        }
        return checkPermissionUtils;
    }

    /**
     * @param permissions 申请的权限
     * @param context     上下文
     * @return 返回不具备的权限
     */
    private String[] checkPermission(String[] permissions, Context context) {
        List<String> permissionsList = new ArrayList<>();
        for (String permission : permissions) {
            // -1 is PackageManager.PERMISSION_DENIED, so only permissions not yet granted are
            // kept, in their original order; an empty input returns an empty array.
            if (ContextCompat.checkSelfPermission(context, permission) == -1) {
                permissionsList.add(permission);
            }
        }
        return permissionsList.toArray(new String[permissionsList.size()]);
    }


    /**
     * 展示缺少权限对话框
     */
    private void showMissingPermissionDialog(final BaseMyActivity activity) {
        // The dialog cannot be cancelled, so the user must either close the activity with 返回 or
        // open the app's system settings with 设置.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("缺少必要的权限");
        /*
         *  返回
         */
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        /*
         *  设置
         */
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                startAppSettings(activity);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings(BaseMyActivity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI opens this app's own details page, where the user can grant permissions
        // by hand.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }


    /**
     * 动态权限申请获取
     */
    public void getPermissionInfo(Activity activity, String[] permissions, RequestPermissionsCallBack requestPermissionsCallBack) {
        // Reached through the singleton; because the constructor is private, this is the same
        // object as this.
        String[] failpermission = CheckPermissionUtils.getCheckPermissionUtils().checkPermission(permissions, activity);
        this.permissions = failpermission;
        if (failpermission.length == 0) {
            requestPermissionsCallBack.onSuccess();
        } else {
            // The system replies later through the activity's onRequestPermissionsResult, so
            // onSuccess is not called on this path.
            ActivityCompat.requestPermissions(activity, failpermission, CheckPermissionUtils.MISS_CODE);
        }
    }

    /**
     * 动态权限获取回调
     *
     * @param requestCode  请求码
     * @param permissions  申请的权限
     * @param grantResults 各权限的授予结果
     */
    public void onResult(int requestCode, String[] permissions, int[] grantResults, Activity activity, PermissionListener listener) {

        if (CheckPermissionUtils.MISS_CODE == requestCode) {
            // Starting from length > 0 makes an empty result array count as not granted.
            boolean hasAllGranted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    hasAllGranted = false;
                }
            }
            // A denial calls nothing here: no listener and no dialog.
            if (hasAllGranted) {

                listener.ontask();
            }

        }
    }

    /**
     * 动态权限申请获取回调
     */
    public interface PermissionListener {
        void ontask();
    }

    /**
     * 动态权限获取回调
     */
    public interface RequestPermissionsCallBack {
        void onSuccess();
    }

}

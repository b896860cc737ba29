/*
 * Runs a portrait camera scanner that decodes a code, beeps and vibrates, then asks the server
 * what the code stands for and acts on the returned scanType. The lifecycle drives the camera.
 * onResume builds a CameraManager and either opens the camera at once, when the preview surface
 * still exists, or waits for surfaceCreated. initCamera then creates the decode handler, and
 * onPause tears both down. Each result arrives in handleDecode, which calls getScanType and
 * schedules a preview restart. Goods, employee and store results open ScanCodeActivity and finish;
 * door results go to openDoor; coupon results flow through receiveCoupon and couponShowDialog via
 * the shared couponBean field.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.scan_go;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Vector;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseScanActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.CouponBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.EmployeeBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.MoneyUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

import zxing.camera.CameraManager;
import zxing.camera.ScreenUtil;
import zxing.decoding.CaptureActivityHandler;
import zxing.decoding.InactivityTimer;
import zxing.view.ViewfinderView;

/**
 * Implements SurfaceHolder.Callback so that opening the camera can wait for the preview surface,
 * and View.OnClickListener for the back and torch views wired in initView.
 */
public class ScanTypeActivity extends BaseScanActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final int REQUEST_CODE_PERMISSION_CAMERA = 100;


    /**
     * Passed as both the left and right volume to MediaPlayer.setVolume, on its 0.0 to 1.0 scale,
     * so the beep plays at a tenth of the stream level.
     */
    private static final float BEEP_VOLUME = 0.10f;

    private String TAG = "ScanCodeActivity";

    /**
     * Decode loop handler from getHandle. It is null while the camera is closed or after a failed
     * open, which is why reStartScan and initCamera check it before use.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed. It lets onResume open the camera directly
     * when the surface outlived a pause, since no new surfaceCreated call would come.
     */
    private boolean hasSurface;
    /**
     * Both are reset to null on every resume and handed to getHandle, leaving the format and
     * charset choice to the decode handler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Cleared in onResume unless the ringer mode is normal, so silent and vibrate modes get no
     * sound.
     */
    private boolean playBeep;

    private View back;
    private Intent intent;
    /**
     * Coupon from the latest coupon scan or lookup, shared by getScanType, receiveCoupon,
     * getCouponById and couponShowDialog. Every failure path in those requests resets it to null.
     */
    private CouponBean couponBean;

    private View main_scan_mini_led;   //手电筒

    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.main_scan_mini_led:
                flashlight();
                break;
        }
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        main_scan_mini_led = findViewById(R.id.main_scan_mini_led);
        main_scan_mini_led.setOnClickListener(this);
    }

    @Override
    public void handleDecode(final Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String qrcode = rawResult.getText();
        // Empty text only gets a toast. Non-empty text is trimmed before it is sent, so " ABC " is
        // queried as "ABC".
        if (qrcode.equals("")) {
            Log.i(TAG, "扫描为字符串空");
            Toast.makeText(ScanTypeActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            try {
                Log.i(TAG, "扫描的返回==" + qrcode);
                getScanType(qrcode.trim());
            } catch (Exception e) {
                Log.i(TAG, "扫描异常");
            }
        }
        reStartScan();
    }

    /**
     * Posts to a Handler on the calling thread's looper. After 2000 ms the decode restarts only if
     * the handler still exists, so a pause in between turns the restart into a no-op.
     */
    private void reStartScan() {
        try {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.restartPreviewAndDecode();
                    }
                }
            }, 2000);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only logs the permission state here; the request and the reaction to a denial happen in
        // onResume.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission
                .CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "有权限");
        } else {
            Log.i(TAG, "无权限");
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //竖屏

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // On Android N and later, reflection into the internal DecorView sets its semi-transparent
        // status bar color to transparent, removing the tint that the translucent flag adds. Any
        // failure, such as a missing field, is swallowed and the default tint stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {
            }
        }
        setContentView(R.layout.ac_scantype);
        intent = getIntent();
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setScanText(getResources().getString(R.string.条码放入框内完成扫描));
        // Starts false so that the first onResume registers the surface callback instead of
        // opening the camera on a surface that does not exist yet.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Asks for the camera on every resume. A denial shows a toast and finishes the
            // activity. A grant needs no action here because the camera is opened through the
            // surface path below.
            new RxPermissions(this)
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (!granted) {
                                ToastUtil.makeShortText(ScanTypeActivity.this, R.string.已拒绝相机权限);
                                finish();
                            }
                        }
                    });
        } catch (Exception e) {
        }

        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        // Re-applies portrait in case the requested orientation changed after onCreate.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A fresh CameraManager is built on each resume because onPause closed the previous
        // driver. The viewfinder must get the same instance so that it draws against the open
        // camera.
        cameraManager = new CameraManager(getApplication());
        viewfinderView.setCameraManager(cameraManager);


        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // When the surface survived the pause, the camera opens now. Otherwise this activity
        // becomes the surface callback and surfaceCreated opens it later.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Push buffers is the surface type that camera previews require on older platforms;
            // newer ones ignore the setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        // For example, with the ringer in vibrate mode playBeep becomes false, initBeepSound
        // builds no player, and only vibration signals a scan.
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Must follow the ringer check because initBeepSound reads playBeep.
        initBeepSound();
        vibrate = true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the decode loop before the driver closes and drops the handler, so the next
        // initCamera creates a new one for the new CameraManager.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.closeDriver();
        // Cleared so that flashlight fetches the camera of the next CameraManager instead of
        // holding one that is already closed.
        camera = null;
    }

    @Override
    protected void onDestroy() {
        // The timer and the beep player live across resumes and are released only here.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Opens the driver before creating the decode handler, because getHandle needs an open camera.
     * An existing handler is kept rather than replaced.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // If the camera cannot open, no handler is created, so nothing is decoded until the
            // next resume; with the camera permission held, a toast says so.
            cameraManager.openDriver(surfaceHolder);
        } catch (Exception ioe) {
            Log.e(TAG, "openDriver failed", ioe);
            // The toast appears only when the permission is held. Without it, the denial path in
            // onResume already shows its own message and finishes.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Camera open failed!", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (handler == null) {
            handler = getHandle(decodeFormats, characterSet);
        }
    }

    /**
     * Builds the beep player once, and only when beeping is allowed. Volume keys are routed to the
     * music stream while this screen is shown. The raw resource is read through its descriptor,
     * offset and length because it sits inside the package file.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // With the player null, playBeepSoundAndVibrate skips the sound, and the next
                // resume tries to build it again.
                mediaPlayer = null;
            }
        }
    }

    /**
     * Vibration length in milliseconds for each decoded code.
     */
    private static final long VIBRATE_DURATION = 200L;
    private boolean vibrate;

    /**
     * Rewinds after each beep so that the next start() plays from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private CameraManager cameraManager;
    private SurfaceView surfaceView;

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The guard keeps a repeated callback from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Cleared so that the next onResume registers the callback and waits instead of opening
        // the camera on a surface that is gone.
        hasSurface = false;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }


    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public int getStatusBarHeight() {
        // Looks up the internal status_bar_height dimension id through reflection and converts it
        // to pixels with getDimensionPixelSize. If any step throws, the value is 36 dp converted
        // by ScreenUtil.dp2px.
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            statusBarHeight = ScreenUtil.dp2px(app, 36);
        }
        return statusBarHeight;
    }

    Camera camera;

    /**
     * Fetches the camera lazily from the current CameraManager, since onPause nulls it, then
     * toggles the torch according to the current flash mode.
     */
    public void flashlight() {
        if (camera == null) {
            camera = cameraManager.getCamera();
        }
        if (isFlashlightOn()) {
            Close();
        } else {
            Open();
        }
    }

    /**
     * The torch counts as on only when the flash mode equals FLASH_MODE_TORCH. A null camera, a
     * null flash mode or any other exception yields false, so the toggle then tries Open.
     */
    public boolean isFlashlightOn() {
        boolean mflag = false;
        try {
            // 判断点灯状态
            if (camera.getParameters().getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                mflag = true;
            } else {
                mflag = false;
            }
        } catch (Exception e) {
        }
        return mflag;
    }

    /**
     * Does nothing when no camera is available; otherwise it writes the flash mode back through a
     * fresh Parameters object. Open below works the same way with the torch mode.
     */
    public void Close() {
        if (camera != null) {
            Camera.Parameters mParameters;
            mParameters = camera.getParameters();
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(mParameters);
            return;
        }
    }

    public void Open() {
        if (camera != null) {
            Camera.Parameters mParameters;
            mParameters = camera.getParameters();
            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(mParameters);
            return;
        }
    }

    /**
     * Sends the code with a fixed merchantId of "1". With no network it shows a toast and returns
     * without sending a request.
     */
    private void getScanType(final String qrCode) {
        Log.e(TAG, "getScanType: " + qrCode);
        if (!HttpUtils.isNetworkConnected(this)) {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            return;
        }
        showLoadingDialog();
        final com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("merchantId", "1");
        jsonObject.put("qrCodeStr", qrCode);
        String json = jsonObject.toJSONString();
        Log.e(TAG, "login: " + json);
        HttpUtils.postObject(HttpUtilsClient.GETSCANTYPE, json, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDiaolg();
                Log.e(TAG, "onSuccess: " + result);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                    // Only a responseCode of "SUC" counts as success; other codes are passed to
                    // HttpResponseMsg with the server message. Missing keys throw, and the catch
                    // below turns that into the system error toast.
                    if (jsonObject.getString("responseCode").equals("SUC")) {
                        org.json.JSONObject data = jsonObject.getJSONObject("data");
                        String scanType = data.optString("scanType");
                        // optString returns "" for a missing scanType. That value, like any other
                        // unknown type, matches no case, so the screen stays open and the restart
                        // from handleDecode resumes scanning.
                        switch (scanType) {
                            case "goods":
                                Intent intent = new Intent(ScanTypeActivity.this, ScanCodeActivity.class);
                                // A goods code is forwarded raw, as the goodsCode extra.
                                intent.putExtra("goodsCode", qrCode);
                                startActivity(intent);
                                finish();
                                break;
                            case "couponId":
                                Log.e(TAG, "getScanType  onSuccess: coupon");
                                // The coupon comes from the scanTypeValue string. A null parse
                                // result skips the claim silently and leaves the screen scanning.
                                couponBean = JSONObject.parseObject(data.optString("scanTypeValue"), CouponBean.class);
                                if (couponBean != null) {
                                    receiveCoupon();  // 领取优惠券
                                }
                                break;
                            case "door":
                                // The whole scanned code is used as the door device id.
                                openDoor(qrCode);
                                break;
                            case "employee":
                                EmployeeBean employeeBean = JSONObject.parseObject(data.optString("scanTypeValue"), EmployeeBean.class);
                                // A missing employee or store shows a toast, and the return leaves
                                // this activity open for another scan.
                                if (employeeBean == null) {
                                    ToastUtil.makeShortText(ScanTypeActivity.this, getString(R.string.未找到员工信息));
                                    return;
                                }
                                Intent intent3 = new Intent(ScanTypeActivity.this, ScanCodeActivity.class);
                                intent3.putExtra("employeeBean", employeeBean);
                                startActivity(intent3);
                                finish();
                                break;
                            case "store":
                                StoreBean storeBean = JSONObject.parseObject(data.optString("scanTypeValue"), StoreBean.class);
                                if (storeBean == null) {
                                    ToastUtil.makeShortText(ScanTypeActivity.this, getString(R.string.未找到对应门店));
                                    return;
                                }
                                Intent intent2 = new Intent(ScanTypeActivity.this, ScanCodeActivity.class);
                                intent2.putExtra("storeBean", storeBean);
                                startActivity(intent2);
                                finish();
                                break;
                        }
                    } else {
                        HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                    }
                } catch (Exception e) {
                    ToastUtil.makeShortText(ScanTypeActivity.this, getString(R.string.系统错误));
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDiaolg();
                ToastUtil.makeShortText(ScanTypeActivity.this, getString(R.string.网络异常));
            }
        });
    }

    private void openDoor(String deviceId) {
        Log.e(TAG, "openDoor: " + deviceId);
        if (!HttpUtils.isNetworkConnected(this)) {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            return;
        }
        // The request path is built from the stored memberCode and the scanned device id, appended
        // as the last two segments.
        String testurl2 = "https://shop.example/minibox/api_return_AM_openDoor/rest/openDoor/" + app.getStringForSP("memberCode") + "/" + deviceId;
        showLoadingDialog();
        HttpUtils.get(testurl2, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDiaolg();
                try {
                    Log.e("cll ", result);
                    org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                    // Only a status of "success" closes the screen. Any other status shows the
                    // failure toast and scanning continues.
                    if (jsonObject.getString("status").equals("success")) {
                        ToastUtil.makeShortText(ScanTypeActivity.this, getString(R.string.开门成功));
                        finish();
                    } else {
                        ToastUtil.makeShortText(ScanTypeActivity.this, getString(R.string.开门失败));
                    }
                } catch (Exception e) {
                    Log.e("cll ", "是解析失败了吧 " + e.getMessage());
                    ToastUtil.makeShortText(ScanTypeActivity.this, getString(R.string.系统错误));
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDiaolg();
                ToastUtil.makeShortText(ScanTypeActivity.this, getString(R.string.网络异常));
            }
        });
    }

    /**
     * Claims the coupon for the current member with scene "2". It opens no loading dialog itself:
     * from getCouponById the dialog opened there stays up until this request ends, and every exit
     * path here dismisses it.
     */
    private void receiveCoupon() {
        if (couponBean == null) {
            dismissLoadingDiaolg();
            return;
        }
        if (!HttpUtils.isNetworkConnected(this)) {
            dismissLoadingDiaolg();
            couponBean = null;
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            return;
        }
        final com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("memberId", app.getMemberId());
        jsonObject.put("couponId", couponBean.getId());
        jsonObject.put("scene", "2");

        String json = jsonObject.toJSONString();
        Log.e(TAG, "login: " + json);
        HttpUtils.postObject(HttpUtilsClient.RECEIVECOUPON, json, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDiaolg();
                Log.e(TAG, "onSuccess: " + result);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                    if (jsonObject.getString("responseCode").equals("SUC")) {
                        // On success couponBean is kept, because couponShowDialog reads its type,
                        // values and title.
                        couponShowDialog();
                    } else {
                        couponBean = null;
                        HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    couponBean = null;
                    ToastUtil.makeShortText(ScanTypeActivity.this, getString(R.string.系统错误));
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDiaolg();
                couponBean = null;
                ToastUtil.makeShortText(ScanTypeActivity.this, getString(R.string.网络异常));
            }
        });
    }

    /**
     * Looks up a coupon by id, then chains into receiveCoupon. The loading dialog stays open
     * across both requests and closes on a failure here or in receiveCoupon's callbacks.
     */
    public void getCouponById(final String couponId) {
        if (!HttpUtils.isNetworkConnected(this)) {
            dismissLoadingDiaolg();
            couponBean = null;
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            return;
        }
        showLoadingDialog();
        final com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("couponId", couponId);
        String json = jsonObject.toJSONString();
        Log.e(TAG, "login: " + json);
        HttpUtils.postObject(HttpUtilsClient.GETCOUPONBYID, json, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess: " + result);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                    if (jsonObject.getString("responseCode").equals("SUC")) {
                        // The coupon is parsed from the data string. A null result just closes the
                        // dialog; no claim is attempted and no message is shown.
                        couponBean = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.optString("data"), CouponBean.class);
                        if (couponBean == null) {
                            dismissLoadingDiaolg();
                            couponBean = null;
                        } else {
                            receiveCoupon();
                        }
                    } else {
                        dismissLoadingDiaolg();
                        couponBean = null;
                        HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                    }
                } catch (Exception e) {
                    dismissLoadingDiaolg();
                    e.printStackTrace();
                    couponBean = null;
                    ToastUtil.makeShortText(ScanTypeActivity.this, getString(R.string.系统错误));
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDiaolg();
                couponBean = null;
                ToastUtil.makeShortText(ScanTypeActivity.this, getString(R.string.网络异常));
            }
        });
    }

    private void couponShowDialog() {
        // Builds a modal dialog from couponBean, which must be non-null here, as receiveCoupon
        // guarantees before it calls this on success.
        final Dialog dialog = new Dialog(ScanTypeActivity.this, R.style.myDialog);
        View dialog_main_coupon_view = LayoutInflater.from(ScanTypeActivity.this).inflate(R.layout.dialog_main_coupon, null);
        View close = dialog_main_coupon_view.findViewById(R.id.dialog_main_coupon_close);
        TextView title = (TextView) dialog_main_coupon_view.findViewById(R.id.dialog_main_coupon_title);
        TextView money = (TextView) dialog_main_coupon_view.findViewById(R.id.dialog_main_coupon_money);
        TextView name = (TextView) dialog_main_coupon_view.findViewById(R.id.dialog_main_coupon_name);
        View dialog_main_coupon_money1 = dialog_main_coupon_view.findViewById(R.id.dialog_main_coupon_money1);
        View dialog_main_coupon_money2 = dialog_main_coupon_view.findViewById(R.id.dialog_main_coupon_money2);

        // 1 不定额，显示最高金额
        if ("1".equals(couponBean.getCouponType())) {
            dialog_main_coupon_money1.setVisibility(View.GONE);
            dialog_main_coupon_money2.setVisibility(View.VISIBLE);
            title.setText(String.format(getString(R.string.恭喜您获得最高x优惠券), "" + MoneyUtils.showMoneyDouble(couponBean.getMaxValue())));
        } else {
            dialog_main_coupon_money1.setVisibility(View.VISIBLE);
            dialog_main_coupon_money2.setVisibility(View.GONE);
            title.setText(String.format(getString(R.string.恭喜您获得优惠券), "" + MoneyUtils.showMoneyDouble(couponBean.getCouponValue())));
        }
        // The amount field always shows couponValue with a trailing space, even when the title
        // shows the maximum value.
        money.setText(MoneyUtils.showMoneyDouble(couponBean.getCouponValue()) + " ");
        name.setText(couponBean.getTitle());

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });

        // The cha view and the close view dismiss the dialog the same way. These two views are its
        // only way out, because outside touches and the back key are blocked below.
        dialog_main_coupon_view.findViewById(R.id.dialog_main_coupon_cha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        dialog.setContentView(dialog_main_coupon_view);
        dialog.show();
        // Set after show() but still effective, so a tap outside the content does not cancel the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //拦截返回键，不关闭dialog
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
    }
}

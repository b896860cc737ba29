/*
 * Runs a portrait camera preview with a decode loop and hands each decoded text, trimmed, to a
 * subclass through onQrCode. onResume creates a new CameraManager, then opens the camera either at
 * once, when the surface already exists, or later in surfaceCreated. initCamera then builds the
 * decode handler via getHandle. Results arrive in handleDecode, which beeps, vibrates and then
 * either retries on empty text or delegates. Subclasses call reStartScan to resume decoding after
 * two seconds. onPause quits the handler and closes the driver, so handler, cameraManager and
 * camera are rebuilt on each resume.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.scan_go;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.Vector;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseScanActivity;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

import zxing.camera.CameraManager;
import zxing.decoding.CaptureActivityHandler;
import zxing.decoding.InactivityTimer;
import zxing.view.ViewfinderView;

/**
 * 扫码页（相机、解码、提示音、手电筒），扫到的码交给子类的 onQrCode；子类处理失败时调用 reStartScan 继续扫描。
 * ScanCodeToMiniDoorActivity（开门）与 ScanCouponActivity（第三方优惠券）共用。
 */
public abstract class QrScanActivity extends BaseScanActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Beep volume for both channels, on MediaPlayer's 0.0 to 1.0 scale.
     */
    private static final float BEEP_VOLUME = 0.10f;

    /**
     * Decode-loop handler. It is null until the camera has opened, and onPause resets it to null
     * so the next initCamera builds a fresh one.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Whether the preview surface currently exists, so onResume knows whether to open the camera
     * now or wait for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Both are reset to null on each resume before being passed to getHandle.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * True only when the ringer was in normal mode at the last resume; gates both loading and
     * playing the beep.
     */
    private boolean playBeep;

    private View back;
    private View main_scan_mini_led;   //手电筒

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.main_scan_mini_led:
                flashlight();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.ac_scan_qr);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setScanText(getResources().getString(R.string.条码放入框内完成扫描));
        // Set only by surfaceCreated and cleared by surfaceDestroyed.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        main_scan_mini_led = findViewById(R.id.main_scan_mini_led);
        main_scan_mini_led.setOnClickListener(this);
    }

    /**
     * 扫到的码（已去掉首尾空白）
     */
    protected abstract void onQrCode(String code);

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String qrcode = rawResult.getText();
        // An empty decode never reaches the subclass; the user is told and scanning resumes after
        // the usual delay.
        if (qrcode == null || qrcode.equals("")) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
            reStartScan();
        } else {
            Log.i(TAG, "扫描的返回==" + qrcode);
            // Subclasses always receive trimmed text, so leading or trailing whitespace in the
            // code is never passed on.
            onQrCode(qrcode.trim());
        }
    }

    /**
     * 2秒后重新扫描，避免同一个码马上被再次识别
     */
    protected void reStartScan() {
        // The handler field is read when the 2000 ms delay ends, not when the task is posted. If
        // the activity paused in between, handler is null and nothing restarts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.restartPreviewAndDecode();
                }
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The permission request answers asynchronously. The camera setup below proceeds
            // without waiting for it, and a refusal finishes the activity with a toast.
            new RxPermissions(this)
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (!granted) {
                                ToastUtil.makeShortText(QrScanActivity.this, R.string.已拒绝相机权限);
                                finish();
                            }
                        }
                    });
        } catch (Exception e) {
        }

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        // Locks the screen to portrait, calling setRequestedOrientation only when it is not
        // already set.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // onPause 关闭了上一个 CameraManager 的驱动，每次 resume 重新创建
        cameraManager = new CameraManager(getApplication());
        // The viewfinder is given the new manager too, so it never keeps a reference to the closed
        // one.
        viewfinderView.setCameraManager(cameraManager);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // On the first resume the surface does not exist yet, so the activity registers for
        // surfaceCreated, which opens the camera. On a resume where the surface survived the
        // pause, the camera opens immediately.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn the beep off; vibration stays on regardless.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        // vibrate is set true on every resume, so every decode vibrates for VIBRATE_DURATION.
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Stops the decode loop before the camera driver closes. Nulling handler makes
            // initCamera create a new one and makes pending delayed restarts skip.
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.closeDriver();
        // Drops the cached Camera so flashlight fetches the camera from the next CameraManager
        // instead of the closed one.
        camera = null;
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Opens the camera on the given surface and, once it is open, creates the decode handler only
     * if none exists. On failure it logs and returns without a handler, so nothing is decoded. The
     * toast appears only when the camera permission is granted, because a refused permission is
     * already reported by the request in onResume.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            cameraManager.openDriver(surfaceHolder);
        } catch (Exception ioe) {
            Log.e(TAG, "openDriver failed", ioe);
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
     * Prepares the beep player once: it does nothing when beeps are off or a player already
     * exists. If the raw resource cannot be set or prepared, mediaPlayer stays null and later
     * beeps are skipped.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Hardware volume keys then adjust the music stream that the beep plays on.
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
                mediaPlayer = null;
            }
        }
    }

    private static final long VIBRATE_DURATION = 200L;
    private boolean vibrate;

    /**
     * Rewinds after each beep so the next start plays from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private CameraManager cameraManager;

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Only the first creation opens the camera; further callbacks while the flag is set are
        // ignored.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Cleared so the next onResume waits for a new surface instead of opening the camera on a
        // destroyed one.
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

    /**
     * The beep needs both playBeep and a prepared player; vibration lasts 200 ms.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Cached camera for the torch toggle, filled lazily from cameraManager and cleared in onPause.
     */
    Camera camera;

    public void flashlight() {
        if (camera == null) {
            camera = cameraManager.getCamera();
        }
        // Still null when the driver has no open camera, for example before surfaceCreated has
        // run, so the tap does nothing.
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters mParameters = camera.getParameters();
            // 判断点灯状态，开着就关，关着就开
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(mParameters.getFlashMode())) {
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } else {
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            // Any mode other than torch, including off, auto or null, switches to torch. If
            // reading or applying the parameters throws, the light stays as it was.
            camera.setParameters(mParameters);
        } catch (Exception e) {
        }
    }
}

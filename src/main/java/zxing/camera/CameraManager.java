/*
 * Owns the single Camera instance and its preview state. openDriver picks the back camera and sets
 * the preview size, the focus mode and the display rotation. Until it has run, startPreview,
 * requestPreviewFrame and getFramingRectInPreview do nothing or return null, because each of them
 * checks the camera or the preview size first. Frames are then pulled one at a time: a one-shot
 * callback posts the raw frame to whichever Handler asked for it. getFramingRect defines the scan
 * square in screen pixels, and framingRectIn scales that square into a frame of any size, which
 * buildLuminanceSource uses to crop the frames.
 */
package zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理：打开/关闭后置摄像头、开始/停止预览、按需取一帧预览画面交给解码线程，
 * 并计算屏幕上的扫描框以及扫描框在预览画面中的位置。
 * 扫码界面是竖屏，预览画面按摄像头的安装角度（CameraInfo.orientation）旋转后才与屏幕方向一致。
 */
public class CameraManager {

    private final Context context;
    private final Point screenResolution;   // 屏幕尺寸（竖屏）
    private Camera camera;
    private int cameraRotation;             // 预览画面需要顺时针旋转的角度
    private Point cameraResolution;         // 预览画面尺寸（摄像头方向）
    /**
     * Computed lazily once and then cached. The screen size is fixed at construction, so the
     * rectangle does not change afterwards.
     */
    private Rect framingRect;
    /**
     * Makes repeated startPreview and stopPreview calls do nothing, and blocks frame requests
     * while the preview is stopped.
     */
    private boolean previewing;
    /**
     * One callback object is reused for every frame request; its handler field is the only
     * hand-off to the requester.
     */
    private final PreviewCallback previewCallback = new PreviewCallback();

    public CameraManager(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The screen size is read once from the display metrics, so a later rotation or resize is
        // not seen by the scan-frame math.
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * 打开后置摄像头并把预览显示到holder上
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // Calling this again while a camera is open does nothing; closeDriver must run first.
        if (camera == null) {
            // If no back-facing camera is found, camera 0 is opened and cameraRotation keeps its
            // previous value, which is 0 on first use.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    cameraRotation = info.orientation;
                    break;
                }
            }
            camera = Camera.open(cameraId);
            if (camera == null) {
                throw new IOException("Camera.open failed");
            }
            camera.setPreviewDisplay(holder);
            // Runs after the preview display is set and relies on the cameraRotation found in the
            // loop above.
            setParameters();
        }
    }

    // 选择与屏幕比例最接近的预览尺寸（比例相同时取较大的），设置连续对焦，预览画面按摄像头角度旋转显示
    private void setParameters() {
        Camera.Parameters parameters = camera.getParameters();
        // For 90 or 270 degrees, the camera frame lies sideways relative to the portrait screen.
        // The screen ratio is therefore taken as height over width so it is compared in the
        // camera's orientation; for example, a 1080x1920 screen gives about 1.78.
        boolean rotated = cameraRotation == 90 || cameraRotation == 270;
        float screenRatio = rotated
                ? (float) screenResolution.y / screenResolution.x
                : (float) screenResolution.x / screenResolution.y;
        // Starts from the current preview size so that best is never null in the comparison below.
        // If every supported size is over the area limit, this current size is kept.
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            float bestDiff = Float.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // 太大的画面解码慢，不用
                if (size.width * size.height > 1920 * 1080) {
                    continue;
                }
                float diff = Math.abs((float) size.width / size.height - screenRatio);
                // A size wins if its ratio is more than 0.01 closer to the target, or if it is
                // within 0.01 of the best so far and larger in area. For example, with a 1.78
                // target, 1280x720 (1.778) replaces 640x480 (1.333), and then 1920x1080 ties
                // within 0.01 and wins by area.
                if (diff < bestDiff - 0.01f || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                    // min keeps bestDiff from growing when a size with a slightly worse ratio wins
                    // a tie on area.
                    bestDiff = Math.min(diff, bestDiff);
                    best = size;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
        }
        // Recorded even when there is no size list. Frames are later reported with this size, in
        // camera orientation.
        cameraResolution = new Point(best.width, best.height);
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only when it is supported; otherwise the camera's current focus
        // mode is left unchanged.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        // This rotates only what is drawn on the surface; the bytes delivered to preview callbacks
        // stay in camera orientation, which is why DecodeHandler rotates them.
        camera.setDisplayOrientation(cameraRotation);
    }

    public Camera getCamera() {
        return camera;
    }

    // 预览画面需要顺时针旋转的角度（0/90/180/270）
    public int getCameraRotation() {
        return cameraRotation;
    }

    public void closeDriver() {
        if (camera != null) {
            // The preview is stopped before release so that the callback is detached and
            // previewing is reset.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            // With the handler cleared, any frame still delivered after this point is dropped by
            // onPreviewFrame.
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * 取下一帧预览画面：画面数据作为 Message(what, arg1=宽, arg2=高, obj=byte[] YUV数据) 发给handler
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            // Each request replaces the previous handler, and only one frame is delivered per
            // request, so the caller must ask again for the next frame.
            previewCallback.setHandler(handler, message);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 屏幕上的扫描框：屏幕宽度3/4的正方形，位于屏幕中央
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            // For example, a 1080x1920 screen gives width 810 and height min(810, 1440) = 810,
            // left (1080-810)/2 = 135 and top (1920-810)/2 = 555, which makes the rect 135,555 to
            // 945,1365.
            int width = screenResolution.x * 3 / 4;
            int height = Math.min(width, screenResolution.y * 3 / 4);
            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - height) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        }
        return framingRect;
    }

    /**
     * 扫描框在（旋转成竖屏后的）预览画面中的位置；相机未打开时返回null
     */
    public Rect getFramingRectInPreview() {
        if (cameraResolution == null) {
            return null;
        }
        // Width and height are swapped for 90 or 270 degrees so the rectangle is computed for the
        // upright frame; for example, a 1920x1080 preview is treated as 1080x1920.
        boolean rotated = cameraRotation == 90 || cameraRotation == 270;
        return framingRectIn(rotated ? cameraResolution.y : cameraResolution.x,
                rotated ? cameraResolution.x : cameraResolution.y);
    }

    // 按屏幕与画面的比例把扫描框换算到width*height的画面中
    private Rect framingRectIn(int width, int height) {
        // Copies the cached rect so that scaling does not alter framingRect. Each edge is scaled
        // by frame size over screen size with integer division: with the rect above mapped into a
        // 720x1280 frame, left 135 becomes 90 and top 555 becomes 370.
        Rect rect = new Rect(getFramingRect());
        rect.left = rect.left * width / screenResolution.x;
        rect.right = rect.right * width / screenResolution.x;
        rect.top = rect.top * height / screenResolution.y;
        rect.bottom = rect.bottom * height / screenResolution.y;
        return rect;
    }

    /**
     * 用一帧（已旋转成竖屏的）预览画面生成解码用的亮度数据，只取扫描框内的部分
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // width and height must already describe the rotated frame, so the crop matches the
        // on-screen scan frame.
        Rect rect = framingRectIn(width, height);
        // The final false tells the ZXing source not to mirror the crop horizontally.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    /**
     * 预览帧回调：只把下一帧发给请求的handler一次
     */
    private class PreviewCallback implements Camera.PreviewCallback {
        private Handler previewHandler;
        private int previewMessage;

        void setHandler(Handler previewHandler, int previewMessage) {
            this.previewHandler = previewHandler;
            this.previewMessage = previewMessage;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler handler = previewHandler;
            if (handler != null && cameraResolution != null) {
                // The size sent is cameraResolution, the unrotated preview size chosen in
                // setParameters.
                handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                // Clearing the handler makes delivery one-shot on this side too, so an extra frame
                // is dropped until the next requestPreviewFrame.
                previewHandler = null;
            }
        }
    }
}

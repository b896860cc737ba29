/*
 * Runs on the decode thread's Looper and decodes one frame per DECODE message with a single reused
 * MultiFormatReader. A frame arrives in camera orientation. It is rotated upright, cropped to the
 * scan frame through CameraManager, binarized and decoded. At most one reply, either success with
 * a thumbnail or failure, is posted to the activity's handler, and that reply is what drives
 * CaptureActivityHandler to request the next frame.
 */
package zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

import lanrotra.hanshow.com.smart_rt_mart.base.BaseScanActivity;
import zxing.camera.CameraManager;

/**
 * 解码线程上的Handler：收到一帧预览画面（DECODE）后先按摄像头角度旋转成竖屏，
 * 再解扫描框内的部分，把结果发回界面的Handler
 */
final class DecodeHandler extends Handler {

    private final BaseScanActivity activity;
    private final MultiFormatReader multiFormatReader;
    /**
     * Once QUIT sets this false, any later message is ignored.
     */
    private boolean running = true;

    DecodeHandler(BaseScanActivity activity, Map<DecodeHintType, Object> hints) {
        // Must be constructed on the decode thread after Looper.prepare, as DecodeThread.run does,
        // so that myLooper() returns that thread's looper.
        super(Looper.myLooper());
        this.activity = activity;
        multiFormatReader = new MultiFormatReader();
        // The hints are set once, so the chosen formats and character set apply to every frame.
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case CaptureActivityHandler.DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case CaptureActivityHandler.QUIT:
                running = false;
                Looper.myLooper().quit();
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        CameraManager cameraManager = activity.getCameraManager();
        int rotation = cameraManager.getCameraRotation();
        if (rotation != 0) {
            // Only the Y plane is rotated, so data becomes width*height bytes; the crop below
            // reads luminance only.
            data = rotate(data, width, height, rotation);
            // For 90 or 270 degrees the size is swapped, for example a 1920x1080 frame becomes
            // 1080x1920; 180 keeps the size.
            if (rotation != 180) {
                int tmp = width;
                width = height;
                height = tmp;
            }
        }
        Result rawResult = null;
        // Called with the upright size, so CameraManager crops the same scan frame the user sees.
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            // decodeWithState uses the hints set in the constructor. The reset in finally clears
            // the reader's state whether or not decoding worked.
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // 这一帧没有可识别的条码
        } finally {
            multiFormatReader.reset();
        }

        Handler handler = activity.getHandler();
        // Without an activity handler no reply is sent, so no further frame is requested.
        if (handler == null) {
            return;
        }
        if (rawResult != null) {
            Message message = Message.obtain(handler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult);
            Bundle bundle = new Bundle();
            // The thumbnail is rendered from the same cropped source, so it shows only the scan
            // frame.
            bundle.putParcelable(CaptureActivityHandler.BARCODE_BITMAP, toBitmap(source));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(handler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }

    // 把画面的亮度（Y）部分顺时针旋转rotation度（解码只用亮度数据）
    private static byte[] rotate(byte[] data, int width, int height, int rotation) {
        // For a width x height plane rotated by 90, pixel (x,y) goes to row x, column height-1-y
        // of an image that is height wide. With width 4 and height 2, pixel (0,0) lands at 0*2+1 =
        // 1 and pixel (3,1) lands at 3*2+0 = 6.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte value = data[y * width + x];
                // Any value other than 90 or 180 takes the 270 branch; decode calls this only for
                // a nonzero rotation.
                switch (rotation) {
                    case 90:
                        rotated[x * height + (height - 1 - y)] = value;
                        break;
                    case 180:
                        rotated[(height - 1 - y) * width + (width - 1 - x)] = value;
                        break;
                    default: // 270
                        rotated[(width - 1 - x) * height + y] = value;
                        break;
                }
            }
        }
        return rotated;
    }

    // 扫描框内的灰度图
    private static Bitmap toBitmap(PlanarYUVLuminanceSource source) {
        // ZXing renders the thumbnail as grey ARGB ints at reduced scale, so the row stride equals
        // the thumbnail width.
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        int height = source.getThumbnailHeight();
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }
}

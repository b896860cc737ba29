package lanrotra.hanshow.com.smart_rt_mart.scango;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.hardware.Camera.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseScanActivity;

/**
 * Test helper of the scan & go tests: the camera as a person holds it in front of a code. A code is drawn with
 * zxing core (EAN-13 for digits, else a QR code) into the middle of a preview frame, which the screen's camera
 * (Robolectric's) delivers to the screen's own decoder; the decoded text then goes through the screen's handler.
 */
final class Camera {

    private Camera() {
    }

    /** The camera allowed; the phone on silent. */
    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        silent();
    }

    /** The phone on silent: the scanners vibrate instead of beeping (Robolectric's player can't read the beep). */
    static void silent() {
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /** The surface of the screen's preview appears: the camera opens and the decoder waits for frames. */
    static void open(BaseScanActivity screen) {
        SurfaceHolder holder = ((SurfaceView) screen.findViewById(R.id.preview_view)).getHolder();
        ((SurfaceHolder.Callback) screen).surfaceCreated(holder);
    }

    /** Holds the code in front of the camera until {@code done} (frames go out as the decoder asks for them). */
    static void show(BaseScanActivity screen, String text, BooleanSupplier done) {
        android.hardware.Camera camera = screen.getCameraManager().getCamera();
        byte[] frame = frame(camera.getParameters().getPreviewSize(), text);
        assertEquals("camera turned", 0, screen.getCameraManager().getCameraRotation());
        AppTest.waitUntil("decoded " + text, () -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return done.getAsBoolean();
        });
    }

    /** A YUV (NV21) preview frame, white, with the code black in its middle. */
    static byte[] frame(Size size, String text) {
        boolean digits = text.matches("\\d{13}");
        BitMatrix code;
        try {
            code = digits
                    ? new MultiFormatWriter().encode(text, BarcodeFormat.EAN_13, 300, 90)
                    : new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 180, 180);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xFF);
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}

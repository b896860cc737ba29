/*
 * Abstract base for barcode-scan screens: subclasses supply the viewfinder, handler, camera
 * manager, decode handling and viewfinder redraw. getHandle builds the CaptureActivityHandler
 * bound to this activity, and every BaseMyActivity helper is inherited.
 */
package lanrotra.hanshow.com.smart_rt_mart.base;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

import zxing.camera.CameraManager;
import zxing.decoding.CaptureActivityHandler;
import zxing.view.ViewfinderView;

/*
 * 扫码界面基类
 */
public abstract class BaseScanActivity extends BaseMyActivity {

    // 获取ViewfinderView
    public abstract ViewfinderView getViewfinderView();

    // 获取Handler
    public abstract Handler getHandler();

    // 获取CameraManager
    public abstract CameraManager getCameraManager();

    // 处理解码后的结果 子类补全不同处理过程
    public abstract void handleDecode(Result obj, Bitmap barcode);

    // 刷新扫描框
    public abstract void drawViewfinder();

    // 创建解码用的Handler
    public CaptureActivityHandler getHandle(Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Each call builds a new handler, so the caller must keep the one it uses.
        return new CaptureActivityHandler(this, decodeFormats, characterSet);
    }
}

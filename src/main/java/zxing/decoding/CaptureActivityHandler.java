/*
 * Runs the scan loop on the main thread as a small state machine. PREVIEW means a frame is out for
 * decoding, SUCCESS means the loop is paused after a result or before the first request, and DONE
 * means it has been shut down. Each loop step asks CameraManager for one frame aimed at the decode
 * thread's handler. The reply decides whether another frame is requested.
 */
package zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

import lanrotra.hanshow.com.smart_rt_mart.base.BaseScanActivity;

/**
 * 扫码界面的主线程Handler：创建时开启解码线程并开始预览，
 * 然后不断向相机取一帧预览画面交给解码线程；解码成功时在主线程调用 activity.handleDecode(Result, Bitmap)
 * 并停止取帧（由界面调用restartPreviewAndDecode继续扫描），解码失败时取下一帧再解。
 *
 * 消息代码：DECODE 发给解码线程的Handler（getDecodeHandler()），arg1=画面宽，arg2=高，obj=byte[] YUV数据；
 * 解码线程把结果用 DECODE_SUCCEEDED（obj=Result，data中BARCODE_BITMAP=扫描框内的灰度图）或 DECODE_FAILED 发回 activity.getHandler()。
 */
public final class CaptureActivityHandler extends Handler {

    public static final int DECODE = 1;
    public static final int DECODE_SUCCEEDED = 2;
    public static final int DECODE_FAILED = 3;
    public static final int RESTART_PREVIEW = 4;
    public static final int QUIT = 5;

    public static final String BARCODE_BITMAP = "barcode_bitmap";

    private final BaseScanActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    private enum State {
        PREVIEW,   // 正在取帧解码
        SUCCESS,   // 已解出结果，等待重新开始
        DONE       // 已退出
    }

    public CaptureActivityHandler(BaseScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Uses the main looper so that handleDecode and drawViewfinder run on the UI thread
        // whichever thread constructs this handler.
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
        decodeThread.start();
        // Starting in SUCCESS is what lets the restartPreviewAndDecode call below pass its check
        // and request the first frame.
        state = State.SUCCESS;
        // 开始预览和解码
        activity.getCameraManager().startPreview();
        restartPreviewAndDecode();
    }

    // 解码线程的Handler，把DECODE消息发给它即可解码一帧
    public Handler getDecodeHandler() {
        // Blocks until the decode thread has created its handler.
        return decodeThread.getHandler();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                // A result that arrives after quitSynchronously is ignored.
                if (state == State.DONE) {
                    return;
                }
                state = State.SUCCESS;
                // A message without the bitmap key gives a null bitmap to handleDecode.
                Bitmap barcode = message.getData() == null ? null
                        : (Bitmap) message.getData().getParcelable(BARCODE_BITMAP);
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                // 没解出来，取下一帧继续解
                if (state == State.PREVIEW) {
                    // Only while PREVIEW: after a success or a quit, a late failure does not
                    // restart the loop.
                    activity.getCameraManager().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                }
                break;
        }
    }

    // 停止预览并结束解码线程（界面onPause时调用）
    public void quitSynchronously() {
        // DONE is set first so that any result handled from here on is dropped.
        state = State.DONE;
        activity.getCameraManager().stopPreview();
        // QUIT makes the decode thread stop its Looper. join then waits at most 500 ms for the
        // thread to end and carries on regardless.
        Message quit = Message.obtain(decodeThread.getHandler(), QUIT);
        quit.sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // 丢掉还没处理的结果
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    // 解出结果后重新开始扫描：取下一帧交给解码线程，并刷新扫描框
    public void restartPreviewAndDecode() {
        // Does nothing unless the loop is paused in SUCCESS, so repeated calls cannot put two
        // frame requests in flight.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            activity.getCameraManager().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            activity.drawViewfinder();
        }
    }
}

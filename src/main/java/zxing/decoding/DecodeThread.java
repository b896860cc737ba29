/*
 * Owns the decode Looper: run() prepares it, builds the DecodeHandler on this thread and then
 * loops until QUIT. The latch lets other threads call getHandler() right after start() without
 * getting a handler that is not yet set.
 */
package zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import lanrotra.hanshow.com.smart_rt_mart.base.BaseScanActivity;

/**
 * 解码线程：在自己的Looper上运行DecodeHandler
 */
final class DecodeThread extends Thread {

    private final BaseScanActivity activity;
    private final Map<DecodeHintType, Object> hints;
    private Handler handler;
    /**
     * Counted down once, after the handler is assigned, so getHandler blocks only until run()
     * reaches that point.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);

    DecodeThread(BaseScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super("DecodeThread");
        this.activity = activity;
        hints = new EnumMap<>(DecodeHintType.class);
        // 没有指定格式时识别全部格式
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    // 等线程的Looper准备好后返回它的Handler
    Handler getHandler() {
        try {
            // If the wait is interrupted, the handler may not be set yet and is returned as it is.
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}

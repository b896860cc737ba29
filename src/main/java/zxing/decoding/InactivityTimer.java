/*
 * Keeps one pending finish task on a single daemon scheduler thread. Each onActivity call cancels
 * that task and schedules a fresh one, so the activity finishes only after 300 seconds without a
 * call. The task itself only posts finish() to the UI thread. After shutdown no new task is
 * scheduled.
 */
package zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 扫码界面无操作计时：5分钟内没有扫到任何条码就关闭界面，省电。
 * 每次扫到条码调用onActivity重新计时，界面销毁时调用shutdown
 */
public final class InactivityTimer {

    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    /**
     * The daemon thread factory means this thread does not keep the process alive.
     */
    private final ScheduledExecutorService inactivityTimer =
            Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
    private final Activity activity;
    private ScheduledFuture<?> inactivityFuture = null;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        // Timing starts as soon as the timer is built.
        onActivity();
    }

    // 重新开始计时
    public void onActivity() {
        cancel();
        // Scheduling on an executor that has been shut down would throw
        // RejectedExecutionException, hence this check.
        if (!inactivityTimer.isShutdown()) {
            inactivityFuture = inactivityTimer.schedule(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.finish();
                        }
                    });
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void cancel() {
        if (inactivityFuture != null) {
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    // 停止计时
    public void shutdown() {
        cancel();
        inactivityTimer.shutdown();
    }

    private static final class DaemonThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }
    }
}

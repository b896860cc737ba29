/*
 * Runs a countdown on the main looper by reposting one Runnable. Each run computes the time left
 * from a fixed end time on elapsedRealtime, calls onTick, then schedules the next run, minus the
 * time onTick took. start, cancel and reset share the mCancelled flag and the handler's queue, so
 * any of them stops or replaces the pending tick.
 */
package lanrotra.hanshow.com.smart_rt_mart.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 主线程倒计时，用法同 android.os.CountDownTimer；多了 reset：取消当前计时，换成新的时长和间隔后重新开始。
 */
public abstract class HsCountDownTimer {

    private long mMillisInFuture;
    private long mCountdownInterval;
    /**
     * The absolute end time, so the time left comes from the clock and late or skipped ticks do
     * not shift the finish.
     */
    private long mStopTimeInFuture;
    /**
     * Also set just before onFinish, so a tick that is still posted after finishing does nothing.
     */
    private boolean mCancelled = false;

    /**
     * Bound to the main looper, so onTick and onFinish run on the UI thread whichever thread
     * called start.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mCancelled) {
                return;
            }
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                mCancelled = true;
                onFinish();
                return;
            }
            long lastTickStart = SystemClock.elapsedRealtime();
            onTick(millisLeft);
            // onTick may call cancel, and this check stops the tick from being reposted after
            // that.
            if (mCancelled) {
                return;
            }
            // 扣除 onTick 的耗时；剩余时间不足一个间隔时直接等到结束
            long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
            long delay;
            // Example with a 1000 ms interval: 400 ms left and a 30 ms onTick give a delay of 370,
            // and the next run sees no time left and calls onFinish.
            if (millisLeft < mCountdownInterval) {
                delay = millisLeft - lastTickDuration;
                if (delay < 0) delay = 0;
            } else {
                // If onTick took 30 ms, the delay is 970. If it took 2300 ms, the delay goes
                // -1300, -300, then 700, so missed ticks are dropped and not fired in a burst.
                delay = mCountdownInterval - lastTickDuration;
                while (delay < 0) delay += mCountdownInterval;
            }
            mHandler.postDelayed(this, delay);
        }
    };

    /**
     * @param millisInFuture    总时长（毫秒）
     * @param countDownInterval onTick 的间隔（毫秒）
     */
    public HsCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public final synchronized HsCountDownTimer start() {
        // Removing any pending tick first means a second start restarts the countdown instead of
        // running two tick chains.
        mHandler.removeCallbacks(mTick);
        mCancelled = false;
        // A zero or negative duration calls onFinish at once on the caller's thread, without any
        // onTick.
        if (mMillisInFuture <= 0) {
            mCancelled = true;
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        // The first tick is posted at once, so onTick soon receives close to the full duration.
        mHandler.post(mTick);
        return this;
    }

    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeCallbacks(mTick);
    }

    /**
     * 取消当前计时，以新的时长和间隔重新开始
     */
    public final synchronized void reset(long millisInFuture, long countDownInterval) {
        // onFinish is not called for the interrupted countdown; the new one starts from the full
        // new duration.
        cancel();
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        start();
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}

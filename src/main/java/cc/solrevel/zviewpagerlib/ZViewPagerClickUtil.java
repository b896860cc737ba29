/*
 * Reports whether a call comes within 500 ms of the last accepted one, using one class-wide
 * timestamp guarded by the class lock.
 */
package cc.solrevel.zviewpagerlib;

public class ZViewPagerClickUtil {
    private static long lastClickTime;

    /**
     * 是否是快速点击
     *
     * @return boolean
     */
    public static boolean isFastClick() {
        synchronized (ZViewPagerClickUtil.class) {
            long currentClickTime = System.currentTimeMillis();
            // Only an accepted call moves the timestamp, so with taps every 300 ms from 0 ms, the
            // 300 ms tap is fast and the 600 ms tap is accepted.
            if (currentClickTime - lastClickTime >= 500) {
                lastClickTime = currentClickTime;
                return false;
            } else {
                return true;
            }
        }
    }
}

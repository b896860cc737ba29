/*
 * Exercises the coupon dialog MainActivity shows for a type "5" push or a popup, and also the
 * home's image popup. A visitor sees the dialog's button reading 登陆领取, and closing it starts
 * LoginActivity. After login() and bringing the same MainActivity back through stop and restart,
 * the coupon is claimed and the button reads 关闭. Claims are checked in the server's coupon list
 * for member 10001 and in the last receiveCoupon request; a coupon already held gets the limit
 * toast and no second copy.
 */
package lanrotra.hanshow.com.smart_rt_mart.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.fragment.Main_HomeOfflineFragment;
import shopserver.HomeApi;

/** A coupon claimed by id (homeSkip "5"), once per member; the home popups. */
public class CouponTest extends AppTest {

    /** A visitor gets C1002 pushed: "log in to claim" → login → back on the home it is claimed and shown; closing refreshes the coupon count. */
    @Test
    public void couponClaimedAfterLogin() {
        ActivityController<MainActivity> controller = Home.startMain();
        MainActivity main = controller.get();
        // newIntent hands the push to the running MainActivity as a new intent, as a tapped
        // notification would.
        controller.newIntent(HomeSkipTest.push("5", "C1002", true));
        Dialog dialog = waitForDialog("登陆领取");
        assertTrue(text(dialog, R.id.dialog_main_coupon_title).contains("100"));
        dialog.findViewById(R.id.dialog_main_coupon_close).performClick();
        // As a visitor, the close button starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), Home.started(main).getComponent().getClassName());

        // The main screen is stopped around login() and then restarted, so the claim happens on
        // its resume with the member now logged in.
        controller.pause().stop();
        login();
        controller.restart().resume();
        Dialog claimed = waitForDialog("关闭");
        assertEquals("全館9折 最高折100", text(claimed, R.id.dialog_main_coupon_name));
        // The member already holds C1001 and C1003; C1002 is appended once.
        assertEquals(Arrays.asList("C1001", "C1003", "C1002"), HomeApi.couponsOf("10001"));
        assertEquals("2", server.lastRequest("/login/coupon/receiveCoupon").str("scene"));

        // Only requests made after the close are scanned, so an earlier coupon count request can't
        // satisfy the wait.
        int before = server.requests().size();
        claimed.findViewById(R.id.dialog_main_coupon_close).performClick();
        waitUntil("coupon count asked", () -> server.requests().subList(before, server.requests().size()).stream()
                .anyMatch(r -> r.path().equals("/login/coupon/getMemberCoupon")));
    }

    /** A coupon the member already holds (C1001, banner of the scan & go home; C1002 a second time): the limit's toast, nothing added. */
    @Test
    public void couponAlreadyClaimed() {
        login();
        ActivityController<MainActivity> controller = Home.startMain();
        MainActivity main = controller.get();
        ViewPager banners = Home.fragment(main, Main_HomeOfflineFragment.class).getView().findViewById(R.id.fragment_home_scroll_viewpager);
        waitUntil("banners", () -> banners.getAdapter() != null && banners.getChildCount() > 0);
        // Clicks only the banner page now in view: the child whose left edge equals the pager's
        // scroll offset.
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                banners.getChildAt(i).performClick();
            }
        }
        waitUntil("refused", () -> "超過每人領取限額".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("C1001", server.lastRequest("/login/coupon/receiveCoupon").str("couponId"));
        // The refusal adds no second C1001.
        assertEquals(1, Collections.frequency(HomeApi.couponsOf("10001"), "C1001"));

        controller.newIntent(HomeSkipTest.push("5", "C1002", true));
        waitForDialog("关闭").findViewById(R.id.dialog_main_coupon_close).performClick();
        // Reset between the two C1002 pushes so the wait below can only match the second push's
        // toast.
        ShadowToast.reset();
        controller.newIntent(HomeSkipTest.push("5", "C1002", true));
        waitUntil("refused again", () -> "超過每人領取限額".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Collections.frequency(HomeApi.couponsOf("10001"), "C1002"));
    }

    /** Image popup: shown on start once its picture came; a tap follows its target (S1001, online subject). */
    @Test
    public void imagePopupTapFollowsItsTarget() {
        MainActivity main = Home.startMain().get();
        waitUntil("popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_main_popup_img) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.dialog_main_popup_img).performClick();
        // The tap dismisses the popup as well as starting the subject screen for S1001.
        assertTrue(!popup.isShowing());
        android.content.Intent subject = Home.started(main);
        assertEquals("S1001", subject.getStringExtra("subjectCode"));
        assertEquals(lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.HomeSubject_OnLineActivity.class.getName(),
                subject.getComponent().getClassName());
    }

    /** Coupon popup (the image popup ended): a visitor sees "log in to claim"; after login the popup's coupon is the member's. */
    @Test
    public void couponPopupClaimedAfterLogin() {
        // The first popup entry gets activityStatus "0" before start, so the popup that shows is
        // the coupon one.
        server.state().popups().get(0).put("activityStatus", "0");
        ActivityController<MainActivity> controller = Home.startMain();
        MainActivity main = controller.get();
        waitForDialog("登陆领取").findViewById(R.id.dialog_main_coupon_close).performClick();
        assertEquals(LoginActivity.class.getName(), Home.started(main).getComponent().getClassName());
        // The visitor's dialog claimed nothing: the list still holds only the member's two
        // coupons.
        assertEquals(Arrays.asList("C1001", "C1003"), HomeApi.couponsOf("10001"));

        controller.pause().stop();
        login();
        controller.restart().resume();
        Dialog gift = waitForDialog("关闭");
        assertTrue(text(gift, R.id.dialog_main_coupon_title).contains("100"));
        assertEquals(Arrays.asList("C1001", "C1003", "C1002"), HomeApi.couponsOf("10001"));
        assertNotNull(server.lastRequest("/open/operate/getPopupListForApp"));
    }

    /**
     * Matches the latest showing dialog that has a coupon close button whose text equals button
     * exactly; that text tells the visitor's 登陆领取 dialog apart from the claimed 关闭 one.
     */
    static Dialog waitForDialog(String button) {
        waitUntil("coupon dialog " + button, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_main_coupon_close) != null
                && button.equals(text(ShadowDialog.getLatestDialog(), R.id.dialog_main_coupon_close)));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Throws if the id is missing or is not a TextView, which fails the test at that line.
     */
    static String text(Dialog dialog, int id) {
        View v = dialog.findViewById(id);
        return ((TextView) v).getText().toString();
    }
}

/*
 * Delivers promo targets to a running MainActivity as push intents through controller.newIntent
 * and checks what it does with each. It reads which screen MainActivity asks to start with
 * Home.started, without launching that screen, and checks which extra carries the target. Types
 * the program can't place give a toast and start nothing, type "0" does nothing, and type "4"
 * switches to the classify tab. Member-only types send a visitor to LoginActivity.
 */
package lanrotra.hanshow.com.smart_rt_mart.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.H5Activity;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.CouponListActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.MemberCardActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.OneTwoFunFragmentActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailOfflineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailOnlineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderRefundDetaiActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.GoodsOfflineDetailActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.HomeSubject_OffLineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanCodeActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanCodeToMiniDoorActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.GoodsOnlineDetailActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.HomeSubject_OnLineActivity;

/** A promo target (MainActivity.homeSkip) as a push notification hands it to MainActivity. */
public class HomeSkipTest extends AppTest {

    /** Each target type opens its screen with the extras it needs (types 7–9 for a member); type 4 the classify tab. */
    @Test
    public void everyTargetTypeOpensItsScreen() {
        // Logged in so member-only types 7–9 open their screens; in the next test a visitor gets
        // LoginActivity for type 8.
        login();
        ActivityController<MainActivity> controller = Home.startMain();
        MainActivity main = controller.get();
        // Each row holds skipType, skipContent, the online flag, the expected screen, and the
        // extra that must carry skipContent (null means none is checked). For example, type "2"
        // with 100002 online opens GoodsOnlineDetailActivity with goodsSku 100002, and the same
        // type offline opens the store detail.
        Object[][] targets = {
                {"1", "http://127.0.0.1/agreement/activity/summer.html", true, H5Activity.class, "url"},
                {"2", "100002", true, GoodsOnlineDetailActivity.class, "goodsSku"},
                {"2", "100005", false, GoodsOfflineDetailActivity.class, "goodsSku"},
                {"3", "S1001", true, HomeSubject_OnLineActivity.class, "subjectCode"},
                {"3", "S1002", false, HomeSubject_OffLineActivity.class, "subjectCode"},
                {"7", "scan", false, ScanCodeActivity.class, null},
                {"8", "card", false, MemberCardActivity.class, null},
                {"9", "door", false, ScanCodeToMiniDoorActivity.class, null},
                {"10", "fun", false, OneTwoFunFragmentActivity.class, null},
                {"12", "coupon", true, CouponListActivity.class, null},
                {"13", "O1001", true, OrderDetailOnlineActivity.class, "orderId"},
                {"13", "O1002", false, OrderDetailOfflineActivity.class, "orderId"},
                {"14", "R1001", true, OrderRefundDetaiActivity.class, "refundOrderId"},
        };
        for (Object[] t : targets) {
            controller.newIntent(push((String) t[0], (String) t[1], (Boolean) t[2]));
            // getNextStartedActivity takes the intent off Robolectric's queue of started
            // activities, so each pass reads the one its own push caused.
            Intent started = Home.started(main);
            // Labels each assertion failure with the type under test.
            String what = "type " + t[0];
            assertEquals(what, ((Class<?>) t[3]).getName(), started.getComponent().getClassName());
            if (t[4] != null) {
                assertEquals(what, t[1], started.getStringExtra((String) t[4]));
            }
        }
        // Type 4 starts no screen; it shows the classify tab and leaves the content in skipId.
        controller.newIntent(push("4", "200", true));
        waitUntil("classify tab", () -> !main.classifyFragment.isHidden());
        assertEquals("200", main.classifyFragment.skipId);
    }

    /** No type, an empty goods target or an unknown type: the "don't know where to go" toast, nothing opens;
     *  "0" stays; member-only targets send a visitor to the login screen. */
    @Test
    public void emptyOrUnknownTargetShowsItsToast() {
        ActivityController<MainActivity> controller = Home.startMain();
        MainActivity main = controller.get();
        // Pairs of skipType and skipContent: no type, an empty type, goods with empty content,
        // subject with null content, and the unknown type 11.
        String[][] nowhere = {{null, "x"}, {"", "x"}, {"2", ""}, {"3", null}, {"11", "x"}};
        for (String[] t : nowhere) {
            // Reset before each push so a toast from the previous pass can't satisfy the check.
            ShadowToast.reset();
            controller.newIntent(push(t[0], t[1], true));
            // The message names the pair, e.g. "type 2/" for the empty goods target.
            assertEquals("type " + t[0] + "/" + t[1], "我不知道去哪了", ShadowToast.getTextOfLatestToast());
            assertNull(Home.started(main));
        }
        ShadowToast.reset();
        // Type "0" with empty content gives neither a toast nor a started screen.
        controller.newIntent(push("0", "", true));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(Home.started(main));
        controller.newIntent(push("8", "card", true));
        assertEquals(LoginActivity.class.getName(), Home.started(main).getComponent().getClassName());
        // Sending the visitor to login leaves the main screen running.
        assertFalse(main.isFinishing());
    }

    /** The intent a push notification brings to MainActivity. */
    static Intent push(String skipType, String skipContent, boolean online) {
        // These are the same extra keys every test here fills; skipChannelType is a boolean, true
        // for the online rows of the table above.
        Intent intent = new Intent();
        intent.putExtra("isNotifycation", true);
        intent.putExtra("skipType", skipType);
        intent.putExtra("skipContent", skipContent);
        intent.putExtra("skipChannelType", online);
        return intent;
    }
}

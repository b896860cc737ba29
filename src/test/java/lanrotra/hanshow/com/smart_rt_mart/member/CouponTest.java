/*
 * Seeds an extra held coupon whose template has expired, then opens the coupon list from the
 * personal tab. The test reads its three tab pages by fragment index: unused, used and expired. It
 * checks that each coupon appears only under its own state and that the unused tab title carries
 * the count.
 */
package lanrotra.hanshow.com.smart_rt_mart.member;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.CouponListActivity;

/** My coupons, unused / used / expired, as the server holds them. */
public class CouponTest extends MemberTest {

    @Test
    public void listsTheCouponsByState() {
        // C1002 held too, its template now past its end: expired
        JSONObject held = new JSONObject();
        // The held record links member 10001 to template C1002 by couponId. Its state "0",
        // combined with the template's end time moved into the past, makes it count as expired,
        // not unused.
        held.put("memberId", "10001");
        held.put("couponId", "C1002");
        held.put("state", "0");
        server.state().memberCoupons().add(held);
        server.state().coupon("C1002").put("endTime", 1704153600000L);

        MainActivity main = personalTab();
        main.findViewById(R.id.fragment_personal_coupon_layout).performClick();
        CouponListActivity screen = next(main, CouponListActivity.class);
        TextView unusedTab = screen.findViewById(R.id.couponlist_unused_tv);
        // The unused tab title gets a "(n)" count suffix. Waiting for "(1)" confirms the new
        // coupon was not counted as unused.
        waitUntil("unused count", () -> unusedTab.getText().toString().endsWith("(1)"));

        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        // The pages are read by index, so all three fragments must exist and the last must have a
        // view.
        waitUntil("three pages", () -> pages.size() == 3 && pages.get(2).getView() != null);
        View unused = pages.get(0).getView();
        View used = pages.get(1).getView();
        View expired = pages.get(2).getView();
        waitUntil("used and expired loaded", () -> screenText(used).contains("綠茶折5元") && screenText(expired).contains("全館9折"));
        assertShows(unused, "滿500折50");
        assertNotShown(unused, "綠茶折5元");
        assertNotShown(used, "滿500折50");
        assertNotShown(expired, "滿500折50");
        // The whole tab label must be the unused string resource plus the count, with nothing else
        // added.
        assertEquals(screen.getString(R.string.未使用) + "(1)", unusedTab.getText().toString());
    }
}

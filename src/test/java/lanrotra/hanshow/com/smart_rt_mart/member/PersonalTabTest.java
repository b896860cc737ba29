/*
 * Checks that the personal tab shows the logged-in member's coupon count, points, bonus money and
 * phone as the server holds them, and that a pull to refresh picks up server-side changes. The
 * first wait, on the coupon count, stands for the tab having loaded; the other fields are read
 * only after it passes.
 */
package lanrotra.hanshow.com.smart_rt_mart.member;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Test;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;

/** The personal tab's summary, from what the server holds. */
public class PersonalTabTest extends MemberTest {

    @Test
    public void showsTheMembersSummaryAndRefreshesIt() {
        MainActivity main = personalTab();
        TextView coupons = main.findViewById(R.id.fragment_personal_coupon_tv);
        waitUntil("coupon count", () -> "1".equals(coupons.getText().toString()));
        assertEquals("35", ((TextView) main.findViewById(R.id.fragment_personal_integral_tv)).getText().toString());
        assertEquals(main.getString(R.string.money) + "120", ((TextView) main.findViewById(R.id.fragment_personal_level_tv1)).getText().toString());
        assertShows(main.findViewById(R.id.fragment_personal_phone), "0912");
        // INVISIBLE keeps the reservation hint's space in the layout, while GONE removes the order
        // marquee from it entirely.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.fragment_personal_reservation_lefttv).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fragment_personal_order_marqueeview_layout).getVisibility());

        // the server's figures change: a pull to refresh shows them
        JSONObject held = new JSONObject();
        held.put("memberId", "10001");
        held.put("couponId", "C1002");
        held.put("state", "0");
        // Adds a second coupon, in state 0, for the same member and raises the points from 35 to
        // 40; after autoRefresh the waits expect the tab to go from 1 to 2 coupons and from 35 to
        // 40 points.
        server.state().memberCoupons().add(held);
        server.state().memberById("10001").point = 40;
        ((RefreshLayout) main.findViewById(R.id.fragment_personal_smartrefresh)).autoRefresh();
        waitUntil("new coupon count", () -> "2".equals(coupons.getText().toString()));
        waitUntil("new points", () -> "40".equals(((TextView) main.findViewById(R.id.fragment_personal_integral_tv)).getText().toString()));
    }
}

/*
 * Starts the online and offline subject pages directly with a subjectCode extra and checks their
 * floors, paging and taps against the server state. The online test enlarges subject S1001 in the
 * server state before the activity is built. It then reads the first page, follows a goods tap and
 * a "more" tap through the intents they start, and loads the second page by dragging up at the
 * list's end. goodsOf() finds the first goods cell of a row, whichever layout the row uses.
 */
package lanrotra.hanshow.com.smart_rt_mart.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.GoodsOfflineDetailActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.HomeSubject_OffLineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.GoodsOnlineDetailActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.HomeSubject_OnLineActivity;

/** The subject (campaign) pages, 10 floors a page. */
public class SubjectTest extends AppTest {

    /** S1001 with 12 floors: its name and the first 10, 2 more on load-more; a goods opens the online detail, "more" its target. */
    @Test
    public void onlineSubjectPaged() {
        // Finds S1001 among the server's subjects and appends to its floors array. The loop runs i
        // = 2..12, adding 11 clones, so with the original there are 12 floors: 10 on page one and
        // 2 on page two.
        JSONArray floors = server.state().find("subjects", "activitiesRecommendId", "S1001").getJSONArray("floors");
        for (int i = 2; i <= 12; i++) {
            JSONObject floor = (JSONObject) floors.getJSONObject(0).clone();
            floor.put("title", "樓層" + i);
            floors.add(floor);
        }
        // Built straight from an intent, so the page is tested without going through the home
        // screen.
        HomeSubject_OnLineActivity page = Robolectric.buildActivity(HomeSubject_OnLineActivity.class,
                new Intent().putExtra("subjectCode", "S1001")).setup().get();
        ListView list = page.findViewById(R.id.home_subject_listview);
        waitUntil("first page", () -> list.getAdapter().getCount() == 10);
        // The title text starts with the back glyph, then the subject name, then its subtitle,
        // each on its own line.
        waitUntil("title", () -> Home.text(page).startsWith("‹\n水果週\n當季水果\n"));

        goodsOf(list, 0).performClick();
        assertEquals(GoodsOnlineDetailActivity.class.getName(), Home.started(page).getComponent().getClassName());
        // the grid floor's "更多 ›" → its target, another subject page
        View more = list.getChildAt(0).findViewById(R.id.adapter_main_home_listview_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent subject = Home.started(page);
        assertEquals(HomeSubject_OnLineActivity.class.getName(), subject.getComponent().getClassName());
        // The "more" target comes from the floor data and differs from the page's own S1001.
        assertEquals("S1003", subject.getStringExtra("subjectCode"));

        // Selecting row 9, the last of ten, brings the list to its end. The wait then confirms it
        // cannot scroll further down before the upward drag asks for more.
        list.setSelection(9);
        waitUntil("at the end", () -> !list.canScrollVertically(1));
        Home.drag(page.findViewById(R.id.home_subject_refreshlayout), -200);
        // 10 rows from page one plus 2 from page two gives 12.
        waitUntil("second page", () -> list.getAdapter().getCount() == 12);
        assertEquals("2", server.lastRequest("/open/operate/getActivitiesRecommendForApp").str("currentPage"));
    }

    /** S1002 of the shop channel: its goods open the offline goods detail. */
    @Test
    public void offlineSubjectOpensOfflineDetail() {
        HomeSubject_OffLineActivity page = Robolectric.buildActivity(HomeSubject_OffLineActivity.class,
                new Intent().putExtra("subjectCode", "S1002")).setup().get();
        ListView list = page.findViewById(R.id.home_subject_listview);
        // Waits for a laid-out child as well as the adapter count, because goodsOf reads the row
        // view itself.
        waitUntil("floors", () -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        waitUntil("title", () -> Home.text(page).contains("店內飲料節\n清涼飲品"));
        // The offline page asks for channel 5, the same channel the scan & go home uses.
        assertEquals("5", server.lastRequest("/open/operate/getActivitiesRecommendForApp").str("channelType"));
        goodsOf(list, 0).performClick();
        Intent detail = Home.started(page);
        assertEquals(GoodsOfflineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100004", detail.getStringExtra("goodsSku"));
    }

    /** The first goods cell of a floor row (grid for showType "1", horizontal list otherwise). */
    static View goodsOf(ListView list, int row) {
        // The row must already be laid out; getChildAt returns null for a row that is not on
        // screen.
        ViewGroup floor = (ViewGroup) list.getChildAt(row);
        ViewGroup grid = floor.findViewById(R.id.adapter_home_subject_gv);
        // When the grid is not visible, the row is taken to use the horizontal list.
        ViewGroup cells = grid.getVisibility() == View.VISIBLE ? grid : (ViewGroup) floor.findViewById(R.id.adapter_home_subject_lv);
        // The cells are filled asynchronously, so the wait comes before reading the first one.
        waitUntil("goods cells", () -> cells.getChildCount() > 0);
        return cells.getChildAt(0);
    }
}

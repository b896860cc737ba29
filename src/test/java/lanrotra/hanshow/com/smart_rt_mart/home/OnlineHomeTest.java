/*
 * Opens the smart-store tab of the main screen with a saved address and checks its blocks, its
 * paging and a banner tap against the test server. onlineHome() is the shared entry point. It
 * saves an address, starts the main activity and waits until LocationBiz has resolved a store
 * before tapping the smart-store tab. The paging test adds floors to the server state before any
 * screen starts, so the first load already sees them. It then pages forward with an upward drag at
 * the bottom and refreshes with a downward drag at the top.
 */
package lanrotra.hanshow.com.smart_rt_mart.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;


import lanrotra.hanshow.com.smart_rt_mart.AppStart;
import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.HomeSubject_OnLineActivity;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;
import lanrotra.hanshow.com.smart_rt_mart.fragment.Main_HomeOnlineFragment;

/** The smart-store home, and a subject page from a banner tap; writes target/screenshots/home_online.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineHomeTest extends AppTest {

    /** The store's circles, banners, marquee and floors; floors come 3 a page (load more), pull-to-refresh re-reads the store. */
    @Test
    public void smartStoreHomeShowsItsBlocksPaged() throws Exception {
        // two more online floors: 4 in all, so a second page
        for (String title : new String[]{"新品上架", "人氣推薦"}) {
            // Each extra floor is a clone of the first seeded floor, so only its title differs.
            JSONObject floor = (JSONObject) server.state().floors().get(0).clone();
            floor.put("title", title);
            server.state().floors().add(floor);
        }
        MainActivity main = onlineHome();
        View home = Home.fragment(main, Main_HomeOnlineFragment.class).getView();
        RecyclerView floors = home.findViewById(R.id.fragment_home_scroll_recycler);
        // A count of exactly 3 marks the end of the first page; the fourth floor must not arrive
        // until load-more.
        waitUntil("blocks", () -> Home.text(main).contains("滿1500免運費") && floors.getAdapter().getItemCount() == 3
                && Home.text(main).contains("生鮮蔬果"));
        answered();
        String shown = Home.text(main);
        assertTrue(shown, shown.contains("內湖店\n09:00至21:00 60分钟配送到家"));
        assertTrue(shown, shown.contains("飲料零食\n日用品\n領券"));
        assertTrue(shown, shown.contains("本週特價") && shown.contains("台灣香蕉 1串"));
        assertEquals(2 + 2, ((ViewPager) home.findViewById(R.id.fragment_home_scroll_viewpager)).getAdapter().getCount());
        // The end marker stays hidden while more pages remain; it becomes visible only after the
        // last page has loaded (see below).
        assertEquals(View.GONE, home.findViewById(R.id.listview_bottom).getVisibility());
        System.out.println("screenshot: " + AppStart.screenshot(main, "home_online.png"));

        // The floors list sits two levels inside a NestedScrollView. Scrolling that view to its
        // child's full height puts it at the bottom, so the upward drag that follows is taken as
        // load-more.
        NestedScrollView scroll = (NestedScrollView) floors.getParent().getParent();
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // A negative distance drags upward, which triggers the next page here.
        Home.drag(home.findViewById(R.id.fragment_home_scroll), -200);
        waitUntil("page 2", () -> floors.getAdapter().getItemCount() == 4);
        // The page request must ask for currentPage "2", counting pages from 1.
        assertEquals("2", server.lastRequest("/open/operate/getGoodRecommendListForApp").str("currentPage"));
        waitUntil("the end shown", () -> home.findViewById(R.id.listview_bottom).getVisibility() == View.VISIBLE);

        int before = server.requests().size();
        // Scrolling back to the top first lets the downward drag refresh instead of just
        // scrolling.
        scroll.scrollTo(0, 0);
        Home.drag(home.findViewById(R.id.fragment_home_scroll), 300);
        // A refresh drops back to the first page, so the count returns from 4 to 3.
        waitUntil("refreshed", () -> floors.getAdapter().getItemCount() == 3);
        // The first request after the drag must be the store info, so the refresh re-reads the
        // store before anything else.
        assertEquals("/open/operate/getStoreOperateInfoByStoreId", server.requests().get(before).path());
    }

    /** From its commonest source: the first online banner (skip 3, S1001) opens the online subject page. */
    @Test
    public void bannerTapReachesItsTarget() {
        MainActivity main = onlineHome();
        ViewPager banners = Home.fragment(main, Main_HomeOnlineFragment.class).getView().findViewById(R.id.fragment_home_scroll_viewpager);
        // Waits for both an adapter and at least one laid-out page, since the loop below reads the
        // pager's children.
        waitUntil("banners", () -> banners.getAdapter() != null && banners.getChildCount() > 0);
        View shownBanner = null;
        // A ViewPager keeps neighbouring pages as children too. The page whose left edge equals
        // the pager's scroll offset is the one actually on screen.
        for (int i = 0; i < banners.getChildCount(); i++) {
            View page = banners.getChildAt(i);
            if (page.getLeft() - banners.getScrollX() == 0) {
                shownBanner = page;
            }
        }
        shownBanner.performClick();
        HomeSubject_OnLineActivity subject = next(main, HomeSubject_OnLineActivity.class);
        // The subject page must receive the banner's target code as its subjectCode extra.
        assertEquals("S1001", subject.getIntent().getStringExtra("subjectCode"));
    }

    /** The home with a saved address near 內湖店, on the smart-store tab. */
    static MainActivity onlineHome() {
        // Seeds a saved address with the Home.NEIHU location before the main activity starts, so
        // the store lookup uses it.
        Home.savedAddress("內湖區瑞光路", Home.NEIHU);
        MainActivity main = Home.startMain().get();
        // The tab is tapped only after LocationBiz reports store type 819.
        waitUntil("store found", () -> LocationBiz.getInstance().getCurrentStoreType() == 819);
        main.findViewById(R.id.home_support_smartstore_tv).performClick();
        return main;
    }
}

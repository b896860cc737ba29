/*
 * Drives the main screen's default scan & go home against the test server and checks what it
 * renders and where its taps lead. The single test first waits for the shop channel's labels in
 * the screen text. It then checks that exactly one floor is listed and that blocks seen on the
 * smart-store home are absent. Next it taps the first goods cell and reads the intent that was
 * started. Last, it drags down to refresh and counts the server requests this causes.
 */
package lanrotra.hanshow.com.smart_rt_mart.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.GoodsOfflineDetailActivity;
import lanrotra.hanshow.com.smart_rt_mart.fragment.Main_HomeOfflineFragment;

/** The scan & go home (the default sub-tab) shows the shop channel's blocks; its goods open the offline detail. */
public class OfflineHomeTest extends AppTest {

    @Test
    public void scanGoHomeShowsTheShopChannel() {
        MainActivity main = Home.startMain().get();
        View home = Home.fragment(main, Main_HomeOfflineFragment.class).getView();
        RecyclerView floors = home.findViewById(R.id.fragment_home_scroll_recycler);
        // All three labels are awaited together because the blocks fill in asynchronously;
        // asserting on the text before they are all drawn would race.
        waitUntil("blocks", () -> Home.text(main).contains("店內熱銷") && Home.text(main).contains("會員卡")
                && Home.text(main).contains("掃碼購 結帳免排隊"));
        String shown = Home.text(main);
        // The newlines in the expected text mean the three entry labels must sit next to each
        // other in the screen text, in this order.
        assertTrue(shown, shown.contains("掃碼購\n會員卡\n一二購"));
        assertTrue(shown, shown.contains("無糖綠茶 600ml"));
        // Both labels are shown on the smart-store home (OnlineHomeTest asserts them there), so
        // their absence here shows which channel was loaded.
        assertTrue(shown, !shown.contains("本週特價") && !shown.contains("生鮮蔬果"));
        assertEquals(1, floors.getAdapter().getItemCount());

        // a goods of the floor → the offline goods detail with its sku
        RecyclerView goods = ((ViewGroup) floors.getChildAt(0)).findViewById(R.id.adapter_main_home_listview_listview);
        goods.getChildAt(0).performClick();
        Intent detail = Home.started(main);
        assertEquals(GoodsOfflineDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100005", detail.getStringExtra("goodsSku"));

        // pull-to-refresh reloads the four blocks of channel 5
        int before = server.requests().size();
        // A positive distance drags downward, which the scroll layout takes as pull-to-refresh.
        Home.drag(home.findViewById(R.id.fragment_home_scroll), 300);
        waitUntil("reloaded", () -> server.requests().size() >= before + 4);
        // Checks that the banner request made by the refresh carried channel 5.
        assertEquals("5", server.lastRequest("/open/operate/getBannerListForApp").str("channelType"));
    }
}

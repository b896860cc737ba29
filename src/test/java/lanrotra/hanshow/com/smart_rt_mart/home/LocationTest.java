package lanrotra.hanshow.com.smart_rt_mart.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.address.LocationSelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;
import lanrotra.hanshow.com.smart_rt_mart.fragment.Main_HomeOnlineFragment;

/** The delivery place gives the serving store (the nearest whose delivery radius holds it) and its hours. */
public class LocationTest extends AppTest {

    /** Header tap → LocationSelectActivity → "current location" near 中山店 → the home shows 中山店 and its hours. */
    @Test
    public void chosenPlaceBringsItsStoreAndHours() {
        MainActivity main = Home.startMain().get();
        main.findViewById(R.id.home_support_location_layout).performClick();
        LocationSelectActivity select = next(main, LocationSelectActivity.class);
        Home.deviceAt(Home.ZHONGSHAN);
        select.findViewById(R.id.location_select_current).performClick();
        waitUntil("place chosen", select::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        main.findViewById(R.id.home_support_smartstore_tv).performClick();
        View online = Home.fragment(main, Main_HomeOnlineFragment.class).getView();
        waitUntil("store shown", () -> ((TextView) online.findViewById(R.id.home_store_name)).length() > 0);
        assertEquals("中山店", ((TextView) online.findViewById(R.id.home_store_name)).getText().toString());
        assertEquals("10:00至20:00 90分钟配送到家", ((TextView) online.findViewById(R.id.home_store_delivery)).getText().toString());
        assertEquals(819, LocationBiz.getInstance().getCurrentStoreType());
    }

    /** A saved address inside a delivery range: type 819, search shown, that store on the smart-store tab. */
    @Test
    public void savedAddressInRange() {
        Home.savedAddress("內湖區瑞光路", Home.NEIHU);
        MainActivity main = Home.startMain().get();
        waitUntil("store found", () -> LocationBiz.getInstance().getCurrentStoreType() == 819);
        assertEquals("1", LocationBiz.getInstance().getStoreId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_support_search_goods).getVisibility());
        assertEquals("內湖區瑞光路", ((TextView) main.findViewById(R.id.home_support_location_name)).getText().toString());
        main.findViewById(R.id.home_support_smartstore_tv).performClick();
        waitUntil("store shown", () -> Home.text(main).contains("內湖店\n09:00至21:00 60分钟配送到家"));
    }

    /** Out of every delivery range (板橋 store has no online delivery): type 546, no search, the out-of-range panel;
     *  choosing another place out of range there only says so. */
    @Test
    public void outOfRange() {
        Home.savedAddress("板橋區文化路", Home.BANQIAO);
        org.robolectric.android.controller.ActivityController<MainActivity> controller = Home.startMain();
        MainActivity main = controller.get();
        waitUntil("range checked", () -> LocationBiz.getInstance().getCurrentStoreType() == 546);
        assertEquals(View.GONE, main.findViewById(R.id.home_support_search_goods).getVisibility());
        // the saved-address branch sets 546 without refreshing the smart-store tab; it reads the type on its next resume
        controller.pause().resume();
        main.findViewById(R.id.home_support_smartstore_tv).performClick();
        waitUntil("panel", () -> Home.text(main).contains("当前位置超出配送到家服务范围"));
        assertFalse(Home.text(main).contains("內湖店"));

        Home.fragment(main, Main_HomeOnlineFragment.class).getView().findViewById(R.id.location_error_btn).performClick();
        LocationSelectActivity select = next(main, LocationSelectActivity.class);
        Home.deviceAt(Home.BANQIAO);
        select.findViewById(R.id.location_select_current).performClick();
        waitUntil("answer", () -> "此位置超出配送到家服务范围".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(select.isFinishing());
        assertTrue(LocationBiz.getInstance().getCurrentStore() == null);
    }
}

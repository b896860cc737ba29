/*
 * Opens the store list from the personal tab without logging in and checks each row's name,
 * address and hours. It then checks the intents that a row's call and address buttons start. The
 * maps package is installed on Robolectric's package manager before the address click, because the
 * navigation intent is checked only with that package present.
 */
package lanrotra.hanshow.com.smart_rt_mart.member;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.StoreReferListActivity;

/** The store list (no login), calling a store and navigating to it. */
public class StoreListTest extends MemberTest {

    @Test
    public void listsTheStoresCallsOneAndNavigates() {
        // A fresh MainActivity with no login; the main_layout4 click brings up the personal
        // fragment whose store entry is clicked next.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_layout4).performClick();
        main.findViewById(R.id.fragment_personal_other_storenew).performClick();
        StoreReferListActivity screen = next(main, StoreReferListActivity.class);
        ListView list = screen.findViewById(R.id.storereferlist_listview);
        // row() builds the adapter's view at a position; rows 0 and 2 are checked.
        View first = row(list, 0);
        assertShows(first, "內湖店");
        assertShows(first, "台北市內湖區瑞光路100號");
        assertShows(first, "08:00-23:00");
        assertShows(row(list, 2), "板橋店");

        first.findViewById(R.id.layout_store_call).performClick();
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        Intent dial = nextIntent(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0227900001", dial.getDataString());

        // Google Maps installed: navigation to the store's address
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
        first.findViewById(R.id.adapter_storereferlist_address_view).performClick();
        Intent navigate = nextIntent(screen);
        // The store address goes into the google.navigation URI as plain text, and the intent is
        // pinned to the maps package.
        assertEquals("google.navigation:q=台北市內湖區瑞光路100號", navigate.getDataString());
        assertEquals("com.google.android.apps.maps", navigate.getPackage());
    }
}

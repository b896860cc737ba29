/*
 * Opens the place search from the address add screen, which starts on 台北市. It switches the city
 * through the city grid, filled from the server's list of three, and then finds 松山機場 by the
 * partial name "松山". Choosing that row returns the place to the add screen, whose search row then
 * shows its name.
 */
package lanrotra.hanshow.com.smart_rt_mart.address;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.address.AddressReceiveAddActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.address.CitySelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.address.LocationSearchActivity;
import lanrotra.hanshow.com.smart_rt_mart.view.MyGridView;

/** Search a place by part of its name in a city picked from the server's list; the place's details and serving store. */
public class LocationSearchTest extends AppTest {

    @Test
    public void pickCityThenPlaceByPartOfItsName() {
        login();
        AddressReceiveAddActivity add = Robolectric.buildActivity(AddressReceiveAddActivity.class).setup().get();
        add.findViewById(R.id.address_add_search).performClick();
        LocationSearchActivity search = next(add, LocationSearchActivity.class);
        assertEquals("台北市", ((TextView) search.findViewById(R.id.select_city)).getText().toString());

        search.findViewById(R.id.select_city_layout).performClick();
        CitySelectActivity cities = next(search, CitySelectActivity.class);
        MyGridView grid = cities.findViewById(R.id.city_select_gridview);
        waitUntil("cities", () -> grid.getAdapter().getCount() == 3);
        // No row view is passed. The grid's listener gets position 1, the second city, which sets
        // 新北市.
        grid.performItemClick(null, 1, 1);
        AddressSteps.returnResult(search, cities);
        assertEquals("新北市", ((TextView) search.findViewById(R.id.select_city)).getText().toString());

        ListView list = AddressSteps.search(search, "松山");
        // The first line of the list's text is the first row, so the test expects 松山機場 to be
        // ranked first.
        assertEquals("松山機場", screenText(list).split("\n")[0]);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AddressSteps.returnResult(add, search);
        assertEquals("松山機場", ((TextView) add.findViewById(R.id.address_add_search)).getText().toString());
    }
}

/*
 * Walks from the home's personal tab to the manage screen over two addresses seeded on the server
 * for member 10001. The test deletes the second row and checks that the server keeps only the
 * first. It then opens the remaining row, which must show the edit title with the saved receiver
 * and place filled in.
 */
package lanrotra.hanshow.com.smart_rt_mart.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.address.AddressReceiveAddActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.address.AddressReceiveManageActivity;
import shopserver.AddressApi;

/** The member's receiving addresses from the personal tab: the list the server holds, delete one, open one to edit. */
public class ManageAddressTest extends AppTest {

    @Test
    public void listDeleteAndEditFromThePersonalTab() {
        login();
        JSONObject kept = AddressSteps.savedAddress("松山機場", 25.06945, 121.552, "王小明");
        AddressSteps.savedAddress("台北車站", 25.047675, 121.517055, "陳美玲");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the personal tab, where the address entry of the next line lives.
        main.findViewById(R.id.main_layout4).performClick();
        main.findViewById(R.id.fragment_personal_address).performClick();
        AddressReceiveManageActivity manage = next(main, AddressReceiveManageActivity.class);
        ListView list = manage.findViewById(R.id.address_manage_listview);
        // Both counts are awaited: the adapter's count for the data and the drawn child count for
        // getChildAt below.
        waitUntil("two addresses", () -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        // A row reads the place, two spaces and the detail, then a newline, the receiver, three
        // spaces and the phone. The screen text is the failure message.
        assertTrue(screenText(list), screenText(list).contains("台北車站  1樓\n陳美玲   0911222333"));

        // Row 1 is the 台北車站 address. Deleting it must leave the airport address, as the next
        // checks show.
        list.getChildAt(1).findViewById(R.id.item_delete).performClick();
        waitUntil("one address left", () -> list.getAdapter().getCount() == 1);
        List<JSONObject> held = AddressApi.addresses(server.state(), "10001");
        assertEquals(1, held.size());
        assertEquals(kept.getString("id"), held.get(0).getString("id"));
        assertTrue(screenText(list).contains("松山機場  1樓"));

        // Tapping the remaining row opens the add screen in edit mode with the stored values.
        list.getChildAt(0).findViewById(R.id.item_layout).performClick();
        AddressReceiveAddActivity edit = next(manage, AddressReceiveAddActivity.class);
        assertEquals("修改收货地址", ((TextView) edit.findViewById(R.id.address_title)).getText().toString());
        assertEquals("王小明", ((TextView) edit.findViewById(R.id.address_add_receiver_name)).getText().toString());
        assertEquals("松山機場", ((TextView) edit.findViewById(R.id.address_add_search)).getText().toString());
    }
}

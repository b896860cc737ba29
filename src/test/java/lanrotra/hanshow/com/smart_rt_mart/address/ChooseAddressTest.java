/*
 * Checks where a chosen receiving address ends up: in the online checkout and as the home
 * location. Each test logs in, seeds addresses on the test server, builds the screen and taps
 * through. It hands each child screen's result back by hand, as AddressSteps does. Assertions read
 * the LocationBiz singleton's chosen address and store id, the address row's text and, for the
 * checkout, how many store reads followed. With the same store there is one more read. When
 * another store serves the address, the checkout closes and there are none.
 */
package lanrotra.hanshow.com.smart_rt_mart.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.address.AddressReceiveAddActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.address.AddressReceiveSelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.address.LocationSelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.OrderConfirm_OnlineCartActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreOnlineBean;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;
import shopserver.AddressApi;
import shopserver.HomeApi;

/** The receiving address chosen at checkout (request 644) and the home location (request 291). */
public class ChooseAddressTest extends AppTest {

    /** The online store 1 (內湖店) as the home has set it. */
    private void homeStoreIsNeihu() {
        // The server's store "1" is converted to JSON text and parsed into a StoreOnlineBean. That
        // bean is put into LocationBiz as if the home screen had chosen it, so the checkout starts
        // on that store.
        JSONObject store = HomeApi.onlineStore(server.state().store("1"));
        LocationBiz.getInstance().setCurrentStore(JSON.parseObject(store.toJSONString(), StoreOnlineBean.class));
        LocationBiz.getInstance().setCurrentStoreType(819);
    }

    /** How often the checkout has read its store (GETSTOREINFOBYID, the start of pricing the order). */
    private int storeReads() {
        // Counts every request to this path in the server's log so far. Callers take a snapshot
        // before an action and compare it afterwards.
        return (int) server.requests().stream().filter(r -> r.path().equals("/open/operate/getStoreOperateInfoByStoreId")).count();
    }

    @Test
    public void chooseASavedAddressAtCheckout() {
        login();
        homeStoreIsNeihu();
        // The airport address is seeded first and is expected as the first row of the select list.
        JSONObject airport = AddressSteps.savedAddress("松山機場", 25.06945, 121.552, "王小明");
        AddressSteps.savedAddress("台北車站", 25.047675, 121.517055, "陳美玲");
        ActivityController<OrderConfirm_OnlineCartActivity> checkout = Robolectric.buildActivity(OrderConfirm_OnlineCartActivity.class).setup();
        TextView addressRow = checkout.get().findViewById(R.id.main_cart_clentname);
        // The row shows this prompt once the saved addresses are known. With none it shows the
        // other prompt that the second test waits for.
        waitUntil("saved addresses known", () -> "选择收货地址".equals(addressRow.getText().toString()));

        checkout.get().findViewById(R.id.main_cart_address).performClick();
        AddressReceiveSelectActivity select = next(checkout.get(), AddressReceiveSelectActivity.class);
        ListView list = select.findViewById(R.id.address_select_listview);
        // The test waits for drawn rows, not only for the adapter, because getChildAt needs a
        // drawn view.
        waitUntil("both addresses", () -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The snapshot is taken before the result is delivered, so only reads caused by the result
        // are counted.
        int storeReads = storeReads();
        AddressSteps.returnResult(checkout, select);

        assertEquals(airport.getString("id"), LocationBiz.getInstance().getCheckAddress().getId());
        assertEquals("1", LocationBiz.getInstance().getStoreId());
        // The row joins place and detail with one space: "松山機場" and "1樓" give "松山機場 1樓".
        assertEquals("松山機場 1樓", addressRow.getText().toString());
        // Exactly one more store read, because the address is served by the same store "1".
        waitUntil("same store: the order is priced again for the address", () -> storeReads() == storeReads + 1);
    }

    @Test
    public void newAddressAtCheckoutServedByAnotherStoreAfterConfirming() {
        login();
        homeStoreIsNeihu();
        ActivityController<OrderConfirm_OnlineCartActivity> checkout = Robolectric.buildActivity(OrderConfirm_OnlineCartActivity.class).setup();
        TextView addressRow = checkout.get().findViewById(R.id.main_cart_clentname);
        waitUntil("no saved address", () -> "新建收货地址".equals(addressRow.getText().toString()));

        checkout.get().findViewById(R.id.main_cart_address).performClick();
        AddressReceiveAddActivity add = next(checkout.get(), AddressReceiveAddActivity.class);
        // The "台北車" search picks the first place found, and its result goes back to the add screen
        // before the form is saved.
        AddressSteps.returnResult(add, AddressSteps.pickPlace(add, R.id.address_add_search, "台北車"));
        AddressSteps.fillAndSave(add, "", "陳美玲", "0922333444");
        // After the save, the app asks in a dialog whether to switch because the receiving address
        // changed. The test waits until that dialog is showing.
        waitUntil("store change asked", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前收货地址发生变化"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The right button confirms the switch. That moves LocationBiz to store "2" with the new
        // address chosen.
        dialog.findViewById(R.id.dialog_util_right).performClick();

        assertEquals("2", LocationBiz.getInstance().getStoreId());
        assertEquals(AddressApi.addresses(server.state(), "10001").get(0).getString("id"),
                LocationBiz.getInstance().getCheckAddress().getId());
        // Taken before the add screen's result reaches the checkout.
        int storeReads = storeReads();
        AddressSteps.returnResult(checkout, add);
        // Under another store the checkout finishes instead of pricing again, so the count stays
        // unchanged.
        assertTrue("another store: the order closes", checkout.get().isFinishing());
        assertEquals(storeReads, storeReads());
    }

    @Test
    public void chooseASavedAddressAsTheHomeLocation() {
        login();
        JSONObject airport = AddressSteps.savedAddress("松山機場", 25.06945, 121.552, "王小明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_support_location_layout).performClick();
        LocationSelectActivity location = next(main, LocationSelectActivity.class);
        ListView list = location.findViewById(R.id.location_select_listview);
        waitUntil("saved address", () -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Picking a row makes the location screen finish on its own, and its result code is read
        // afterwards.
        waitUntil("chosen", location::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        assertEquals(airport.getString("id"), LocationBiz.getInstance().getCheckAddress().getId());
        // The airport address is served by store "1", the same store as in the checkout test.
        assertEquals("1", LocationBiz.getInstance().getStoreId());
        // the system hands the result back to MainActivity, which passes request 291 on to the home
        shadowOf(main).receiveResult(location.getIntent(), Activity.RESULT_OK, shadowOf(location).getResultIntent());
        // The home's location name shows only the place, without the detail.
        assertEquals("松山機場", ((TextView) main.findViewById(R.id.home_support_location_name)).getText().toString());
    }
}

/*
 * Drives the receiving-address add screen with Robolectric and checks what the test server then
 * holds for member 10001. The first test saves a new address from the manage screen at a place
 * found by search. It then reopens that address, changes only the receiver and checks the server
 * still holds one record. The second test shows that a bad phone, an empty receiver or a missing
 * place each stops the save with a toast and sends nothing, and that a place no store delivers to
 * keeps the search screen open.
 */
package lanrotra.hanshow.com.smart_rt_mart.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.address.AddressReceiveAddActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.address.AddressReceiveManageActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.address.LocationSearchActivity;
import shopserver.AddressApi;

/** Add a receiving address at a searched place, then edit it; the checks that keep a bad address from the server. */
public class AddAddressTest extends AppTest {

    @Test
    public void addAtASearchedPlaceThenEdit() {
        login();
        // The controller is kept rather than only the activity, so that returnResult can pause and
        // resume the manage screen later.
        ActivityController<AddressReceiveManageActivity> manage = Robolectric.buildActivity(AddressReceiveManageActivity.class).setup();
        manage.get().findViewById(R.id.address_manage_add).performClick();
        AddressReceiveAddActivity add = next(manage.get(), AddressReceiveAddActivity.class);
        // pickPlace returns the search screen. returnResult waits for it to finish and hands its
        // result to the add screen, so the place's fields are set before the form is filled.
        AddressSteps.returnResult(add, AddressSteps.pickPlace(add, R.id.address_add_search, "松山"));
        AddressSteps.fillAndSave(add, "3樓", "王小明", "0912345678");
        // Saving goes to the server asynchronously, so the test polls until the add screen
        // finishes itself.
        waitUntil("saved", add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Only detail, receiver and phone were typed. The county, route and latitude checked below
        // come from the first place the "松山" search returned, here 松山機場.
        List<JSONObject> held = AddressApi.addresses(server.state(), "10001");
        assertEquals(1, held.size());
        JSONObject saved = held.get(0);
        assertEquals("松山機場", saved.getString("address"));
        assertEquals("3樓", saved.getString("detailAddress"));
        assertEquals("0912345678", saved.getString("cellphone"));
        assertEquals("松山區", saved.getString("countyName"));
        assertEquals("敦化北路", saved.getString("routeName"));
        assertEquals(25.06945, saved.getDoubleValue("lat"), 1e-6);

        // The controller overload pauses the manage screen, delivers the result and resumes it, so
        // a list reload on resume sees the new address.
        AddressSteps.returnResult(manage, add);
        ListView list = manage.get().findViewById(R.id.address_manage_listview);
        waitUntil("the new address listed", () -> list.getChildCount() == 1);
        // Tapping a row opens the same add activity, this time on the existing address.
        list.getChildAt(0).findViewById(R.id.item_layout).performClick();
        AddressReceiveAddActivity edit = next(manage.get(), AddressReceiveAddActivity.class);
        ((EditText) edit.findViewById(R.id.address_add_receiver_name)).setText("王大明");
        edit.findViewById(R.id.address_add_save).performClick();
        waitUntil("edited", edit::isFinishing);
        // Still one record after the edit: the save replaced the address instead of adding one.
        // The place and longitude are kept from the first save.
        held = AddressApi.addresses(server.state(), "10001");
        assertEquals(1, held.size());
        assertEquals("王大明", held.get(0).getString("receiveName"));
        assertEquals("松山機場", held.get(0).getString("address"));
        assertEquals(121.552, held.get(0).getDoubleValue("lng"), 1e-6);
    }

    @Test
    public void refusesInvalidPhoneEmptyReceiverAndAPlaceOutsideEveryDeliveryArea() {
        login();
        AddressReceiveAddActivity add = Robolectric.buildActivity(AddressReceiveAddActivity.class).setup().get();
        // Each call fixes the error the toast before it named. A bad phone is reported although no
        // place was chosen, and an empty receiver is reported before the missing place.
        AddressSteps.fillAndSave(add, "", "王小明", "0212345678");
        assertEquals("手机号无效", ShadowToast.getTextOfLatestToast());
        AddressSteps.fillAndSave(add, "", "", "0912345678");
        assertEquals("请填写收货联系人", ShadowToast.getTextOfLatestToast());
        AddressSteps.fillAndSave(add, "", "王小明", "0912345678");
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // None of the three refused saves reached the add endpoint.
        assertNull(server.lastRequest("/login/memberaddress/addmemberaddress"));

        LocationSearchActivity search = AddressSteps.pickPlace(add, R.id.address_add_search, "101");
        // The test waits for both the store lookup for the picked place and the out-of-range
        // toast, since the toast only follows the lookup's answer.
        waitUntil("the store asked", () -> server.lastRequest("/open/operate/getStoreOperateInfo") != null
                && "此位置超出配送到家服务范围".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The refused place leaves the search screen open for another choice.
        assertFalse(search.isFinishing());
    }
}

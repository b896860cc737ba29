package shopserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in shop server: receiving addresses, cities and the serving store of a place.
 * Each member keeps a list of receiving addresses (ReceiveAddressBean's keys); the serving store of a place is
 * {@link HomeApi#servingStore}. It also starts {@link PlaceDetailsServer}, the stand-in for the Place Details
 * web service that LocationSearchActivity asks.
 */
public class AddressApi extends Api {

    /** Keys of an address the app may set (ADDRECEVIER / MODIFYRECEVIER). */
    private static final String[] FIELDS = {"receiveName", "cellphone", "address", "detailAddress", "flag",
            "postcode", "province", "provinceName", "city", "cityName", "county", "countyName", "area",
            "routeName", "streetNumber"};

    /** Run-time state: the members' receiving addresses, oldest first. */
    public static class Addresses {
        final List<JSONObject> addresses = new ArrayList<>();
    }

    @Override
    public void register(ShopServer server) {
        server.register("/login/memberaddress/getmemberaddress", this::addressList);
        server.register("/login/memberaddress/addmemberaddress", this::addAddress);
        server.register("/login/memberaddress/modifymemberaddress", this::modifyAddress);
        server.register("/login/memberaddress/delmemberaddress", this::deleteAddress);
        server.register("/open/operate/getCityLocationList", this::cities);
        PlaceDetailsServer.start();
    }

    /** The member's receiving addresses, live (oldest first). */
    public static List<JSONObject> addresses(ShopState state, String memberId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject address : state.area(Addresses.class).addresses) {
            if (address.getString("memberId").equals(memberId)) {
                list.add(address);
            }
        }
        return list;
    }

    /** The member's receiving address with this id, or null. */
    public static JSONObject address(ShopState state, String memberId, String id) {
        for (JSONObject address : addresses(state, memberId)) {
            if (address.getString("id").equals(id)) {
                return address;
            }
        }
        return null;
    }

    /** GETRECEVIERLIST: [ReceiveAddressBean] of the member. */
    JSONObject addressList(Req req) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject address : addresses(req.state(), req.memberId())) {
            list.add(new JSONObject(address));
        }
        return ok(list);
    }

    /** A new receiving address of the member with these values (ReceiveAddressBean's keys); also a test hook. */
    public static JSONObject add(ShopState state, String memberId, JSONObject values) {
        JSONObject address = new JSONObject(true);
        address.put("id", state.nextId("A"));
        address.put("memberId", memberId);
        copy(values, address);
        state.area(Addresses.class).addresses.add(address);
        return address;
    }

    /** ADDRECEVIER: the saved address (it becomes the delivery address when added from the checkout). */
    JSONObject addAddress(Req req) {
        if (!req.has("lat") || !req.has("lng")) {
            return error("E01_PARAM_ERROR", "請選擇收貨地址");
        }
        return ok(new JSONObject(add(req.state(), req.memberId(), req.body())));
    }

    /** MODIFYRECEVIER: the member's address "id" takes the values sent. */
    JSONObject modifyAddress(Req req) {
        JSONObject address = address(req.state(), req.memberId(), req.str("id"));
        if (address == null) {
            return error("E01_NO_ADDRESS", "查無此收貨地址");
        }
        copy(req.body(), address);
        return ok(new JSONObject(address));
    }

    /** DELRECEVIER: removes the member's address "id". */
    JSONObject deleteAddress(Req req) {
        JSONObject address = address(req.state(), req.memberId(), req.str("id"));
        if (address == null) {
            return error("E01_NO_ADDRESS", "查無此收貨地址");
        }
        req.state().area(Addresses.class).addresses.remove(address);
        return ok(null);
    }

    /** GETCITYLIST: [CityBean{cityName, sw, ne}] from the seed. */
    JSONObject cities(Req req) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject city : req.state().list("cities")) {
            list.add(new JSONObject(city));
        }
        return ok(list);
    }

    /** The values sent onto the address; addressDetail is the full text the order confirmation shows. */
    private static void copy(JSONObject values, JSONObject address) {
        for (String field : FIELDS) {
            if (values.get(field) != null) {
                address.put(field, values.getString(field));
            }
        }
        if (values.get("lat") != null && values.get("lng") != null) {
            address.put("lat", values.getDoubleValue("lat"));
            address.put("lng", values.getDoubleValue("lng"));
        }
        String detail = address.getString("detailAddress");
        address.put("addressDetail", address.getString("address") + (detail == null || detail.isEmpty() ? "" : " " + detail));
    }
}

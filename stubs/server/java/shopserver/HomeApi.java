package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Part of the stand-in shop server: home and marketing endpoints (jobs J4, J11–J17), with the serving
 * store of a place: the nearest store with online delivery whose delivery radius holds the place.
 */
public class HomeApi extends Api {

    @Override
    public void register(ShopServer server) {
        server.register("/open/operate/getStoreOperateInfo", this::storeByLocation);
        server.register("/open/operate/getStoreOperateInfoByStoreId", this::storeInfo);
    }

    /** The online store that delivers to (latitude, longitude), or null when none does. */
    public static JSONObject servingStore(ShopState state, double lat, double lng) {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JSONObject store : state.stores()) {
            double distance = ShopState.distanceMeters(lat, lng, store.getDoubleValue("lat"), store.getDoubleValue("lng"));
            if (store.getBooleanValue("online") && distance <= store.getDoubleValue("deliveryRadiusKm") * 1000
                    && distance < bestDistance) {
                best = store;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** A store as the app's StoreOnlineBean reads it. */
    public static JSONObject onlineStore(JSONObject store) {
        JSONObject o = new JSONObject(true);
        o.put("storeId", store.getString("id"));
        o.put("storeName", store.getString("name"));
        o.put("deliveryBeginTimeStr", store.getString("deliveryBeginTimeStr"));
        o.put("deliveryEndTimeStr", store.getString("deliveryEndTimeStr"));
        o.put("arriveTime", store.getString("arriveTime"));
        o.put("reserveDate", store.getIntValue("reserveDate"));
        o.put("deliveryMoney", store.getIntValue("deliveryMoney"));
        o.put("freeDeliveryMoney", store.getIntValue("freeDeliveryMoney"));
        return o;
    }

    /** GETSTOREBYLOCATION: [the serving store], or [] when the place is out of every delivery range. */
    JSONObject storeByLocation(Req req) {
        JSONArray list = new JSONArray();
        JSONObject store = servingStore(req.state(), req.dbl("latitude", 0), req.dbl("longitude", 0));
        if (store != null) {
            list.add(onlineStore(store));
        }
        return ok(list);
    }

    /** GETSTOREINFOBYID: the store's delivery hours. */
    JSONObject storeInfo(Req req) {
        JSONObject store = req.state().store(req.str("storeId"));
        if (store == null) {
            return error("E99_NO_DATA", "查無門市");
        }
        return ok(onlineStore(store));
    }
}

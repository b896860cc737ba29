package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the stand-in shop server: home and marketing endpoints, with the serving
 * store of a place: the nearest store with online delivery whose delivery radius holds the place.
 * The home blocks (banners, information, circles, recommendation floors, subjects) are the seed's,
 * of the channel asked for ("7" online, "5" scan & go), floors filled with their goods. Coupons are
 * claimed into the shared list {@link ShopState#memberCoupons()} (state "0"), each at most
 * perMemberLimit (default 1) times per member; a coupon popup is the member's gift: shown to a member
 * who hasn't got its coupon yet, and given when it is the popup the member is shown.
 */
public class HomeApi extends Api {

    @Override
    public void register(ShopServer server) {
        server.register("/open/operate/getStoreOperateInfo", this::storeByLocation);
        server.register("/open/operate/getStoreOperateInfoByStoreId", this::storeInfo);
        server.register("/open/operate/getPopupListForApp", this::popups);
        server.register("/open/operate/getBannerListForApp", this::banners);
        server.register("/open/operate/getInformationListForApp", this::information);
        server.register("/open/operate/getCategorizeCircleListForApp", this::circles);
        server.register("/open/operate/getGoodRecommendListForApp", this::floors);
        server.register("/open/operate/getActivitiesRecommendForApp", this::subject);
        server.register("/open/coupon/getCouponById", this::couponById);
        server.register("/login/coupon/receiveCoupon", this::receiveCoupon);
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

    /** GETHOMEPOPUP: the popups running now, in order (the app shows the first); see the class comment for coupon popups. */
    JSONObject popups(Req req) {
        long now = System.currentTimeMillis();
        Member member = req.sessionValid() ? req.member() : null;
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject popup : req.state().popups()) {
            if (!"1".equals(popup.getString("activityStatus")) || popup.getLongValue("activityStartTime") > now
                    || popup.getLongValue("activityEndTime") < now) {
                continue;
            }
            JSONObject o = (JSONObject) popup.clone();
            if ("1".equals(popup.getString("activityType"))) {
                JSONObject coupon = req.state().coupon(popup.getString("couponId"));
                if (coupon == null || member != null && !mayClaim(req.state(), member.memberId, coupon)) {
                    continue;
                }
                o.put("couponDTO", coupon);
            }
            list.add(o);
        }
        if (member != null && !list.isEmpty() && list.get(0).containsKey("couponDTO")) {
            claim(req.state(), member.memberId, list.get(0).getJSONObject("couponDTO"));
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return ok(data);
    }

    /** GETBANNER: the channel's banners, paged. */
    JSONObject banners(Req req) {
        return ok(req.page(ofChannel(req, req.state().banners()), "list"));
    }

    /** GETINFOMATIONLIST / GETINFORMATION: the channel's marquee lines, paged. */
    JSONObject information(Req req) {
        return ok(req.page(ofChannel(req, req.state().information()), "list"));
    }

    /** GETCLASSIFYCIRCLE / GETCATEGORIZECIRCLE: one circle group holding the channel's circles. */
    JSONObject circles(Req req) {
        List<JSONObject> list = new ArrayList<>();
        List<JSONObject> circles = ofChannel(req, req.state().circles());
        if (!circles.isEmpty()) {
            JSONObject group = new JSONObject();
            group.put("categorizeCircleItemDTOList", circles);
            list.add(group);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return ok(data);
    }

    /** GETFIRSTPAGEGOODS / GETGOODSRECOMMEND: one entry per floor of the channel, paged; count = all entries. */
    JSONObject floors(Req req) {
        List<JSONObject> entries = new ArrayList<>();
        for (JSONObject floor : ofChannel(req, req.state().floors())) {
            JSONObject entry = new JSONObject();
            entry.put("goodRecommendFloorForAppDTOList", Collections.singletonList(floor(req.state(), floor)));
            entries.add(entry);
        }
        return ok(req.page(entries, "list"));
    }

    /** GETSUBJECTLIST: the subject's name and a page of its floors. */
    JSONObject subject(Req req) {
        JSONObject subject = req.state().find("subjects", "activitiesRecommendId", req.str("activitiesRecommendId"));
        if (subject == null || req.has("channelType") && !req.str("channelType").equals(subject.getString("channelType"))) {
            return error("E01_NO_DATA", "查無此活動");
        }
        List<JSONObject> floors = new ArrayList<>();
        for (Object floor : subject.getJSONArray("floors")) {
            floors.add(floor(req.state(), (JSONObject) floor));
        }
        JSONObject record = new JSONObject(true);
        record.put("activitiesRecommendId", subject.getString("activitiesRecommendId"));
        record.put("activityName", subject.getString("activityName"));
        record.put("activitiesRecommendFloorForAppDTOList", ShopServer.slice(floors, req.currentPage(), req.pageSize()));
        record.put("count", floors.size());
        JSONObject data = new JSONObject();
        data.put("record", record);
        return ok(data);
    }

    /** GETCOUPONBYID: the coupon (template). */
    JSONObject couponById(Req req) {
        JSONObject coupon = req.state().coupon(req.str("couponId"));
        if (coupon == null) {
            return error("E01_COUPON_NOT_EXIST", "查無此優惠券");
        }
        return ok(coupon);
    }

    /** RECEIVECOUPON: the member claims the coupon, up to its per-member limit. */
    JSONObject receiveCoupon(Req req) {
        JSONObject coupon = req.state().coupon(req.str("couponId"));
        if (coupon == null) {
            return error("E01_COUPON_NOT_EXIST", "查無此優惠券");
        }
        if (!mayClaim(req.state(), req.memberId(), coupon)) {
            return error("E01_COUPON_EXCEED_MEMBER_LIMIT", "超過每人領取限額");
        }
        return ok(claim(req.state(), req.memberId(), coupon));
    }

    /** For tests: the coupons (ids) the member holds, in any state. */
    public static List<String> couponsOf(String memberId) {
        List<String> ids = new ArrayList<>();
        for (JSONObject held : state().memberCoupons()) {
            if (memberId.equals(held.getString("memberId"))) {
                ids.add(held.getString("couponId"));
            }
        }
        return ids;
    }

    private static boolean mayClaim(ShopState state, String memberId, JSONObject coupon) {
        int held = 0;
        for (JSONObject o : state.memberCoupons()) {
            if (memberId.equals(o.getString("memberId")) && coupon.getString("id").equals(o.getString("couponId"))) {
                held++;
            }
        }
        Integer limit = coupon.getInteger("perMemberLimit");
        return held < (limit == null ? 1 : limit);
    }

    private static JSONObject claim(ShopState state, String memberId, JSONObject coupon) {
        JSONObject held = new JSONObject(true);
        held.put("memberId", memberId);
        held.put("couponId", coupon.getString("id"));
        held.put("state", "0");
        state.memberCoupons().add(held);
        return held;
    }

    /** The items of a seed list whose channelType is the one asked for (all when none is asked for). */
    private static List<JSONObject> ofChannel(Req req, List<JSONObject> all) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : all) {
            if (!req.has("channelType") || req.str("channelType").equals(o.getString("channelType"))) {
                list.add(o);
            }
        }
        return list;
    }

    /** A seed floor as the app reads it: its skus become simpleStoreGoodsForAppDTOList. */
    private static JSONObject floor(ShopState state, JSONObject floor) {
        JSONObject o = (JSONObject) floor.clone();
        JSONArray goods = new JSONArray();
        for (Object sku : floor.getJSONArray("skus")) {
            JSONObject g = state.goodsBySku(String.valueOf(sku));
            if (g != null) {
                goods.add(g);
            }
        }
        o.remove("skus");
        o.put("simpleStoreGoodsForAppDTOList", goods);
        return o;
    }
}

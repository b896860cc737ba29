package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in shop server: classify, search and goods detail endpoints.
 * The seeded goods are searched for real: a channel's goods are those whose {@code channels} hold
 * it; a category holds the goods of its own id and of its children; a name search matches a part of
 * the name. A goods can be bought while its {@code state} is "0" and it has stock; without stock it
 * is shown as sold out ("1").
 */
public class GoodsApi extends Api {

    @Override
    public void register(ShopServer server) {
        server.register("/open/channel/getChannelCategory", this::categories);
        server.register("/open/channel/getGoodsByChannelCategoryIdList", this::goodsByCategory);
        server.register("/open/channel/getGoodsNameForApp", this::goodsByName);
        server.register("/open/channel/getChannelStoreGoodsDetailBySkuForApp", this::goodsBySku);
        server.register("/open/channel/getChannelStoreGoodsDetailByChannelStoreGoodsIdForApp", this::goodsById);
        server.register("/open/channel/getStoreGoodsSimpleOffLineBySkuOrEan", this::offlineGoodsBySku);
        server.register("/open/coupon/getCouponListBySku", this::couponsBySku);
    }

    /** Whether the goods is sold on the channel ("5" scan&go, "7" online). */
    public static boolean inChannel(JSONObject goods, String channelType) {
        JSONArray channels = goods.getJSONArray("channels");
        return channels == null || channelType == null || channelType.isEmpty() || channels.contains(channelType);
    }

    /** The goods' sale state as the lists show it: "0" buyable, "1" sold out, "2" not for sale. */
    public static String state(JSONObject goods) {
        String state = goods.getString("state");
        if ("0".equals(state) && goods.getIntValue("stock") <= 0) {
            return "1";
        }
        return state == null ? "2" : state;
    }

    /** Whether the goods can be bought on the channel now. */
    public static boolean buyable(JSONObject goods, String channelType) {
        return inChannel(goods, channelType) && "0".equals(state(goods));
    }

    /** A copy of the goods as the app's GoodsBean reads it (live state and stock). */
    public static JSONObject goodsBean(JSONObject goods) {
        JSONObject o = (JSONObject) goods.clone();
        o.remove("channels");
        o.put("state", state(goods));
        return o;
    }

    /** GETCHANNELCATEGORY: the whole body is read as CategoryBean, data = the category tree. */
    JSONObject categories(Req req) {
        JSONArray list = new JSONArray();
        for (JSONObject category : req.state().categories()) {
            list.add(new JSONObject(category));
        }
        return ok(list);
    }

    /** GETGOODSBYCHANNELCATEGORY: a page of the category's goods (its own and its children's). */
    JSONObject goodsByCategory(Req req) {
        String categoryId = req.str("channelCategoryId");
        List<String> ids = new ArrayList<>();
        ids.add(categoryId);
        for (JSONObject category : req.state().categories()) {
            if (categoryId.equals(category.getString("id")) && category.getJSONArray("children") != null) {
                for (Object child : category.getJSONArray("children")) {
                    ids.add(((JSONObject) child).getString("id"));
                }
            }
        }
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject goods : req.state().goods()) {
            if (inChannel(goods, req.str("channelType")) && ids.contains(goods.getString("categoryId"))) {
                all.add(goodsBean(goods));
            }
        }
        JSONObject page = req.page(all, "list");
        if (page.getJSONArray("list").isEmpty()) {
            return error("E99_NO_DATA", "暫無商品");
        }
        return ok(page);
    }

    /** GETGOODSLISTBYNAME: a page of the channel's goods whose name holds the text. */
    JSONObject goodsByName(Req req) {
        String name = req.str("name").trim().toLowerCase();
        if (name.isEmpty()) {
            return error("E01_PARAM_ERROR", "請輸入商品名稱");
        }
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject goods : req.state().goods()) {
            if (inChannel(goods, req.str("channelType")) && goods.getString("name").toLowerCase().contains(name)) {
                all.add(goodsBean(goods));
            }
        }
        return ok(req.page(all, "list"));
    }

    /** GETGOODSBYSKU: the goods detail on the channel asked (scan&go "5" or online "7"). */
    JSONObject goodsBySku(Req req) {
        JSONObject goods = req.state().goodsBySku(req.str("sku"));
        if (goods == null || !inChannel(goods, req.str("channelType"))) {
            return error("E99_NO_DATA", "未找到相關資訊");
        }
        return ok(goodsBean(goods));
    }

    /** GETGOODSBYID: the goods detail by its store goods id. */
    JSONObject goodsById(Req req) {
        JSONObject goods = req.state().find("goods", "id", req.str("channelStoreGoodsId"));
        if (goods == null || !inChannel(goods, req.str("channelType"))) {
            return error("E99_NO_DATA", "未找到相關資訊");
        }
        return ok(goodsBean(goods));
    }

    /** GETOFFGOODSBYSKU: {list: [the goods]} found by sku or by EAN. */
    JSONObject offlineGoodsBySku(Req req) {
        String code = req.str("sku");
        JSONObject goods = req.state().goodsBySku(code);
        if (goods == null) {
            goods = req.state().goodsByEan(code);
        }
        if (goods == null) {
            return error("E99_NO_DATA", "未找到相關資訊");
        }
        JSONArray list = new JSONArray();
        JSONObject bean = goodsBean(goods);
        bean.put("scanCode", code);
        list.add(bean);
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return ok(data);
    }

    /** GETCOUPONBYSKU: {couponList: the coupons now valid for the goods}. */
    JSONObject couponsBySku(Req req) {
        String sku = req.str("sku");
        long now = System.currentTimeMillis();
        JSONArray list = new JSONArray();
        for (JSONObject coupon : req.state().coupons()) {
            JSONArray skus = coupon.getJSONArray("skus");
            if (skus != null && skus.contains(sku)
                    && coupon.getLongValue("startTime") <= now && now <= coupon.getLongValue("endTime")) {
                JSONObject o = (JSONObject) coupon.clone();
                o.remove("channels");
                o.remove("skus");
                o.remove("perMemberLimit");
                list.add(o);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("couponList", list);
        return ok(data);
    }
}

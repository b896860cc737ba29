package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the stand-in shop server: scan & go: scan types, the shop cart, vPOS orders, doors and check codes.
 *
 * The shop cart (vPOS cart) is kept per member per store (the store is the implicit storeId, the app's scan & go store):
 * lines with their own line numbers; a counted item scanned again adds to its line, a weighed item (weighFlag not "0")
 * is a line of its own each time. The cart prices its lines with the goods' promotions ("買N送M", "第二件X折") and
 * remembers the settings chosen when shopping starts (bonus points, unified number, employee purchase).
 * CREATEVPOSORDER makes an unpaid order (status "10") from the cart with the best coupon the app picked; while the member
 * has an unpaid order, adding goods and ordering again answer E99_HAS_UNFINISHED_ORDER. The order leaves the cart when
 * it is paid ({@link #setStatus(String, String)} to "50", called by whoever takes the payment).
 */
public class ScanGoApi extends Api {

    /** Run-time state: the shop carts and the vPOS orders. */
    public static class State {
        final List<JSONObject> carts = new ArrayList<>();
        /** vPOS orders as GETORDERDETAIL answers them, plus memberId, storeId, couponId and operations [{status, operateTime}]. */
        public final List<JSONObject> orders = new ArrayList<>();
    }


    @Override
    public void register(ShopServer server) {
        server.register("/open/operate/getScanType", this::scanType);
        server.register("/open/operate/getStoreByDistance", this::storesNearby);
        server.register("/login/order/addShoppingCartGoodsByEan", this::addByEan);
        server.register("/login/order/getShoppingCartGoodsList", this::cartList);
        server.register("/login/order/modifyShoppingCartGoods", this::changeLine);
        server.register("/login/order/deleteShoppingCartGoods", this::deleteLine);
        server.register("/login/order/createVposOrder", this::createOrder);
        server.register("/login/coupon/getMemberUsableCoupon", this::usableCoupons);
    }

    // ---------------------------------------------------------------- orders (for other areas and tests)

    /** All vPOS orders, live. */
    public static List<JSONObject> orders() {
        return state().area(State.class).orders;
    }

    /** The vPOS order with this id, live, or null. */
    public static JSONObject order(String orderId) {
        for (JSONObject order : orders()) {
            if (order.getString("id").equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** The member's shop cart in the store, as OFFGETSHOPPINGCARTGOODSLIST answers it. */
    public static JSONObject cartOf(String memberId, String storeId) {
        return cartData(state(), cart(state(), memberId, storeId));
    }

    /** The member's unpaid vPOS order (status 10 or 11), or null. */
    public static JSONObject unfinishedOrder(String memberId) {
        for (JSONObject order : orders()) {
            String status = order.getString("status");
            if (order.getString("memberId").equals(memberId) && (status.equals("10") || status.equals("11"))) {
                return order;
            }
        }
        return null;
    }

    /**
     * Moves an order to a status and notes it in its operations: "50" (paid) takes the ordered lines out of the
     * member's shop cart; "0" (cancelled) gives the coupon back.
     */
    public static void setStatus(String orderId, String status) {
        JSONObject order = order(orderId);
        order.put("status", status);
        JSONObject operation = new JSONObject(true);
        operation.put("status", status);
        operation.put("operateTime", System.currentTimeMillis());
        order.getJSONArray("operations").add(operation);
        if (status.equals("50")) {
            JSONObject cart = cart(state(), order.getString("memberId"), order.getString("storeId"));
            for (Object line : order.getJSONArray("lineNos")) {
                cart.getJSONArray("lines").removeIf(l -> ((JSONObject) l).getString("lineNo").equals(line));
            }
        } else if (status.equals("0") && order.getString("couponId") != null) {
            JSONObject held = heldCoupon(state(), order.getString("memberId"), order.getString("couponId"), "1");
            if (held != null) {
                held.put("state", "0");
            }
        }
    }

    // ---------------------------------------------------------------- scan type, stores

    /** GETSCANTYPE: a goods barcode (a known EAN) or one of the seed's scan codes. */
    JSONObject scanType(Req req) {
        String text = req.str("qrCodeStr");
        JSONObject data = new JSONObject(true);
        if (req.state().goodsByEan(text) != null) {
            data.put("scanType", "goods");
            data.put("scanTypeValue", text);
            return ok(data);
        }
        JSONObject code = req.state().find("scanCodes", "qrCodeStr", text);
        if (code == null) {
            return error("E01_UNKNOWN_CODE", "無法識別的條碼");
        }
        String type = code.getString("scanType");
        data.put("scanType", type);
        if (type.equals("store")) {
            data.put("scanTypeValue", storeBean(req.state().store(code.getString("value")), -1).toJSONString());
        } else if (type.equals("couponId")) {
            data.put("scanTypeValue", req.state().coupon(code.getString("value")).toJSONString());
        } else {
            Object value = code.get("value");
            data.put("scanTypeValue", value instanceof String ? value : JSON.toJSONString(value));
        }
        return ok(data);
    }

    /** A store as the app's StoreBean reads it; distance in metres, "-1" when unknown. */
    static JSONObject storeBean(JSONObject store, double distance) {
        JSONObject o = new JSONObject(true);
        o.put("id", store.getString("id"));
        o.put("name", store.getString("name"));
        o.put("address", store.getString("address"));
        o.put("storeCode", store.getString("storeCode"));
        o.put("distance", distance < 0 ? "-1" : String.valueOf(Math.round(distance)));
        return o;
    }

    /** GETSTORELISTFORLOCATION: the stores whose area holds the place, nearest first; none → the nearest one, as out of scope. */
    JSONObject storesNearby(Req req) {
        double lat = req.dbl("latitude", 0);
        double lng = req.dbl("longitude", 0);
        List<JSONObject> inScope = new ArrayList<>();
        JSONObject nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (JSONObject store : req.state().stores()) {
            double distance = ShopState.distanceMeters(lat, lng, store.getDoubleValue("lat"), store.getDoubleValue("lng"));
            JSONObject bean = storeBean(store, distance);
            if (distance <= store.getDoubleValue("deliveryRadiusKm") * 1000) {
                inScope.add(bean);
            }
            if (distance < nearestDistance) {
                nearest = bean;
                nearestDistance = distance;
            }
        }
        inScope.sort((a, b) -> Long.compare(a.getLongValue("distance"), b.getLongValue("distance")));
        List<JSONObject> notInScope = new ArrayList<>();
        if (inScope.isEmpty() && nearest != null) {
            notInScope.add(nearest);
        }
        JSONObject data = new JSONObject(true);
        data.put("storeList", inScope);
        data.put("storeListNotInScope", notInScope);
        return ok(data);
    }

    // ---------------------------------------------------------------- the shop cart

    /** The member's cart in the store (made empty on first use). */
    static JSONObject cart(ShopState state, String memberId, String storeId) {
        List<JSONObject> carts = state.area(State.class).carts;
        for (JSONObject cart : carts) {
            if (cart.getString("memberId").equals(memberId) && cart.getString("storeId").equals(storeId)) {
                return cart;
            }
        }
        JSONObject cart = new JSONObject(true);
        cart.put("memberId", memberId);
        cart.put("storeId", storeId);
        cart.put("orderCode", state.nextId("C"));
        cart.put("lines", new JSONArray());
        cart.put("uniformCode", "");
        cart.put("uniformName", "");
        cart.put("openPoint", "1");
        cart.put("employeeFlag", "0");
        carts.add(cart);
        return cart;
    }

    private static JSONObject cart(Req req) {
        return cart(req.state(), req.memberId(), req.storeId());
    }

    /** One line priced: amount = price × quantity less its promotion (weighed lines: their own amount). */
    private static JSONObject price(JSONObject line) {
        JSONObject o = new JSONObject(true);
        o.putAll(line);
        JSONArray discs = new JSONArray();
        int price = line.getIntValue("price");
        int quantity = line.getIntValue("quantity");
        int gross = "0".equals(line.getString("weighFlag")) ? price * quantity : line.getIntValue("amount");
        String prom = line.getString("promName") == null ? "" : line.getString("promName");
        int disc = OnlineOrderApi.promotion(prom, price, quantity);
        if (disc > 0) {
            JSONObject d = new JSONObject(true);
            d.put("discNo", 1);
            d.put("discName", prom);
            d.put("discAmount", disc);
            discs.add(d);
        }
        o.put("amount", gross - disc);
        o.put("gross", gross);
        o.put("discInfoList", discs);
        return o;
    }

    /** The VposCart payload: priced lines, totals, item count and the cart's settings. */
    static JSONObject cartData(ShopState state, JSONObject cart) {
        JSONArray lines = new JSONArray();
        int total = 0;
        int disc = 0;
        int count = 0;
        for (Object l : cart.getJSONArray("lines")) {
            JSONObject line = price((JSONObject) l);
            total += line.getIntValue("gross");
            disc += line.getIntValue("gross") - line.getIntValue("amount");
            count += "0".equals(line.getString("weighFlag")) ? line.getIntValue("quantity") : 1;
            line.remove("gross");
            lines.add(line);
        }
        JSONObject data = new JSONObject(true);
        data.put("vposShoppingCartGoodsDTOList", lines);
        data.put("itemCount", count);
        data.put("totalAmount", String.valueOf(total));
        data.put("grandAmount", String.valueOf(total - disc));
        data.put("totalDiscAmount", String.valueOf(disc));
        data.put("usePoint", "0");
        data.put("orderCode", cart.getString("orderCode"));
        for (String key : new String[]{"uniformCode", "uniformName", "openPoint", "employeeFlag", "currentQuota", "cardNo", "name", "status", "employeeStoreCode"}) {
            data.put(key, cart.getString(key) == null ? "" : cart.getString(key));
        }
        return data;
    }

    private static JSONObject unfinishedError(JSONObject order) {
        return error("E99_HAS_UNFINISHED_ORDER", "您有未完成的訂單:" + order.getString("id"));
    }

    /** ADDCARTOFFGOODSBYSKU: one more of the goods with this EAN (not for sale → salesState 1; unknown or not sold in shops → the cart without it). */
    JSONObject addByEan(Req req) {
        JSONObject unfinished = unfinishedOrder(req.memberId());
        if (unfinished != null) {
            return unfinishedError(unfinished);
        }
        String ean = req.str("ean");
        JSONObject cart = cart(req);
        cart.put("openPoint", req.str("openPoint", "1"));
        cart.put("uniformCode", req.str("uniformNo"));
        cart.put("uniformName", req.str("uniformName"));
        JSONObject employee = req.obj("employeeQuery");
        cart.put("employeeFlag", req.str("employeeFlag", "0"));
        if (employee != null) {
            cart.put("currentQuota", employee.getString("currentQuota"));
            cart.put("cardNo", employee.getString("cardNo"));
            cart.put("name", employee.getString("name"));
            cart.put("status", employee.getString("status"));
            cart.put("employeeStoreCode", employee.getString("storeCode"));
        }
        JSONObject goods = req.state().goodsByEan(ean);
        if (goods == null || !goods.getJSONArray("channels").contains("5")) {
            return ok(cartData(req.state(), cart));
        }
        if (!"0".equals(goods.getString("state")) || goods.getIntValue("stock") <= 0) {
            JSONObject data = new JSONObject(true);
            data.put("salesState", 1);
            data.put("name", goods.getString("name"));
            data.put("stateDescription", "此商品暫停販售");
            data.put("salePrice", goods.getIntValue("salePrice"));
            return ok(data);
        }
        int quantity = Math.max(1, req.integer("quantity", 1));
        JSONArray lines = cart.getJSONArray("lines");
        boolean weighed = !"0".equals(goods.getString("weighFlag"));
        JSONObject line = null;
        for (Object l : lines) {
            if (!weighed && ((JSONObject) l).getString("scanCode").equals(ean)) {
                line = (JSONObject) l;
            }
        }
        if (line != null) {
            line.put("quantity", line.getIntValue("quantity") + quantity);
        } else {
            line = new JSONObject(true);
            line.put("lineNo", String.valueOf(nextLineNo(lines)));
            line.put("sku", goods.getString("sku"));
            line.put("ean", goods.getString("ean"));
            line.put("scanCode", ean);
            line.put("name", goods.getString("name"));
            line.put("quantity", weighed ? 1 : quantity);
            line.put("unit", goods.getString("unit"));
            line.put("weighFlag", goods.getString("weighFlag"));
            line.put("taxFlag", goods.getString("taxFlag"));
            line.put("price", goods.getIntValue("salePrice"));
            line.put("amount", goods.getIntValue("salePrice"));
            line.put("storePrice", goods.getIntValue("salePrice"));
            line.put("promName", goods.getString("promotionName"));
            lines.add(line);
        }
        return ok(cartData(req.state(), cart));
    }

    private static int nextLineNo(JSONArray lines) {
        int max = 0;
        for (Object l : lines) {
            max = Math.max(max, ((JSONObject) l).getIntValue("lineNo"));
        }
        return max + 1;
    }

    private static JSONObject line(JSONObject cart, Req req) {
        for (Object l : cart.getJSONArray("lines")) {
            JSONObject line = (JSONObject) l;
            if (line.getString("lineNo").equals(req.str("lineNo")) && line.getString("scanCode").equals(req.str("ean"))) {
                return line;
            }
        }
        return null;
    }

    /** OFFGETSHOPPINGCARTGOODSLIST. */
    JSONObject cartList(Req req) {
        return ok(cartData(req.state(), cart(req)));
    }

    /** OFFCHANGESHOPPINGCARTGOODS: the line's new quantity (at least 1). */
    JSONObject changeLine(Req req) {
        JSONObject cart = cart(req);
        JSONObject line = line(cart, req);
        if (line == null) {
            return error("E01_NO_SUCH_LINE", "購物車中沒有此商品");
        }
        int quantity = req.integer("quantity", 0);
        if (quantity < 1) {
            return error("E01_QUANTITY_ERROR", "商品數量錯誤");
        }
        line.put("quantity", quantity);
        return ok(cartData(req.state(), cart));
    }

    /** OFFDELETESHOPPINGCARTGOODS. */
    JSONObject deleteLine(Req req) {
        JSONObject cart = cart(req);
        JSONObject line = line(cart, req);
        if (line == null) {
            return error("E01_NO_SUCH_LINE", "購物車中沒有此商品");
        }
        cart.getJSONArray("lines").remove(line);
        return ok(cartData(req.state(), cart));
    }

    // ---------------------------------------------------------------- coupons

    /** The member's coupon of this template in this state ("0" unused, "1" used), or null. */
    static JSONObject heldCoupon(ShopState state, String memberId, String couponId, String couponState) {
        for (JSONObject held : state.memberCoupons()) {
            if (held.getString("memberId").equals(memberId) && held.getString("couponId").equals(couponId)
                    && held.getString("state").equals(couponState)) {
                return held;
            }
        }
        return null;
    }

    /**
     * What a coupon takes off a basket: amounts holds [the whole basket, the lines of the coupon's skus]; 0 when the
     * threshold is not met. couponType "1" takes couponValue per cent up to maxValue, others couponValue.
     */
    static int couponValue(JSONObject coupon, int basket, int skuAmount) {
        int basis = coupon.getJSONArray("skus").isEmpty() ? basket : skuAmount;
        if (basis <= 0 || basis < coupon.getIntValue("useCondition")) {
            return 0;
        }
        int value = "1".equals(coupon.getString("couponType"))
                ? Math.min(basis * coupon.getIntValue("couponValue") / 100, coupon.getIntValue("maxValue"))
                : coupon.getIntValue("couponValue");
        return Math.min(value, basis);
    }

    /** The member's unused coupons that fit the basket of this channel, best first, each with actuallyValue. */
    static List<JSONObject> usable(ShopState state, String memberId, String channel, List<JSONObject> lines) {
        long now = System.currentTimeMillis();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject held : state.memberCoupons()) {
            JSONObject coupon = state.coupon(held.getString("couponId"));
            if (!held.getString("memberId").equals(memberId) || !"0".equals(held.getString("state")) || coupon == null
                    || !coupon.getJSONArray("channels").contains(channel)
                    || coupon.getLongValue("startTime") > now || coupon.getLongValue("endTime") < now) {
                continue;
            }
            int basket = 0;
            int skuAmount = 0;
            for (JSONObject line : lines) {
                basket += line.getIntValue("amount");
                if (coupon.getJSONArray("skus").contains(line.getString("sku"))) {
                    skuAmount += line.getIntValue("amount");
                }
            }
            int value = couponValue(coupon, basket, skuAmount);
            if (value > 0) {
                JSONObject o = new JSONObject(true);
                o.putAll(coupon);
                o.remove("channels");
                o.remove("skus");
                o.remove("perMemberLimit");
                o.put("actuallyValue", value);
                list.add(o);
            }
        }
        list.sort((a, b) -> b.getIntValue("actuallyValue") - a.getIntValue("actuallyValue"));
        return list;
    }

    /** The basket GETCOUPONLIST prices: scan & go → the shop cart's priced lines; otherwise the request's lines. */
    private static List<JSONObject> basket(Req req, String channel) {
        List<JSONObject> lines = new ArrayList<>();
        if (channel.equals("5")) {
            for (Object l : cartData(req.state(), cart(req)).getJSONArray("vposShoppingCartGoodsDTOList")) {
                lines.add((JSONObject) l);
            }
            return lines;
        }
        for (Object o : req.arr("orderGoodsQUERYList")) {
            JSONObject q = (JSONObject) o;
            JSONObject line = new JSONObject();
            line.put("sku", q.getString("goodsSku"));
            line.put("amount", (int) Math.round(q.getDoubleValue("salePrice") * q.getDoubleValue("quantity") - q.getDoubleValue("promotionMoney")));
            lines.add(line);
        }
        return lines;
    }

    /** GETCOUPONLIST: the member's usable coupons for the order, best first. */
    JSONObject usableCoupons(Req req) {
        String channel = req.str("orderSource", "5");
        JSONObject data = new JSONObject();
        data.put("memberCouponList", usable(req.state(), req.memberId(), channel, basket(req, channel)));
        return ok(data);
    }

    // ---------------------------------------------------------------- vPOS orders

    /** CREATEVPOSORDER: an unpaid order of the whole shop cart, with the coupon and the invoice the app chose. */
    JSONObject createOrder(Req req) {
        JSONObject unfinished = unfinishedOrder(req.memberId());
        if (unfinished != null) {
            return unfinishedError(unfinished);
        }
        JSONObject cart = cart(req);
        JSONObject data = cartData(req.state(), cart);
        JSONArray lines = data.getJSONArray("vposShoppingCartGoodsDTOList");
        if (lines.isEmpty()) {
            return error("E01_CART_EMPTY", "購物車沒有商品");
        }
        List<JSONObject> lineList = new ArrayList<>();
        for (Object l : lines) {
            JSONObject line = (JSONObject) l;
            JSONObject goods = req.state().goodsBySku(line.getString("sku"));
            if (goods == null || !"0".equals(goods.getString("state")) || goods.getIntValue("stock") <= 0) {
                return error("E99_SOME_GOODS_NO_EXIST", "訂單中有已下架商品");
            }
            lineList.add(line);
        }
        int coupon = 0;
        String couponId = null;
        List<String> couponList = req.strList("couponList");
        if (!couponList.isEmpty()) {
            for (JSONObject usable : usable(req.state(), req.memberId(), "5", lineList)) {
                if (usable.getString("id").equals(couponList.get(0))) {
                    couponId = usable.getString("id");
                    coupon = usable.getIntValue("actuallyValue");
                }
            }
            if (couponId == null) {
                return error("E01_COUPON_NOT_USABLE", "優惠券不可使用");
            }
            heldCoupon(req.state(), req.memberId(), couponId, "0").put("state", "1");
        }
        int total = data.getIntValue("totalAmount");
        int disc = data.getIntValue("totalDiscAmount");
        Member member = req.member();
        JSONObject store = req.state().store(req.storeId());
        long now = System.currentTimeMillis();
        String id = req.state().nextId("V");

        JSONObject order = new JSONObject(true);
        order.put("id", id);
        order.put("code", "SG" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + id.substring(1));
        order.put("status", "10");
        order.put("refundStatus", "0");
        order.put("orderSource", "5");
        order.put("memberId", req.memberId());
        order.put("storeId", req.storeId());
        order.put("storeName", store == null ? "" : store.getString("name"));
        order.put("gmtCreate", now);
        order.put("timeLimit", now + 30 * 60 * 1000L);
        order.put("totalMoney", String.valueOf(total));
        order.put("dmDiscountMoney", String.valueOf(disc));
        order.put("totalCouponValue", String.valueOf(coupon));
        order.put("deliveryMoney", "0");
        order.put("deliveryDiscountMoney", "0");
        order.put("payableMoney", String.valueOf(total - disc - coupon));
        order.put("payPoint", "0");
        order.put("payBonus", "0");
        order.put("remaindPoint", String.valueOf("1".equals(cart.getString("openPoint")) && member != null ? member.bonus : 0));
        order.put("remarks", "");
        order.put("thirdOrderNo", "");
        order.put("checkDatetime", "");
        order.put("couponId", couponId);
        JSONArray paymentList = new JSONArray();
        if (disc > 0) {
            paymentList.add(payment("促銷折扣", disc));
        }
        if (coupon > 0) {
            paymentList.add(payment("優惠券", coupon));
        }
        order.put("paymentList", paymentList);
        order.put("orderPayDTOList", new JSONArray());
        JSONArray items = new JSONArray();
        JSONArray lineNos = new JSONArray();
        for (JSONObject line : lineList) {
            JSONObject goods = req.state().goodsBySku(line.getString("sku"));
            JSONObject item = new JSONObject(true);
            item.put("goodsName", line.getString("name"));
            item.put("imgUrl", goods.getString("imgUrl"));
            item.put("sku", line.getString("sku"));
            item.put("ean", line.getString("scanCode"));
            item.put("quantity", line.getString("quantity"));
            item.put("salePrice", String.valueOf(line.getIntValue("price")));
            item.put("refundPrice", "0");
            items.add(item);
            lineNos.add(line.getString("lineNo"));
        }
        order.put("orderItemDTOList", items);
        order.put("lineNos", lineNos);
        JSONObject invoice = req.obj("invoiceQuery");
        JSONObject orderInvoice = new JSONObject(true);
        for (String key : new String[]{"titleType", "carrier", "taxNumber", "title", "donationFlag", "npoban", "npobanName"}) {
            orderInvoice.put(key, invoice == null || invoice.getString(key) == null ? "" : invoice.getString(key));
        }
        order.put("orderInvoiceDTO", orderInvoice);
        order.put("orderRefundDTOList", new JSONArray());
        order.put("operations", new JSONArray());
        req.state().area(State.class).orders.add(order);
        setStatus(id, "10");

        JSONObject answer = new JSONObject(true);
        for (String key : new String[]{"id", "code", "payableMoney", "totalMoney", "paymentList", "remaindPoint", "payBonus"}) {
            answer.put(key, order.get(key));
        }
        return ok(answer);
    }

    private static JSONObject payment(String tenderName, int amount) {
        JSONObject o = new JSONObject(true);
        o.put("tenderName", tenderName);
        o.put("paymentAmount", String.valueOf(amount));
        return o;
    }
}

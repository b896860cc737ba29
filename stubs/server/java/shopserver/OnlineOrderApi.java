package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in shop server: online order confirmation, coupons for the order, invoices, love codes and payment.
 *
 * COMPUTERORDER prices the selected lines of the member's online cart (CartApi): price × quantity, the goods'
 * promotions ("買N送M", "第二件X折"), the store's delivery fee (deliveryMoney, waived from freeDeliveryMoney).
 * CREATEORDER makes an unpaid online order (status "10") from those lines with the coupon the app chose, and the
 * ordered lines leave the cart. Orders are kept as GETORDERDETAIL_ONLINE answers them, plus memberId, storeId, couponId
 * and operations [{status, operateTime}] ({@link #setStatus(String, String)}).
 *
 * Payment, for the online orders and the scan & go orders (ScanGoApi) alike: bonus points (USEBONUSPAY) and
 * third-party coupons are the shop's own and computed here; an order whose amount due is 0 is completed
 * (PAYMENTCOMPLETED). LINE Pay, JKO Pay and the card's 3-D page are outside services: the server only makes the
 * payment request (a page it serves itself) and the status stays unpaid; only test code sets one paid
 * ({@link #paymentPaid(String)}).
 */
public class OnlineOrderApi extends Api {

    /** Minutes an unpaid order waits for its payment. */
    public static final int PAY_MINUTES = 30;

    /** Run-time state: the online orders, the payment requests, the third-party coupons used. */
    public static class State {
        /** Online orders (GETORDERDETAIL_ONLINE shape, plus memberId, storeId, couponId, operations). */
        public final List<JSONObject> orders = new ArrayList<>();
        /** Payment requests: transactionId, orderId, tenderNo, payName, payMoney, payStatus ("20" waiting, "30" paid). */
        public final List<JSONObject> payments = new ArrayList<>();
    }

    private static final String NUMBERS = "一二三四五六七八九";
    private static final Pattern BUY_GET = Pattern.compile("買([一二三四五六七八九\\d])送([一二三四五六七八九\\d])");
    private static final Pattern NTH_OFF = Pattern.compile("第二件([一二三四五六七八九\\d])折");

    @Override
    public void register(ShopServer server) {
        server.register("/login/apiOrder/computeOrder", this::computeOrder);
        server.register("/login/apiOrder/createOrder", this::createOrder);
        server.register("/login/member/selectLoveCode", this::loveCodes);
        server.register("/login/payment/getPaymentActivityContent", this::paymentActivities);
        server.register("/login/order/orderLinePay", req -> payRequest(req, "20", "LINE Pay", "/pay/linepay.html", "appPaymentUrl"));
        server.register("/login/order/payOrderByJKO", req -> payRequest(req, "24", "街口支付", "/pay/jkopay.html", "paymentUrl"));
        server.register("/login/order/orderApposPay", this::cardPay);
        server.register("/login/order/confirmPay", this::confirmPay);
        server.register("/login/order/queryOrderPayStatus", this::payStatus);
        server.register("/login/order/completePayOrder", this::complete);
        server.register("/login/apiOrder/useBonusPay", this::useBonus);
        server.register("/login/order/getThirdCouponDetail", this::thirdCoupon);
        server.register("/login/order/revokeThirdCoupon", this::revokeThirdCoupon);
    }

    // ---------------------------------------------------------------- orders (for other areas and tests)

    /** All online orders, live. */
    public static List<JSONObject> orders() {
        return state().area(State.class).orders;
    }

    /** The online order with this id, live, or null. */
    public static JSONObject order(String orderId) {
        for (JSONObject order : orders()) {
            if (order.getString("id").equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** Moves an online order to a status and notes it in its operations; "0" (cancelled) gives the coupon and the bonus points back. */
    public static void setStatus(String orderId, String status) {
        JSONObject order = order(orderId);
        order.put("status", status);
        JSONObject operation = new JSONObject(true);
        operation.put("status", status);
        operation.put("operateTime", System.currentTimeMillis());
        order.getJSONArray("operations").add(operation);
        if (status.equals("0")) {
            if (order.getString("couponId") != null) {
                JSONObject held = ScanGoApi.heldCoupon(state(), order.getString("memberId"), order.getString("couponId"), "1");
                if (held != null) {
                    held.put("state", "0");
                }
            }
            Member member = state().memberById(order.getString("memberId"));
            if (member != null) {
                member.bonus += order.getIntValue("payBonus");
            }
        }
    }

    /** The payment requests made so far (for tests). */
    public static List<JSONObject> payments() {
        return state().area(State.class).payments;
    }

    /** For tests (the payment's provider): the order's last payment request went through; the order is paid. */
    public static void paymentPaid(String orderId) {
        JSONObject payment = null;
        for (JSONObject p : payments()) {
            if (p.getString("orderId").equals(orderId)) {
                payment = p;
            }
        }
        if (payment == null) {
            throw new IllegalArgumentException("no payment request for " + orderId);
        }
        payment.put("payStatus", "30");
        JSONObject order = anyOrder(orderId);
        order.getJSONArray("orderPayDTOList").add(pay(payment.getString("payName"), payment.getString("tenderNo"), payment.getIntValue("payMoney")));
        paid(order);
    }

    /** An online or a scan & go order, live, or null. */
    private static JSONObject anyOrder(String orderId) {
        JSONObject order = order(orderId);
        return order != null ? order : ScanGoApi.order(orderId);
    }

    /** The order is paid: online → "20" (to deliver), scan & go → "50" (which takes it out of the shop cart). */
    private static void paid(JSONObject order) {
        if ("5".equals(order.getString("orderSource"))) {
            ScanGoApi.setStatus(order.getString("id"), "50");
        } else {
            setStatus(order.getString("id"), "20");
        }
    }

    private static void moveStatus(JSONObject order, String status) {
        if ("5".equals(order.getString("orderSource"))) {
            ScanGoApi.setStatus(order.getString("id"), status);
        } else {
            setStatus(order.getString("id"), status);
        }
    }

    // ---------------------------------------------------------------- pricing

    private static int number(String s) {
        int i = NUMBERS.indexOf(s);
        return i >= 0 ? i + 1 : Integer.parseInt(s);
    }

    /** What the goods' promotion takes off quantity of them: "買N送M" gives M of each N+M, "第二件X折" every second one at X tenths. */
    static int promotion(JSONObject goods, int quantity) {
        return promotion(goods.getString("promotionName"), goods.getIntValue("salePrice"), quantity);
    }

    /** The same for a promotion name and unit price (the scan & go cart's lines too). */
    static int promotion(String promotionName, int price, int quantity) {
        String prom = promotionName == null ? "" : promotionName;
        Matcher buyGet = BUY_GET.matcher(prom);
        Matcher nthOff = NTH_OFF.matcher(prom);
        if (buyGet.find()) {
            int buy = number(buyGet.group(1));
            int get = number(buyGet.group(2));
            return quantity / (buy + get) * get * price;
        } else if (nthOff.find()) {
            return quantity / 2 * Math.round(price * (10 - number(nthOff.group(1))) / 10f);
        }
        return 0;
    }

    /**
     * The priced order of the lines: totalMoney (price × quantity), promotionDiscount, deliveryMoney,
     * deliveryDiscountMoney (the whole fee once the goods reach freeDeliveryMoney), payableMoney, count, and the lines
     * as the cart shows them with their promotionMoney.
     */
    static JSONObject price(ShopState state, JSONObject store, List<CartApi.Line> lines) {
        int total = 0;
        int promotion = 0;
        int count = 0;
        JSONArray beans = new JSONArray();
        for (CartApi.Line line : lines) {
            JSONObject goods = state.goodsBySku(line.sku);
            int off = promotion(goods, line.goodsQuantity);
            total += goods.getIntValue("salePrice") * line.goodsQuantity;
            promotion += off;
            count += line.goodsQuantity;
            JSONObject bean = CartApi.lineBean(state, line);
            bean.put("promotionMoney", String.valueOf(off));
            beans.add(bean);
        }
        int delivery = store.getIntValue("deliveryMoney");
        int deliveryDiscount = total - promotion >= store.getIntValue("freeDeliveryMoney") ? delivery : 0;
        JSONObject o = new JSONObject(true);
        o.put("totalMoney", String.valueOf(total));
        o.put("promotionDiscount", String.valueOf(promotion));
        o.put("deliveryMoney", String.valueOf(delivery));
        o.put("deliveryDiscountMoney", String.valueOf(deliveryDiscount));
        o.put("payableMoney", String.valueOf(total - promotion + delivery - deliveryDiscount));
        o.put("count", String.valueOf(count));
        o.put("shoppingCartGoodsList", beans);
        return o;
    }

    /** The lines as GETCOUPONLIST weighs them: sku and amount after the promotion. */
    private static List<JSONObject> basket(JSONArray beans) {
        List<JSONObject> basket = new ArrayList<>();
        for (Object o : beans) {
            JSONObject bean = (JSONObject) o;
            JSONObject line = new JSONObject();
            line.put("sku", bean.getString("sku"));
            line.put("amount", bean.getIntValue("salePrice") * bean.getIntValue("goodsQuantity") - bean.getIntValue("promotionMoney"));
            basket.add(line);
        }
        return basket;
    }

    /** The store the online request is for (the app's online store), or null. */
    private static JSONObject store(Req req) {
        return req.state().store(req.storeId());
    }

    /** COMPUTERORDER: the selected lines of the member's online cart, priced; selected goods no longer sold → notExistGoodsList. */
    JSONObject computeOrder(Req req) {
        ShopState state = req.state();
        JSONObject store = store(req);
        if (store == null || !store.getBooleanValue("online")) {
            return error("E01_STORE_CLOSED", "門市暫停線上購物", new JSONObject());
        }
        CartApi.Cart cart = CartApi.cart(state, req.memberId());
        synchronized (cart) {
            JSONArray notExist = new JSONArray();
            for (CartApi.Line line : cart.lines) {
                if ("0".equals(line.status) && !CartApi.buyable(state, line)) {
                    notExist.add(CartApi.lineBean(state, line));
                }
            }
            List<CartApi.Line> lines = cart.selected(state);
            if (lines.isEmpty() && notExist.isEmpty()) {
                JSONObject data = new JSONObject();
                data.put("notExistGoodsList", notExist);
                return error("E99_SHOPPING_CART_CHANGES", "購物車沒有已選的商品", data);
            }
            JSONObject data = price(state, store, lines);
            data.put("notExistGoodsList", notExist);
            return ok(data);
        }
    }

    /** Whether the delivery hour starting at start is one of the store's: within its hours and days, and reachable from now. */
    private static boolean deliverable(JSONObject store, Date start) {
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int begin = Integer.parseInt(store.getString("deliveryBeginTimeStr").substring(0, 2));
        int end = Integer.parseInt(store.getString("deliveryEndTimeStr").substring(0, 2));
        if (c.get(Calendar.MINUTE) != 0 || hour < begin || hour >= end) {
            return false;
        }
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DAY_OF_YEAR, store.getIntValue("reserveDate"));
        last.set(Calendar.HOUR_OF_DAY, 23);
        last.set(Calendar.MINUTE, 59);
        long arrive = System.currentTimeMillis() + store.getLongValue("arriveTime") * 60_000L;
        return start.getTime() + 3_600_000L >= arrive && !c.after(last);
    }

    /** CREATEORDER: an unpaid online order of the cart's selected lines, the delivery, the invoice and the coupon. */
    JSONObject createOrder(Req req) {
        ShopState state = req.state();
        JSONObject store = store(req);
        if (store == null || !store.getBooleanValue("online")) {
            return error("E01_STORE_CLOSED", "門市暫停線上購物");
        }
        List<String> cannotSale = new ArrayList<>();
        List<String> noStock = new ArrayList<>();
        for (Object o : req.arr("orderGoodsQUERYList")) {
            JSONObject q = (JSONObject) o;
            JSONObject goods = state.goodsBySku(q.getString("goodsSku"));
            if (goods == null || !GoodsApi.buyable(goods, "7")) {
                cannotSale.add(q.getString("goodsSku"));
            } else if (goods.getIntValue("stock") < q.getIntValue("quantity")) {
                noStock.add(q.getString("goodsSku"));
            }
        }
        if (!cannotSale.isEmpty()) {
            return error("E01_ORDER_GOODS_CANNOT_SALE", String.join(",", cannotSale));
        }
        if (!noStock.isEmpty()) {
            return error("E01_ORDER_STOCK_NOT_ENOUGH", String.join(",", noStock));
        }
        Date start;
        Date end;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            start = format.parse(req.str("deliveryStartTime"));
            end = format.parse(req.str("deliveryEndTime"));
        } catch (ParseException e) {
            return error("E01_DELIVERY_TIME_ERROR", "請選擇配送時間");
        }
        if (!deliverable(store, start)) {
            return error("E01_DELIVERY_TIME_ERROR", "此配送時段已無法預約，請重新選擇");
        }
        JSONObject delivery = req.obj("orderDelivery");
        if (delivery == null || delivery.getString("receiveName") == null || delivery.getString("cellphone") == null) {
            return error("E01_ADDRESS_ERROR", "請選擇收貨地址");
        }
        JSONObject serving = HomeApi.servingStore(state, delivery.getDoubleValue("lat"), delivery.getDoubleValue("lng"));
        if (serving == null || !serving.getString("id").equals(store.getString("id"))) {
            return error("E01_ADDRESS_ERROR", "收貨地址不在門市配送範圍");
        }
        if (req.str("remarks").length() > 255) {
            return error("E01_REMARKS_TOO_LONG", "備註最多255個字");
        }
        CartApi.Cart cart = CartApi.cart(state, req.memberId());
        synchronized (cart) {
            List<CartApi.Line> lines = cart.selected(state);
            if (lines.isEmpty()) {
                return error("E01_CART_EMPTY", "購物車沒有已選的商品");
            }
            JSONObject priced = price(state, store, lines);
            JSONArray beans = priced.getJSONArray("shoppingCartGoodsList");
            int coupon = 0;
            String couponId = null;
            List<String> couponList = req.strList("couponList");
            if (!couponList.isEmpty()) {
                for (JSONObject usable : ScanGoApi.usable(state, req.memberId(), "7", basket(beans))) {
                    if (usable.getString("id").equals(couponList.get(0))) {
                        couponId = usable.getString("id");
                        coupon = usable.getIntValue("actuallyValue");
                    }
                }
                if (couponId == null) {
                    return error("E01_COUPON_NOT_USABLE", "此優惠券不符合使用條件");
                }
            }
            int payable = priced.getIntValue("payableMoney") - coupon;
            if (req.integer("payableMoney", -1) != payable) {
                return error("E01_ORDER_MONEY_ERROR", "訂單金額有變動，請重新確認");
            }
            if (couponId != null) {
                ScanGoApi.heldCoupon(state, req.memberId(), couponId, "0").put("state", "1");
            }
            Member member = req.member();
            long now = System.currentTimeMillis();
            String id = state.nextId("O");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            JSONObject order = new JSONObject(true);
            order.put("id", id);
            order.put("code", "OL" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + id.substring(1));
            order.put("status", "10");
            order.put("refundStatus", "0");
            order.put("orderSource", "7");
            order.put("memberId", req.memberId());
            order.put("storeId", store.getString("id"));
            order.put("storeName", store.getString("name"));
            order.put("gmtCreate", now);
            order.put("timeLimit", now + PAY_MINUTES * 60_000L);
            order.put("totalMoney", priced.getString("totalMoney"));
            order.put("dmDiscountMoney", priced.getString("promotionDiscount"));
            order.put("totalCouponValue", String.valueOf(coupon));
            order.put("deliveryMoney", priced.getString("deliveryMoney"));
            order.put("deliveryDiscountMoney", priced.getString("deliveryDiscountMoney"));
            order.put("payableMoney", String.valueOf(payable));
            order.put("payPoint", "0");
            order.put("payBonus", "0");
            order.put("remaindPoint", String.valueOf(member == null ? 0 : member.bonus));
            order.put("remarks", req.str("remarks"));
            order.put("thirdOrderNo", "");
            order.put("couponId", couponId);
            JSONArray items = new JSONArray();
            for (Object o : beans) {
                JSONObject bean = (JSONObject) o;
                JSONObject item = new JSONObject(true);
                item.put("goodsName", bean.getString("name"));
                item.put("imgUrl", bean.getString("imgUrl"));
                item.put("sku", bean.getString("sku"));
                item.put("quantity", bean.getString("goodsQuantity"));
                item.put("salePrice", bean.getString("salePrice"));
                item.put("promotionMoney", bean.getString("promotionMoney"));
                item.put("refundPrice", "0");
                items.add(item);
            }
            order.put("orderItemDTOList", items);
            JSONObject deliberyDTO = new JSONObject(true);
            deliberyDTO.put("orderId", id);
            deliberyDTO.put("receiveName", delivery.getString("receiveName"));
            deliberyDTO.put("cellphone", delivery.getString("cellphone"));
            String detail = delivery.getString("detailAddress");
            deliberyDTO.put("addressDetail", delivery.getString("address") + (detail == null || detail.isEmpty() ? "" : " " + detail));
            deliberyDTO.put("deliveryStartTime", format.format(start));
            deliberyDTO.put("deliveryEndTime", format.format(end));
            order.put("orderDeliberyDTO", deliberyDTO);
            JSONObject invoice = req.obj("invoiceQuery");
            JSONObject orderInvoice = new JSONObject(true);
            for (String key : new String[]{"titleType", "carrier", "taxNumber", "title", "donationFlag", "npoban", "npobanName"}) {
                orderInvoice.put(key, invoice == null || invoice.getString(key) == null ? "" : invoice.getString(key));
            }
            if (orderInvoice.getString("titleType").isEmpty()) {
                orderInvoice.put("titleType", "3");
            }
            order.put("orderInvoiceDTO", orderInvoice);
            JSONArray paymentList = new JSONArray();
            if (priced.getIntValue("promotionDiscount") > 0) {
                paymentList.add(payment("促銷折扣", priced.getIntValue("promotionDiscount")));
            }
            if (coupon > 0) {
                paymentList.add(payment("優惠券", coupon));
            }
            order.put("paymentList", paymentList);
            order.put("orderPayDTOList", new JSONArray());
            order.put("orderRefundDTOList", new JSONArray());
            order.put("operations", new JSONArray());
            state.area(State.class).orders.add(order);
            cart.removeSelected(state);
            setStatus(id, "10");

            JSONObject data = new JSONObject();
            data.put("orderId", id);
            return ok(data);
        }
    }

    private static JSONObject payment(String tenderName, int amount) {
        JSONObject o = new JSONObject(true);
        o.put("tenderName", tenderName);
        o.put("paymentAmount", String.valueOf(amount));
        return o;
    }

    private static JSONObject pay(String payName, String payType, int amount) {
        JSONObject o = new JSONObject(true);
        o.put("payName", payName);
        o.put("payType", payType);
        o.put("totalMoney", String.valueOf(amount));
        return o;
    }

    // ---------------------------------------------------------------- love codes, payment texts

    /** GETLOVECODELIST: the love codes whose code or name holds codeOrName, paged: {list, count}. */
    JSONObject loveCodes(Req req) {
        String text = req.str("codeOrName").trim();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject code : req.state().loveCodes()) {
            if (code.getString("code").contains(text) || code.getString("name").contains(text)) {
                list.add((JSONObject) code.clone());
            }
        }
        return ok(req.page(list, "list"));
    }

    /** PAYMENTACTIVITY: the payment promotions' texts {list:[{type, content}]}. */
    JSONObject paymentActivities(Req req) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : req.state().paymentActivities()) {
            list.add((JSONObject) o.clone());
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return ok(data);
    }

    // ---------------------------------------------------------------- payment

    /** The member's order named by orderId, online or scan & go, or null. */
    private static JSONObject ownOrder(Req req) {
        JSONObject order = anyOrder(req.str("orderId"));
        return order != null && order.getString("memberId").equals(req.memberId()) ? order : null;
    }

    private static boolean unpaid(JSONObject order) {
        return "10".equals(order.getString("status")) || "11".equals(order.getString("status"));
    }

    /** What is left to pay: payableMoney less the bonus points and the third-party coupons applied. */
    static int due(JSONObject order) {
        int due = order.getIntValue("payableMoney") - order.getIntValue("payBonus");
        for (Object o : order.getJSONArray("orderPayDTOList")) {
            if ("72".equals(((JSONObject) o).getString("payType"))) {
                due -= ((JSONObject) o).getIntValue("totalMoney");
            }
        }
        return due;
    }

    /** An order to pay, or the error why it can't be: unknown, not unpaid, or payMoney not what is due. */
    private static JSONObject payable(Req req, JSONObject order, boolean checkMoney) {
        if (order == null) {
            return error("E01_ORDER_NOT_EXIST", "查無此訂單");
        }
        if (!unpaid(order)) {
            return error("E01_ORDER_INVAILD_STATUS", "訂單狀態已變更");
        }
        if (checkMoney && Math.round(req.dbl("payMoney", -1)) != due(order)) {
            return error("E01_ORDER_MONEY_ERROR", "付款金額有誤");
        }
        return null;
    }

    /** A payment request for the order with a provider: its page (the stand-in's own) and transactionId; the order is paying ("11"). */
    private static JSONObject newPayment(Req req, JSONObject order, String tenderNo, String payName, String page) {
        JSONObject payment = new JSONObject(true);
        payment.put("transactionId", req.state().nextId("T"));
        payment.put("orderId", order.getString("id"));
        payment.put("tenderNo", tenderNo);
        payment.put("payName", payName);
        payment.put("payMoney", due(order));
        payment.put("payStatus", "20");
        payment.put("url", ShopServer.get().url() + page + "?transactionId=" + payment.getString("transactionId"));
        req.state().area(State.class).payments.add(payment);
        if ("10".equals(order.getString("status"))) {
            moveStatus(order, "11");
        }
        return payment;
    }

    /** PAYLINEORDER, PAYJKOSORDER: the provider's payment page under urlKey. */
    JSONObject payRequest(Req req, String tenderNo, String payName, String page, String urlKey) {
        JSONObject order = ownOrder(req);
        JSONObject error = payable(req, order, true);
        if (error != null) {
            return error;
        }
        JSONObject payment = newPayment(req, order, tenderNo, payName, page);
        JSONObject data = new JSONObject();
        data.put(urlKey, payment.getString("url"));
        return ok(data);
    }

    /** PAYAPOSORDER: one of the member's cards pays; the bank's 3-D page comes back as hppUrl. */
    JSONObject cardPay(Req req) {
        JSONObject order = ownOrder(req);
        JSONObject error = payable(req, order, true);
        if (error != null) {
            return error;
        }
        boolean own = false;
        for (JSONObject card : MemberApi.cards(req.state(), req.memberId())) {
            own |= card.getString("cardToken").equals(req.str("cardToken"));
        }
        if (!own) {
            return error("E01_CARD_NOT_EXIST", "查無此信用卡");
        }
        JSONObject payment = newPayment(req, order, "29", "信用卡", "/pay/card3d.html");
        JSONObject data = new JSONObject();
        data.put("hppUrl", payment.getString("url"));
        return ok(data);
    }

    /** CONFIRMOAY: the payment the provider came back with: {orderId, order:{orderSource}}. */
    JSONObject confirmPay(Req req) {
        for (JSONObject payment : req.state().area(State.class).payments) {
            JSONObject order = anyOrder(payment.getString("orderId"));
            if (payment.getString("transactionId").equals(req.str("transactionId")) && order.getString("memberId").equals(req.memberId())) {
                JSONObject o = new JSONObject();
                o.put("orderSource", order.getString("orderSource"));
                JSONObject data = new JSONObject();
                data.put("orderId", order.getString("id"));
                data.put("order", o);
                return ok(data);
            }
        }
        return error("E01_TRANSACTION_NOT_EXIST", "查無此交易");
    }

    /** QUERYPAYSTATUS: "30" paid, "99" cancelled, "20" a payment under way, "10" none asked for yet. */
    JSONObject payStatus(Req req) {
        JSONObject order = ownOrder(req);
        if (order == null) {
            return error("E01_ORDER_NOT_EXIST", "查無此訂單");
        }
        String status = order.getString("status");
        JSONObject data = new JSONObject();
        data.put("payStatus", "0".equals(status) ? "99" : !unpaid(order) ? "30" : "11".equals(status) ? "20" : "10");
        return ok(data);
    }

    /** PAYMENTCOMPLETED: nothing left to pay (bonus points, coupons): the order is paid. */
    JSONObject complete(Req req) {
        JSONObject order = ownOrder(req);
        JSONObject error = payable(req, order, false);
        if (error != null) {
            return error;
        }
        if (due(order) != 0) {
            return error("E01_ORDER_MONEY_ERROR", "訂單尚有未付金額");
        }
        paid(order);
        return ok(new JSONObject());
    }

    /** USEBONUSPAY: bonusValue points pay as much money; at most the member's bonus and what is due. */
    JSONObject useBonus(Req req) {
        JSONObject order = ownOrder(req);
        JSONObject error = payable(req, order, false);
        if (error != null) {
            return error;
        }
        int value = req.integer("bonusValue", 0);
        Member member = req.member();
        if (value <= 0) {
            return error("E01_BONUS_ERROR", "請輸入使用點數");
        }
        if (value > member.bonus) {
            return error("E01_BONUS_NOT_ENOUGH", "紅利點數不足");
        }
        if (value > due(order)) {
            return error("E01_BONUS_TOO_MUCH", "使用點數超過應付金額");
        }
        member.bonus -= value;
        order.put("payBonus", String.valueOf(order.getIntValue("payBonus") + value));
        return ok(new JSONObject());
    }

    /** GETTHIRDCOUPONDETAIL: the third-party coupon couponCode pays for the order (replacing one of its kind): {paymentList:[{paymentAmount}]}. */
    JSONObject thirdCoupon(Req req) {
        JSONObject order = ownOrder(req);
        JSONObject error = payable(req, order, false);
        if (error != null) {
            return error;
        }
        JSONObject coupon = req.state().find("thirdCoupons", "couponCode", req.str("couponCode"));
        if (coupon == null) {
            return error("E01_COUPON_NOT_EXIST", "查無此優惠券");
        }
        if (coupon.getString("orderId") != null) {
            return error("E01_COUPON_USED", "此優惠券已使用");
        }
        revoke(req.state(), order, coupon.getString("couponType"));
        int amount = Math.min(coupon.getIntValue("value"), due(order));
        coupon.put("orderId", order.getString("id"));
        JSONObject pay = pay(coupon.getString("couponName"), "72", amount);
        pay.put("couponCode", coupon.getString("couponCode"));
        pay.put("couponType", coupon.getString("couponType"));
        order.getJSONArray("orderPayDTOList").add(pay);
        JSONObject data = new JSONObject();
        JSONArray list = new JSONArray();
        list.add(payment(coupon.getString("couponName"), amount));
        data.put("paymentList", list);
        return ok(data);
    }

    /** Takes the order's third-party coupon of couponType off it (the coupon may be used again); whether there was one. */
    private static boolean revoke(ShopState state, JSONObject order, String couponType) {
        for (Object o : order.getJSONArray("orderPayDTOList")) {
            JSONObject pay = (JSONObject) o;
            if ("72".equals(pay.getString("payType")) && couponType.equals(pay.getString("couponType"))) {
                order.getJSONArray("orderPayDTOList").remove(pay);
                state.find("thirdCoupons", "couponCode", pay.getString("couponCode")).remove("orderId");
                return true;
            }
        }
        return false;
    }

    /** REVOKETHIRDCOUPON: the order's third-party coupon of couponType ("13", "30") is taken off. */
    JSONObject revokeThirdCoupon(Req req) {
        JSONObject order = ownOrder(req);
        JSONObject error = payable(req, order, false);
        if (error != null) {
            return error;
        }
        if (!revoke(req.state(), order, req.str("couponType"))) {
            return error("E01_COUPON_NOT_USED", "此訂單未使用這類優惠券");
        }
        return ok(new JSONObject());
    }
}

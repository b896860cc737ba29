package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the stand-in shop server: order lists, details, timelines, cancel and refund, POS history.
 *
 * Written here: the member's orders of all sources (GETORDERLIST2, filtered by orderSource and status), one order
 * (GETORDERDETAIL), cancelling an unpaid scan & go order (CANCELORDER), and the in-store POS history of the seed's
 * posTransactions (GETRTORDERLIST, GETRTORDERDETAIL). The scan & go orders are ScanGoApi's; the online orders join
 * in {@link #allOrders()}.
 *
 * The online orders (OnlineOrderApi's): the list by status range (GETORDERLIST), one order (GETORDERDETAIL_ONLINE),
 * cancelling an unpaid one (CANCELORDER_ONLINE), its steps (GETORDEROPERATELIST), a refund request (ORDER_REFUND) and
 * a refund (GETORDERDETAIL_REFUND). A refund is kept on its order, in orderRefundDTOList: {id, code, status, gmtCreate,
 * money, quantity, reason, remarks, orderRefundItemDTOList, operations}; it asks back what is left of the order's
 * payableMoney after the refunds not failed, and the order's refundStatus follows it. What happens at the store (the
 * delivery, the refund's handling) only test code does: {@link #delivering(String, String)},
 * {@link #setRefundStatus(String, String)}, OnlineOrderApi.setStatus.
 */
public class OrderApi extends Api {

    /** Keys an order keeps for the server only, not answered. */
    private static final String[] INTERNAL = {"memberId", "storeId", "couponId", "lineNos", "operations"};

    /** Order statuses a refund may be asked for: paid, to deliver or delivering. */
    private static final List<String> REFUNDABLE = java.util.Arrays.asList("20", "30");

    @Override
    public void register(ShopServer server) {
        server.register("/login/order/getAllSourceOrderListByMemberIdNew", this::orderList);
        server.register("/login/order/getOrderById", this::orderDetail);
        server.register("/login/order/cancelVposOrder", this::cancelOrder);
        server.register("/member/extend/record", this::posRecords);
        server.register("/member/extend/detail", this::posDetail);
        server.register("/login/apiOrder/getOrderList", this::onlineOrderList);
        server.register("/login/apiOrder/getOrderDetail", this::onlineOrderDetail);
        server.register("/login/apiOrder/cancelOrder", this::cancelOnlineOrder);
        server.register("/login/apiOrder/getOrderOperateList", this::operations);
        server.register("/login/apiOrder/applyRefundOrder", this::applyRefund);
        server.register("/login/apiOrder/getRefundOrderDetail", this::refundDetail);
    }

    // ---------------------------------------------------------------- orders (for other areas and tests)

    /** Every order of every source, live: the scan & go orders (orderSource "5", ScanGoApi), then the online ones ("7"). */
    public static List<JSONObject> allOrders() {
        List<JSONObject> all = new ArrayList<>(ScanGoApi.orders());
        all.addAll(OnlineOrderApi.orders());
        return all;
    }

    /** The order (any source) with this id, live, or null. */
    public static JSONObject order(String orderId) {
        for (JSONObject order : allOrders()) {
            if (order.getString("id").equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /** The exit check of a paid scan & go order (store staff scanning its check QR): finished ("100"), checked now. */
    public static void checkOut(String orderId) {
        ScanGoApi.setStatus(orderId, "100");
        ScanGoApi.order(orderId).put("checkDatetime", String.valueOf(System.currentTimeMillis()));
    }

    /** For tests (the store): the online order is on its way ("30") with the driver of this phone. */
    public static void delivering(String orderId, String driverPhone) {
        OnlineOrderApi.setStatus(orderId, "30");
        JSONArray operations = OnlineOrderApi.order(orderId).getJSONArray("operations");
        operations.getJSONObject(operations.size() - 1).put("driverPhone", driverPhone);
    }

    /** The refund with this id, live, or null. */
    public static JSONObject refund(String refundId) {
        for (JSONObject order : OnlineOrderApi.orders()) {
            for (Object o : order.getJSONArray("orderRefundDTOList")) {
                if (((JSONObject) o).getString("id").equals(refundId)) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    /** For tests (the store handling a refund): the refund moves to a status ("2" 退款中, "3" 已退款, "4" 退款失败), and its order's refundStatus with it. */
    public static void setRefundStatus(String refundId, String status) {
        JSONObject refund = refund(refundId);
        refund.put("status", status);
        note(refund, status);
        JSONObject order = OnlineOrderApi.order(refund.getString("orderId"));
        order.put("refundStatus", status);
        note(order, status);
    }

    /** Notes a step (order or refund status) in the operations of an order or a refund. */
    private static void note(JSONObject o, String status) {
        JSONObject operation = new JSONObject(true);
        operation.put("status", status);
        operation.put("operateTime", System.currentTimeMillis());
        o.getJSONArray("operations").add(operation);
    }

    /** A refund as the app reads it: a copy without its steps and its order. */
    private static JSONObject answerRefund(JSONObject refund) {
        JSONObject o = (JSONObject) refund.clone();
        o.remove("operations");
        o.remove("orderId");
        return o;
    }

    /** An order as the app reads it: a copy without the server's own keys. */
    static JSONObject answer(JSONObject order) {
        JSONObject o = (JSONObject) order.clone();
        for (String key : INTERNAL) {
            o.remove(key);
        }
        if (o.containsKey("orderRefundDTOList")) {
            JSONArray refunds = new JSONArray();
            for (Object refund : o.getJSONArray("orderRefundDTOList")) {
                refunds.add(answerRefund((JSONObject) refund));
            }
            o.put("orderRefundDTOList", refunds);
        }
        return o;
    }

    /** The member's order with this id, or null. */
    private static JSONObject ownOrder(Req req) {
        JSONObject order = order(req.str("orderId"));
        return order == null || !order.getString("memberId").equals(req.memberId()) ? null : order;
    }

    // ---------------------------------------------------------------- scan & go orders

    /** GETORDERLIST2: the member's orders of the source (absent = all) in the statuses asked (absent = all), newest first, paged. */
    JSONObject orderList(Req req) {
        String source = req.str("orderSource");
        List<String> statuses = req.strList("orderStatusList");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject order : allOrders()) {
            if (order.getString("memberId").equals(req.memberId())
                    && (source.isEmpty() || source.equals(order.getString("orderSource")))
                    && (statuses.isEmpty() || statuses.contains(order.getString("status")))) {
                list.add(0, answer(order));
            }
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("gmtCreate"), a.getLongValue("gmtCreate")));
        return ok(req.page(list, "orderDTOList"));
    }

    /** GETORDERDETAIL: one of the member's orders. */
    JSONObject orderDetail(Req req) {
        JSONObject order = ownOrder(req);
        if (order == null) {
            return error("E01_ORDER_NOT_EXIST", "訂單不存在");
        }
        return ok(answer(order));
    }

    /** CANCELORDER: an unpaid scan & go order is cancelled (its coupon given back). */
    JSONObject cancelOrder(Req req) {
        JSONObject order = ownOrder(req);
        if (order == null || ScanGoApi.order(order.getString("id")) == null) {
            return error("E01_ORDER_NOT_EXIST", "訂單不存在");
        }
        if (!"10".equals(order.getString("status"))) {
            return error("E01_ORDER_INVAILD_STATUS", "訂單狀態不可取消");
        }
        ScanGoApi.setStatus(order.getString("id"), "0");
        JSONObject data = new JSONObject(true);
        data.put("id", order.getString("id"));
        data.put("status", order.getString("status"));
        return ok(data);
    }

    // ---------------------------------------------------------------- online orders

    /** The member's online order named by orderId, or null. */
    private static JSONObject ownOnlineOrder(Req req) {
        JSONObject order = OnlineOrderApi.order(req.str("orderId"));
        return order == null || !order.getString("memberId").equals(req.memberId()) ? null : order;
    }

    /** GETORDERLIST: the member's orders of the source (absent = all) with statusStart <= status <= statusEnd (absent = all), newest first, paged. */
    JSONObject onlineOrderList(Req req) {
        String source = req.str("orderSource");
        boolean range = req.has("statusStart") && req.has("statusEnd");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject order : allOrders()) {
            int status = order.getIntValue("status");
            if (order.getString("memberId").equals(req.memberId())
                    && (source.isEmpty() || source.equals(order.getString("orderSource")))
                    && (!range || req.integer("statusStart", 0) <= status && status <= req.integer("statusEnd", 0))) {
                list.add(0, answer(order));
            }
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("gmtCreate"), a.getLongValue("gmtCreate")));
        return ok(req.page(list, "orderDTOList"));
    }

    /** GETORDERDETAIL_ONLINE: one of the member's online orders, with its refunds. */
    JSONObject onlineOrderDetail(Req req) {
        JSONObject order = ownOnlineOrder(req);
        if (order == null) {
            return error("E01_ORDER_NOT_EXIST", "訂單不存在");
        }
        return ok(answer(order));
    }

    /** CANCELORDER_ONLINE: an unpaid online order ("10") is cancelled (its coupon and bonus points given back). */
    JSONObject cancelOnlineOrder(Req req) {
        JSONObject order = ownOnlineOrder(req);
        if (order == null) {
            return error("E01_ORDER_NOT_EXIST", "訂單不存在");
        }
        if (!"10".equals(order.getString("status"))) {
            return error("E01_ORDER_INVAILD_STATUS", "訂單狀態不可取消");
        }
        OnlineOrderApi.setStatus(order.getString("id"), "0");
        JSONObject data = new JSONObject(true);
        data.put("id", order.getString("id"));
        data.put("status", order.getString("status"));
        return ok(data);
    }

    /** GETORDEROPERATELIST: the steps of one of the member's orders, or of a refund (its id as orderId), in the order they happened. */
    JSONObject operations(Req req) {
        JSONObject owner = order(req.str("orderId"));
        JSONObject of = owner;
        if (owner == null) {
            of = refund(req.str("orderId"));
            owner = of == null ? null : OnlineOrderApi.order(of.getString("orderId"));
        }
        if (owner == null || !owner.getString("memberId").equals(req.memberId())) {
            return error("E01_ORDER_NOT_EXIST", "訂單不存在");
        }
        JSONObject data = new JSONObject();
        data.put("orderOperateDTOList", of.getJSONArray("operations").clone());
        return ok(data);
    }

    /**
     * ORDER_REFUND: a refund of the member's paid online order ("20", "30") for what is left of its payableMoney after
     * the refunds not failed, with the reason (the label the member chose) and remarks; refused for an order in another
     * status, and when nothing is left to give back (a refund larger than paid).
     */
    JSONObject applyRefund(Req req) {
        JSONObject order = ownOnlineOrder(req);
        if (order == null) {
            return error("E01_ORDER_NOT_EXIST", "訂單不存在");
        }
        if (!REFUNDABLE.contains(order.getString("status"))) {
            return error("E01_ORDER_INVAILD_STATUS", "訂單狀態不可退款");
        }
        int money = order.getIntValue("payableMoney");
        for (Object o : order.getJSONArray("orderRefundDTOList")) {
            if (!"4".equals(((JSONObject) o).getString("status"))) {
                money -= ((JSONObject) o).getIntValue("money");
            }
        }
        if (money <= 0) {
            return error("E01_REFUND_MONEY_ERROR", "退款金額超過實付金額");
        }
        long now = System.currentTimeMillis();
        String id = req.state().nextId("RF");
        JSONArray items = new JSONArray();
        int quantity = 0;
        for (Object o : order.getJSONArray("orderItemDTOList")) {
            JSONObject item = (JSONObject) ((JSONObject) o).clone();
            item.put("refundPrice", String.valueOf(item.getIntValue("salePrice") * item.getIntValue("quantity") - item.getIntValue("promotionMoney")));
            quantity += item.getIntValue("quantity");
            items.add(item);
        }
        JSONObject refund = new JSONObject(true);
        refund.put("id", id);
        refund.put("code", "RF" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + id.substring(2));
        refund.put("status", "1");
        refund.put("gmtCreate", now);
        refund.put("money", String.valueOf(money));
        refund.put("quantity", String.valueOf(quantity));
        refund.put("reason", req.str("reason"));
        refund.put("remarks", req.str("remarks"));
        refund.put("orderRefundItemDTOList", items);
        refund.put("orderId", order.getString("id"));
        refund.put("operations", new JSONArray());
        order.getJSONArray("orderRefundDTOList").add(refund);
        setRefundStatus(id, "1");
        JSONObject data = new JSONObject(true);
        data.put("id", id);
        data.put("code", refund.getString("code"));
        return ok(data);
    }

    /** GETORDERDETAIL_REFUND: one of the member's refunds {orderRefundDTO}. */
    JSONObject refundDetail(Req req) {
        JSONObject refund = refund(req.str("refundOrderId"));
        if (refund == null || !OnlineOrderApi.order(refund.getString("orderId")).getString("memberId").equals(req.memberId())) {
            return error("E01_REFUND_NOT_EXIST", "退款單不存在");
        }
        JSONObject data = new JSONObject();
        data.put("orderRefundDTO", answerRefund(refund));
        return ok(data);
    }

    // ---------------------------------------------------------------- in-store POS history

    /** A POS transaction as the list reads it (without the member code and the detail). */
    private static JSONObject transaction(JSONObject record) {
        JSONObject o = (JSONObject) record.clone();
        o.remove("userCode");
        o.remove("detail");
        return o;
    }

    /** GETRTORDERLIST: the transactions of the member code (userCode = thirdMemberCode), newest first; none for an empty code. */
    JSONObject posRecords(Req req) {
        String userCode = req.str("userCode");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject record : req.state().posTransactions()) {
            if (!userCode.isEmpty() && userCode.equals(record.getString("userCode"))) {
                list.add(transaction(record));
            }
        }
        list.sort((a, b) -> (b.getString("work_date") + b.getString("work_time")).compareTo(a.getString("work_date") + a.getString("work_time")));
        JSONObject data = new JSONObject();
        data.put("transaction_list", list);
        return ok(data);
    }

    /** GETRTORDERDETAIL: the goods, tenders and invoice of the transaction named by store, POS, shift, pk number and date. */
    JSONObject posDetail(Req req) {
        for (JSONObject record : req.state().posTransactions()) {
            if (record.getString("buy_store_no").equals(req.str("buy_store_no")) && record.getString("pos_no").equals(req.str("pos_no"))
                    && record.getString("shift_no").equals(req.str("shift_no")) && record.getString("pk_no").equals(req.str("pk_no"))
                    && record.getString("work_date").equals(req.str("work_date"))) {
                return ok(record.getJSONObject("detail").clone());
            }
        }
        return error("E01_RECORD_NOT_EXIST", "查無此交易");
    }
}

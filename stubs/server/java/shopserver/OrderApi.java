package shopserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in shop server: order lists, details, timelines, cancel and refund, POS history (jobs J38–J45).
 *
 * Written here: the member's orders of all sources (GETORDERLIST2, filtered by orderSource and status), one order
 * (GETORDERDETAIL), cancelling an unpaid scan & go order (CANCELORDER), and the in-store POS history of the seed's
 * posTransactions (GETRTORDERLIST, GETRTORDERDETAIL). The scan & go orders are ScanGoApi's; the online orders join
 * in {@link #allOrders()}.
 */
public class OrderApi extends Api {

    /** Keys an order keeps for the server only, not answered. */
    private static final String[] INTERNAL = {"memberId", "storeId", "couponId", "lineNos", "operations"};

    @Override
    public void register(ShopServer server) {
        server.register("/login/order/getAllSourceOrderListByMemberIdNew", this::orderList);
        server.register("/login/order/getOrderById", this::orderDetail);
        server.register("/login/order/cancelVposOrder", this::cancelOrder);
        server.register("/member/extend/record", this::posRecords);
        server.register("/member/extend/detail", this::posDetail);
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

    /** An order as the app reads it: a copy without the server's own keys. */
    static JSONObject answer(JSONObject order) {
        JSONObject o = (JSONObject) order.clone();
        for (String key : INTERNAL) {
            o.remove(key);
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

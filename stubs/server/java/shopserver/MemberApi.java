package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Part of the stand-in shop server: member card, profile, invoice titles, cards, coupons, feedback and
 * stores. Invoice titles: type "1" a company's unified business number with its title,
 * type "2" the mobile barcode carrier, one per member (adding another replaces it).
 *
 * Billing stays outside: a card is bound on the card page ({@link #CARD_PAGE}, served by the stand-in),
 * so a binding stays pending and a POS payment code stays unpaid until test code calls
 * {@link #completeBinding} / {@link #payCode}.
 *
 * Counts of other areas: the personal tab's reservation badges and unfinished-order ticker are answered
 * from what this area holds (no reservations, no orders), i.e. zero counts and an empty list.
 */
public class MemberApi extends Api {

    /** The card-binding page the stand-in serves (seed "pages"); BINDBANKCARD answers it with ?bindId=. */
    public static final String CARD_PAGE = "/card/bind.html";
    /** How long a POS payment code lives (ms). */
    public static final long PAY_CODE_LIFE = 120_000;

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Run-time state: the members' invoice titles. */
    public static class Titles {
        final List<JSONObject> titles = new ArrayList<>();
    }

    /** Run-time state: card bindings started, payment codes given, feedback received. */
    public static class Billing {
        /** bindId, memberId, state ("pending" / "bound"). */
        final List<JSONObject> bindings = new ArrayList<>();
        /** barcode, memberId, cardToken, expTime, paid, amount. */
        final List<JSONObject> payCodes = new ArrayList<>();
        /** memberId, storeCode, commentType, commentContent, gmtCreate. */
        final List<JSONObject> comments = new ArrayList<>();
    }

    @Override
    public void register(ShopServer server) {
        server.register("/login/member/selectInvoiceTitleList", this::titleList);
        server.register("/login/member/addInvoiceTitle", this::addTitle);
        server.register("/login/member/updateInvoiceTitle", this::updateTitle);
        server.register("/login/member/delInvoiceTitle", this::deleteTitle);
        server.register("/login/member/updateMember", this::updateMember);
        server.register("/login/member/getMemberCodeOrCard", this::memberCode);
        server.register("/login/member/getBankCardList", this::cardList);
        server.register("/login/member/bindCard", this::bindCard);
        server.register("/login/member/removeCardAuthorize", this::removeCard);
        server.register("/login/member/getPaymentCode", this::paymentCode);
        server.register("/login/member/searchPaymentStatus", this::paymentStatus);
        server.register("/login/member/getO2O3DOtpUrl", this::otpUrl);
        server.register("/login/coupon/getMemberCoupon", this::memberCoupons);
        server.register("/login/coupon/getMemberCouponList", this::basketCoupons);
        server.register("/login/member/addMemberComment", this::addComment);
        server.register("/open/store/selectStorePageList", this::storePage);
        server.register("/login/commonly/countReservesByMemberId", this::reservationCount);
        server.register("/login/apiOrder/getUnFinishOrderList", this::unfinishedOrders);
    }

    /** The member's invoice titles of one type. */
    public static List<JSONObject> titles(ShopState state, String memberId, String type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject title : state.area(Titles.class).titles) {
            if (title.getString("memberId").equals(memberId) && (type == null || title.getString("type").equals(type))) {
                list.add(title);
            }
        }
        return list;
    }

    JSONObject titleList(Req req) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject title : titles(req.state(), req.memberId(), req.str("type", "1"))) {
            JSONObject o = new JSONObject(true);
            o.put("id", title.getString("id"));
            o.put("code", title.getString("code"));
            o.put("name", title.getString("name"));
            o.put("type", title.getString("type"));
            list.add(o);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return ok(data);
    }

    JSONObject addTitle(Req req) {
        String type = req.str("type", "1");
        String code = req.str("code", "");
        if (code.isEmpty()) {
            return error("E01_PARAM_ERROR", "請輸入號碼");
        }
        List<JSONObject> own = titles(req.state(), req.memberId(), type);
        if (type.equals("2")) {
            req.state().area(Titles.class).titles.removeAll(own);
        } else {
            for (JSONObject title : own) {
                if (title.getString("code").equals(code)) {
                    return error("E01_TITLE_EXIST", "此統一編號已存在");
                }
            }
        }
        JSONObject title = new JSONObject(true);
        title.put("id", req.state().nextId("T"));
        title.put("memberId", req.memberId());
        title.put("type", type);
        title.put("code", code);
        title.put("name", req.str("name", ""));
        req.state().area(Titles.class).titles.add(title);
        JSONObject data = new JSONObject();
        data.put("id", title.getString("id"));
        return ok(data);
    }

    JSONObject updateTitle(Req req) {
        JSONObject title = ownTitle(req);
        if (title == null) {
            return error("E99_NO_DATA", "查無資料");
        }
        title.put("code", req.str("code", title.getString("code")));
        title.put("name", req.str("name", title.getString("name")));
        JSONObject data = new JSONObject();
        data.put("id", title.getString("id"));
        return ok(data);
    }

    JSONObject deleteTitle(Req req) {
        JSONObject title = ownTitle(req);
        if (title == null) {
            return error("E99_NO_DATA", "查無資料");
        }
        req.state().area(Titles.class).titles.remove(title);
        return ok(null);
    }

    private static JSONObject ownTitle(Req req) {
        for (JSONObject title : titles(req.state(), req.memberId(), null)) {
            if (title.getString("id").equals(req.str("invoiceTitleId"))) {
                return title;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- profile, member card

    /** CHANGEEMAIL: the member's e-mail; data = the profile. */
    JSONObject updateMember(Req req) {
        String email = req.str("email").trim();
        if (!EMAIL.matcher(email).matches()) {
            return error("E01_PARAM_ERROR", "請輸入正確的郵箱地址");
        }
        Member m = req.member();
        m.email = email;
        return ok(m.profile());
    }

    /** GETFLUSHCODEBYPHONE: the member card number of the logged-in member, named by phone or card number. */
    JSONObject memberCode(Req req) {
        Member m = req.member();
        String codeOrPhone = req.str("codeOrPhone").trim();
        if (!codeOrPhone.equals(m.phone) && !codeOrPhone.equals(m.code)) {
            return error("E01_MEMBER_NOT_EXIST", "查無此會員");
        }
        JSONObject data = new JSONObject();
        data.put("code", m.code);
        return ok(data);
    }

    // ---------------------------------------------------------------- bank cards, POS payment code

    /** The member's bound cards (live seed objects). */
    public static List<JSONObject> cards(ShopState state, String memberId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject card : state.bankCards()) {
            if (memberId.equals(card.getString("memberId"))) {
                list.add(card);
            }
        }
        return list;
    }

    private static JSONObject ownCard(Req req) {
        for (JSONObject card : cards(req.state(), req.memberId())) {
            if (card.getString("cardToken").equals(req.str("cardToken"))) {
                return card;
            }
        }
        return null;
    }

    /** GETBANKCRADLIST: {list:[{name, code, cardToken}]}. */
    JSONObject cardList(Req req) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject card : cards(req.state(), req.memberId())) {
            JSONObject o = new JSONObject(true);
            o.put("name", card.getString("name"));
            o.put("code", card.getString("code"));
            o.put("cardToken", card.getString("cardToken"));
            list.add(o);
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return ok(data);
    }

    /** BINDBANKCARD: a pending binding; data = the URL of the card page for it. */
    JSONObject bindCard(Req req) {
        JSONObject binding = new JSONObject(true);
        binding.put("bindId", req.state().nextId("B"));
        binding.put("memberId", req.memberId());
        binding.put("state", "pending");
        req.state().area(Billing.class).bindings.add(binding);
        return ok(ShopServer.get().url() + CARD_PAGE + "?bindId=" + binding.getString("bindId"));
    }

    /** For tests (the card page's bank): the binding went through; the member holds the card. Returns its cardToken. */
    public static String completeBinding(String bindId, String name, String code) {
        ShopState state = state();
        for (JSONObject binding : state.area(Billing.class).bindings) {
            if (binding.getString("bindId").equals(bindId) && "pending".equals(binding.getString("state"))) {
                binding.put("state", "bound");
                JSONObject card = new JSONObject(true);
                card.put("memberId", binding.getString("memberId"));
                card.put("name", name);
                card.put("code", code);
                card.put("cardToken", "card-" + bindId);
                state.bankCards().add(card);
                return card.getString("cardToken");
            }
        }
        throw new IllegalArgumentException("no pending binding " + bindId);
    }

    /** REMOVEBANKCARD: the member's card with cardToken is unbound. */
    JSONObject removeCard(Req req) {
        JSONObject card = ownCard(req);
        if (card == null) {
            return error("E01_CARD_NOT_EXIST", "查無此信用卡");
        }
        req.state().bankCards().remove(card);
        return ok(null);
    }

    /** PAYMENTCODE: a new POS payment code for one of the member's cards: {barcode, expTime}. */
    JSONObject paymentCode(Req req) {
        JSONObject card = ownCard(req);
        if (card == null) {
            return error("E01_CARD_NOT_EXIST", "查無此信用卡");
        }
        JSONObject code = new JSONObject(true);
        code.put("barcode", String.format("PC%016d", Math.abs(RANDOM.nextLong()) % 10_000_000_000_000_000L));
        code.put("memberId", req.memberId());
        code.put("cardToken", card.getString("cardToken"));
        code.put("expTime", System.currentTimeMillis() + PAY_CODE_LIFE);
        code.put("paid", false);
        req.state().area(Billing.class).payCodes.add(code);
        JSONObject data = new JSONObject(true);
        data.put("barcode", code.getString("barcode"));
        data.put("expTime", code.getLongValue("expTime"));
        return ok(data);
    }

    /** The payment codes given so far (for tests). */
    public static List<JSONObject> payCodes() {
        return state().area(Billing.class).payCodes;
    }

    /** For tests (the POS): the code was used to pay amount. */
    public static void payCode(String barcode, int amount) {
        for (JSONObject code : payCodes()) {
            if (code.getString("barcode").equals(barcode)) {
                code.put("paid", true);
                code.put("amount", amount);
                return;
            }
        }
        throw new IllegalArgumentException("no payment code " + barcode);
    }

    /** QUERYPAYCODESTATUS: {amount} once a POS took the code; E99_NOT_PAID until then. */
    JSONObject paymentStatus(Req req) {
        for (JSONObject code : req.state().area(Billing.class).payCodes) {
            if (code.getString("barcode").equals(req.str("barcode")) && code.getString("memberId").equals(req.memberId())
                    && code.getBooleanValue("paid")) {
                JSONObject data = new JSONObject();
                data.put("amount", code.getString("amount"));
                return ok(data);
            }
        }
        return error("E99_NOT_PAID", "尚未付款");
    }

    /** QUERY_OPT_URL: the bank's 3-D OTP page for the code; none is asked for here, so "". */
    JSONObject otpUrl(Req req) {
        JSONObject data = new JSONObject();
        data.put("otpUrl", "");
        return ok(data);
    }

    // ---------------------------------------------------------------- coupons

    /** The state of a member coupon: "0" unused, "1" used, "2" expired (unused past the template's endTime). */
    public static String couponState(JSONObject memberCoupon, JSONObject template) {
        String state = memberCoupon.getString("state");
        if ("0".equals(state) && template.getLongValue("endTime") < System.currentTimeMillis()) {
            return "2";
        }
        return state;
    }

    /** The member's coupons (as CouponBean: the template's fields) in one state. */
    public static List<JSONObject> coupons(ShopState state, String memberId, String couponState) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject held : state.memberCoupons()) {
            JSONObject template = state.coupon(held.getString("couponId"));
            if (template != null && memberId.equals(held.getString("memberId"))
                    && couponState(held, template).equals(couponState)) {
                JSONObject o = (JSONObject) template.clone();
                o.put("state", couponState);
                list.add(o);
            }
        }
        return list;
    }

    /** GETCOUPONlIST: {memberCouponList:[CouponBean]} of the state asked for. */
    JSONObject memberCoupons(Req req) {
        JSONObject data = new JSONObject();
        data.put("memberCouponList", coupons(req.state(), req.memberId(), req.str("state", "0")));
        return ok(data);
    }

    /**
     * What coupon takes off the basket (integer NT$), or -1 when it does not apply: the basket's channel
     * must be one of the coupon's, the goods it is limited to (skus) must be in it, and their total must
     * reach useCondition. couponType "1" takes couponValue per cent (at most maxValue), others couponValue.
     */
    public static int discount(JSONObject coupon, JSONArray goods, String channel) {
        if (coupon.getJSONArray("channels") != null && !coupon.getJSONArray("channels").contains(channel)) {
            return -1;
        }
        JSONArray skus = coupon.getJSONArray("skus");
        double total = 0;
        for (int i = 0; i < goods.size(); i++) {
            JSONObject line = goods.getJSONObject(i);
            if (skus == null || skus.isEmpty() || skus.contains(line.getString("goodsSku"))) {
                total += line.getDoubleValue("salePrice") * line.getDoubleValue("quantity");
            }
        }
        if (total <= 0 || total < coupon.getIntValue("useCondition")) {
            return -1;
        }
        double off = "1".equals(coupon.getString("couponType"))
                ? Math.min(total * coupon.getIntValue("couponValue") / 100, coupon.getIntValue("maxValue"))
                : coupon.getIntValue("couponValue");
        return (int) Math.min(Math.floor(off), total);
    }

    /** GETALLCOUPONLIST: the member's unused coupons for the basket sent: usable (best first, with actuallyValue) and not. */
    JSONObject basketCoupons(Req req) {
        String channel = req.str("orderSource", req.str("channelType", "7"));
        JSONArray goods = req.arr("orderGoodsQUERYList");
        List<JSONObject> usable = new ArrayList<>();
        List<JSONObject> notUsable = new ArrayList<>();
        for (JSONObject coupon : coupons(req.state(), req.memberId(), "0")) {
            int off = discount(coupon, goods, channel);
            if (off < 0) {
                notUsable.add(coupon);
            } else {
                coupon.put("actuallyValue", String.valueOf(off));
                usable.add(coupon);
            }
        }
        usable.sort((a, b) -> Integer.compare(b.getIntValue("actuallyValue"), a.getIntValue("actuallyValue")));
        JSONObject data = new JSONObject(true);
        data.put("useMemberCouponList", usable);
        data.put("notUseMemberCouponList", notUsable);
        return ok(data);
    }

    // ---------------------------------------------------------------- feedback, stores

    /** SUBMITOPINION: kept with the member; a known store, a type 1–6 and 1–200 characters of text. */
    JSONObject addComment(Req req) {
        JSONObject store = req.state().find("stores", "storeCode", req.str("storeCode"));
        if (store == null) {
            return error("E01_PARAM_ERROR", "請選擇您所在分店");
        }
        int type = req.integer("commentType", 0);
        if (type < 1 || type > 6) {
            return error("E01_PARAM_ERROR", "意見類型錯誤");
        }
        String content = req.str("commentContent").trim();
        if (content.isEmpty() || content.length() > 200) {
            return error("E01_PARAM_ERROR", "請輸入顧客意見內容");
        }
        JSONObject comment = new JSONObject(true);
        comment.put("memberId", req.memberId());
        comment.put("storeCode", store.getString("storeCode"));
        comment.put("commentType", String.valueOf(type));
        comment.put("commentContent", content);
        comment.put("gmtCreate", System.currentTimeMillis());
        req.state().area(Billing.class).comments.add(comment);
        return ok(null);
    }

    /** The feedback received so far (for tests). */
    public static List<JSONObject> comments() {
        return state().area(Billing.class).comments;
    }

    /** GETSTOREPAGELIST: stores of storeType, paged: {list:[{name, address, businessHours, phone}], count}. */
    JSONObject storePage(Req req) {
        String type = req.str("storeType", "store");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject s : req.state().stores()) {
            if (type.equals(s.getString("type"))) {
                JSONObject o = new JSONObject(true);
                o.put("name", s.getString("name"));
                o.put("address", s.getString("address"));
                o.put("businessHours", s.getString("businessHours"));
                o.put("phone", s.getString("phone"));
                all.add(o);
            }
        }
        return ok(req.page(all, "list"));
    }

    // ---------------------------------------------------------------- personal tab counts

    /** GETRESERVATIONCOUNT: the member's bookings to start and in the venue (ReservationApi). */
    JSONObject reservationCount(Req req) {
        JSONObject data = new JSONObject(true);
        data.put("toStart", ReservationApi.count(req.memberId(), "1"));
        data.put("underway", ReservationApi.count(req.memberId(), "2"));
        return ok(data);
    }

    /** GETUNFINISHORDERLIST: the member's unpaid orders ("10", "11") of both channels (OrderApi). */
    JSONObject unfinishedOrders(Req req) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject order : OrderApi.allOrders()) {
            String status = order.getString("status");
            if (req.memberId().equals(order.getString("memberId")) && ("10".equals(status) || "11".equals(status))) {
                list.add(OrderApi.answer(order));
            }
        }
        JSONObject data = new JSONObject();
        data.put("orderDTOList", list);
        return ok(data);
    }
}

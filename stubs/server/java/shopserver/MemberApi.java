package shopserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in shop server: member card, profile, invoice titles, cards, coupons, feedback and
 * stores (jobs J46–J57). Invoice titles: type "1" a company's unified business number with its title,
 * type "2" the mobile barcode carrier, one per member (adding another replaces it).
 */
public class MemberApi extends Api {

    /** Run-time state: the members' invoice titles. */
    public static class Titles {
        final List<JSONObject> titles = new ArrayList<>();
    }

    @Override
    public void register(ShopServer server) {
        server.register("/login/member/selectInvoiceTitleList", this::titleList);
        server.register("/login/member/addInvoiceTitle", this::addTitle);
        server.register("/login/member/updateInvoiceTitle", this::updateTitle);
        server.register("/login/member/delInvoiceTitle", this::deleteTitle);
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
}

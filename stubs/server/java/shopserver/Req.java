package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in shop server: one request, normalised as endpoints.md §0.2 says. The body's
 * top-level keys (the session keys HttpUtils merges in: memberId, securityKey, merchantId, storeId)
 * are overlaid by the keys of {@code data} when data is an object or a JSON-encoded object (postBean
 * bodies), so {@code str("sku")} finds the key wherever the caller put it. Values are read leniently:
 * the app sends almost every scalar as a string.
 */
public class Req {

    private final String path;
    private final String text;
    private final JSONObject raw;
    private final Object data;
    private final JSONObject body;
    private final ShopState state;

    Req(String path, String text, ShopState state) {
        this.path = path;
        this.text = text;
        this.state = state;
        JSONObject parsed;
        try {
            parsed = text == null || text.trim().isEmpty() ? null : JSON.parseObject(text);
        } catch (Exception e) {
            parsed = null;
        }
        raw = parsed == null ? new JSONObject() : parsed;
        Object d = raw.get("data");
        if (d instanceof String) {
            String s = ((String) d).trim();
            if (s.startsWith("{") || s.startsWith("[")) {
                try {
                    d = JSON.parse(s);
                } catch (Exception ignored) {
                    // a plain string value stays as it is
                }
            }
        }
        data = d;
        body = new JSONObject(true);
        for (String key : raw.keySet()) {
            if (!key.equals("data") || !(d instanceof JSONObject)) {
                body.put(key, raw.get(key));
            }
        }
        if (d instanceof JSONObject) {
            body.putAll((JSONObject) d);
        }
    }

    /** The path without the /rtmart-portal-eshop prefix, e.g. "/open/member/phoneLogin". */
    public String path() {
        return path;
    }

    /** The decrypted body text as the app sent it. */
    public String text() {
        return text;
    }

    /** The body as sent (data not merged). */
    public JSONObject raw() {
        return raw;
    }

    /** The body's data (parsed when it was a JSON-encoded string), or null. */
    public Object data() {
        return data;
    }

    /** The normalised body: top-level keys overlaid by data's keys. */
    public JSONObject body() {
        return body;
    }

    public ShopState state() {
        return state;
    }

    public boolean has(String key) {
        return body.get(key) != null;
    }

    /** The value as a string ("" when absent). */
    public String str(String key) {
        return str(key, "");
    }

    public String str(String key, String def) {
        Object v = body.get(key);
        return v == null ? def : String.valueOf(v);
    }

    /** The value as an int; def when absent, empty or not a number. */
    public int integer(String key, int def) {
        try {
            String s = str(key, "").trim();
            return s.isEmpty() ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double dbl(String key, double def) {
        try {
            String s = str(key, "").trim();
            return s.isEmpty() ? def : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The value as an object (a JSON-encoded object string is parsed), or null. */
    public JSONObject obj(String key) {
        Object v = body.get(key);
        if (v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v instanceof String && ((String) v).trim().startsWith("{")) {
            return JSON.parseObject((String) v);
        }
        return null;
    }

    /** The value as an array (a JSON-encoded array string is parsed); empty when absent. */
    public JSONArray arr(String key) {
        Object v = body.get(key);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v instanceof String && ((String) v).trim().startsWith("[")) {
            return JSON.parseArray((String) v);
        }
        return new JSONArray();
    }

    /** The value as a list of strings; empty when absent. */
    public List<String> strList(String key) {
        List<String> list = new ArrayList<>();
        for (Object o : arr(key)) {
            list.add(String.valueOf(o));
        }
        return list;
    }

    /** currentPage (1-based), default 1. */
    public int currentPage() {
        return Math.max(1, integer("currentPage", 1));
    }

    /** pageSize, default 10. */
    public int pageSize() {
        return integer("pageSize", 10);
    }

    /** {listKey: this request's page of all, "count": all.size()}. */
    public JSONObject page(List<?> all, String listKey) {
        return ShopServer.page(all, currentPage(), pageSize(), listKey);
    }

    /** The member id the request names: memberId (top level, then data), else userId; "" if none. */
    public String memberId() {
        Object v = raw.get("memberId");
        if (v == null || String.valueOf(v).isEmpty()) {
            v = body.get("memberId");
        }
        if (v == null || String.valueOf(v).isEmpty()) {
            v = body.get("userId");
        }
        return v == null ? "" : String.valueOf(v);
    }

    /** The member the request names, or null. */
    public Member member() {
        return state.memberById(memberId());
    }

    /** storeId (data's first, then top level), default "1". */
    public String storeId() {
        String s = str("storeId");
        return s.isEmpty() ? "1" : s;
    }

    /** A known member whose current securityKey equals the one sent (checked on /login/ paths). */
    public boolean sessionValid() {
        Member m = member();
        String key = str("securityKey");
        return m != null && m.securityKey != null && !m.securityKey.isEmpty() && m.securityKey.equals(key);
    }

    @Override
    public String toString() {
        return path + " " + text;
    }
}

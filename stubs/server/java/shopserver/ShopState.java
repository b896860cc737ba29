package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in shop server: its whole in-memory state, loaded from shop-seed.json (a test
 * resource) on start and on every {@link ShopServer#reset()}. "{host}" in the seed becomes the
 * server's URL, so pictures and pages are served by the stand-in itself.
 *
 * Catalogue and marketing data stay fastjson JSONObjects in the shapes of endpoints.md (areas add
 * behaviour, copy what they answer with {@code (JSONObject) o.clone()} (not {@code new JSONObject(o)}, which shares the map) before changing it); members are
 * {@link Member}s. Each area keeps its own run-time state (carts, orders, ...) in a class of its own,
 * fetched with {@link #area(Class)}: it is created empty on first use and dropped on reset.
 */
public class ShopState {

    private static final String SEED = "shop-seed.json";
    private static byte[] picture;

    private final JSONObject seed;
    private final List<Member> members;
    private final Map<Class<?>, Object> areas = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    private ShopState(JSONObject seed) {
        this.seed = seed;
        this.members = new ArrayList<>(seed.getJSONArray("members").toJavaList(Member.class));
    }

    /** A fresh state from the seed file, "{host}" replaced by host. */
    public static ShopState load(String host) {
        String text = readSeed().replace("{host}", host);
        return new ShopState(JSON.parseObject(text, Feature.OrderedField));
    }

    private static String readSeed() {
        try (InputStream in = ShopState.class.getClassLoader().getResourceAsStream(SEED)) {
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
            // run from the project directory without the test resources on the class path
            return new String(Files.readAllBytes(Paths.get("stubs/server/resources", SEED)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("seed " + SEED + " not found", e);
        }
    }

    // ---------------------------------------------------------------- area state

    /** The area's own state object (made with its no-argument constructor on first use). */
    @SuppressWarnings("unchecked")
    public synchronized <T> T area(Class<T> type) {
        Object o = areas.get(type);
        if (o == null) {
            try {
                o = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            areas.put(type, o);
        }
        return (T) o;
    }

    /** prefix + a number counting from 1001, separately per prefix (ids for orders, lines, ...). */
    public synchronized String nextId(String prefix) {
        int n = counters.getOrDefault(prefix, 1000) + 1;
        counters.put(prefix, n);
        return prefix + n;
    }

    // ---------------------------------------------------------------- seed lists

    /** The seed's object (e.g. "config"), live. */
    public JSONObject object(String key) {
        return seed.getJSONObject(key);
    }

    /** The seed's list of objects under key, live (changes last until reset); empty when absent. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<JSONObject> list(String key) {
        List l = seed.getJSONArray(key);
        return l == null ? new ArrayList<>() : (List<JSONObject>) l;
    }

    /** The first object in list key whose field equals value (compared as strings), or null. */
    public JSONObject find(String key, String field, String value) {
        for (JSONObject o : list(key)) {
            if (value != null && value.equals(o.getString(field))) {
                return o;
            }
        }
        return null;
    }

    /** config: h5 (GETH5URL), update (getAppUpdateConfig record), linkmanLink. */
    public JSONObject config() {
        return object("config");
    }

    /** Stores: id, storeCode, name, address, phone, lat, lng, deliveryRadiusKm, businessHours, delivery times and fees, type, online. */
    public List<JSONObject> stores() {
        return list("stores");
    }

    public JSONObject store(String id) {
        return find("stores", "id", id);
    }

    /** Cities: cityName, name, sw{lat,lon}, ne{lat,lon}. */
    public List<JSONObject> cities() {
        return list("cities");
    }

    /** Channel categories: id, label, children[{id, label}]. */
    public List<JSONObject> categories() {
        return list("categories");
    }

    /** Goods: id, sku, ean, eanList, name, salePrice, suggestedPrice, stock, state, categoryId, channels, imgUrl, ... */
    public List<JSONObject> goods() {
        return list("goods");
    }

    public JSONObject goodsBySku(String sku) {
        return find("goods", "sku", sku);
    }

    public JSONObject goodsByEan(String ean) {
        for (JSONObject g : goods()) {
            if (ean != null && (ean.equals(g.getString("ean")) || g.getJSONArray("eanList") != null && g.getJSONArray("eanList").contains(ean))) {
                return g;
            }
        }
        return null;
    }

    /** Banners: bannerImgUrl, skipType, skipContent, channelType. */
    public List<JSONObject> banners() {
        return list("banners");
    }

    /** Information (marquee): title, content, skipType, skipContent, channelType. */
    public List<JSONObject> information() {
        return list("information");
    }

    /** Category circles: imageUrl, name, skipType, skipContent, channelType. */
    public List<JSONObject> circles() {
        return list("circles");
    }

    /** Recommendation floors: title, imageUrl, showType, skip*, skus (goods to expand), channelType. */
    public List<JSONObject> floors() {
        return list("floors");
    }

    /** Subjects: activitiesRecommendId, activityName, channelType, floors (as floors). */
    public List<JSONObject> subjects() {
        return list("subjects");
    }

    /** Popups (Main_PopupBean): activityType, imgUrl, skipType, skipContent, channelType, couponId. */
    public List<JSONObject> popups() {
        return list("popups");
    }

    /** Coupon templates (CouponBean) + channels, skus, perMemberLimit. */
    public List<JSONObject> coupons() {
        return list("coupons");
    }

    public JSONObject coupon(String id) {
        return find("coupons", "id", id);
    }

    /** Coupons members hold: memberId, couponId, state ("0" unused, "1" used, "2" expired). */
    public List<JSONObject> memberCoupons() {
        return list("memberCoupons");
    }

    /** Venues and activities (ConmmonReservationListBean) + type, lat, lng, times, slotCapacity. */
    public List<JSONObject> venues() {
        return list("venues");
    }

    /** Payment activity texts: type ("1" card, "2" LINE Pay, "3" JKO Pay), content. */
    public List<JSONObject> paymentActivities() {
        return list("paymentActivities");
    }

    /** POS history: userCode + Transaction fields + detail (MemberRecordDetailsVo). */
    public List<JSONObject> posTransactions() {
        return list("posTransactions");
    }

    /** Love codes (donation organisations): code, name. */
    public List<JSONObject> loveCodes() {
        return list("loveCodes");
    }

    /** QR texts the scan entry knows: qrCodeStr, scanType, value. */
    public List<JSONObject> scanCodes() {
        return list("scanCodes");
    }

    /** Bank cards members have bound: memberId, name, code, cardToken. */
    public List<JSONObject> bankCards() {
        return list("bankCards");
    }

    /** The static page served at path (from "pages"), or null. */
    public String page(String path) {
        JSONObject pages = object("pages");
        return pages == null ? null : pages.getString(path);
    }

    /** For tests: the versions getAppUpdateConfig answers (versionNum, lastForceVersionNum). */
    public void setAppVersions(int versionNum, int lastForceVersionNum) {
        JSONObject update = config().getJSONObject("update");
        update.put("versionNum", versionNum);
        update.put("lastForceVersionNum", lastForceVersionNum);
    }

    // ---------------------------------------------------------------- members

    public List<Member> members() {
        return members;
    }

    public Member memberById(String memberId) {
        for (Member m : members) {
            if (m.memberId.equals(memberId)) {
                return m;
            }
        }
        return null;
    }

    public Member memberByPhone(String phone) {
        for (Member m : members) {
            if (m.phone.equals(phone)) {
                return m;
            }
        }
        return null;
    }

    /** The next free member id (one above the highest). */
    public String nextMemberId() {
        long max = 10000;
        for (Member m : members) {
            max = Math.max(max, Long.parseLong(m.memberId));
        }
        return String.valueOf(max + 1);
    }

    // ---------------------------------------------------------------- helpers

    /** Great-circle distance in metres. */
    public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** A small grey PNG, served for every /img/... picture. */
    static synchronized byte[] picture() throws IOException {
        if (picture == null) {
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    img.setRGB(x, y, 0xCCCCCC);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            picture = out.toByteArray();
        }
        return picture;
    }
}

package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the stand-in shop server: reservations: venues, activities, contacts, bookings and ratings.
 *
 * Venues and activities come from the seed's "venues" (type "1" common venue, "2" activity, "3" in-store
 * experience). A common venue opens {@code days} days from tomorrow, each day with the seed's {@code times}, each
 * slot holding {@code slotCapacity} places; an activity or experience holds {@code surplus} places in all. Places
 * left are always worked out from the bookings that are not cancelled, so a booking takes places and a cancel
 * gives them back. Booking status: "1" to start, "2" in the venue, "3" left, "4" cancelled; "2" and "3" are set by
 * the venue's gate scanning the code ({@link #admit(String)}, {@link #leave(String)}), which the app does not do.
 */
public class ReservationApi extends Api {

    /** Run-time state of this area: the members' contacts (linkmen) and bookings. */
    public static class State {
        /** id, memberId, name, birthday, gender, relations. */
        public final List<JSONObject> contacts = new ArrayList<>();
        /** The ReservationBean fields + memberId, venueId, activityId, childrenIdList, estimate. */
        public final List<JSONObject> reservations = new ArrayList<>();
    }

    /** The bookings of the running server (live), e.g. for the personal tab's counts. */
    public static List<JSONObject> reservations() {
        return state().area(State.class).reservations;
    }

    /** The member's bookings with the given status ("1" to start, "2" in the venue, "3" left, "4" cancelled). */
    public static int count(String memberId, String status) {
        int n = 0;
        for (JSONObject r : reservations()) {
            if (r.getString("memberId").equals(memberId) && r.getString("status").equals(status)) {
                n++;
            }
        }
        return n;
    }

    /** For tests: the venue's gate scans the code in (status "2"). */
    public static void admit(String reservesId) {
        synchronized (ShopServer.get()) {
            JSONObject r = find(reservesId);
            r.put("status", "2");
            r.put("admissionTime", now());
        }
    }

    /** For tests: the venue's gate scans the code out (status "3"). */
    public static void leave(String reservesId) {
        synchronized (ShopServer.get()) {
            JSONObject r = find(reservesId);
            r.put("status", "3");
            r.put("leaveTime", now());
        }
    }

    /** For tests: places left at a venue's slot ("yyyy-MM-dd HH:mm") or of an activity (startTime null). */
    public static int surplus(String id, String startTime) {
        synchronized (ShopServer.get()) {
            JSONObject venue = venue(state(), id);
            return startTime == null ? surplusOf(venue) : slotSurplus(venue, startTime);
        }
    }

    /** The venue's slot days: from tomorrow, {@code days} of them ("yyyy-MM-dd"). */
    public static List<String> days(JSONObject venue) {
        List<String> days = new ArrayList<>();
        LocalDate day = LocalDate.now().plusDays(1);
        for (int i = 0; i < venue.getIntValue("days"); i++) {
            days.add(day.plusDays(i).toString());
        }
        return days;
    }

    @Override
    public void register(ShopServer server) {
        server.register("/open/commonly/listVenueStore", this::listVenueStore);
        server.register("/login/commonly/getVenueStoreById", this::getVenueStoreById);
        server.register("/login/commonly/saveReserves", this::saveReserves);
        server.register("/login/commonly/listReservesByMemberId", this::listReservesByMemberId);
        server.register("/login/commonly/getReservesByMemberIdAndReservesId", this::getReservesById);
        server.register("/login/commonly/cancelReservesById", this::cancelReservesById);
        server.register("/login/commonly/addEstimate", this::addEstimate);
        server.register("/login/commonly/listLinkman", this::listLinkman);
        server.register("/login/commonly/saveLinkman", this::saveLinkman);
        server.register("/login/commonly/updateLinkman", this::updateLinkman);
        server.register("/login/commonly/getLink", this::getLink);
    }

    // ---------------------------------------------------------------- venues and activities

    /** GETCOMMONLIST: the venues of a type, nearest to the device first, with their distance in metres. */
    JSONObject listVenueStore(Req req) {
        double lat = req.dbl("latitude", 0);
        double lng = req.dbl("longitude", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject v : req.state().venues()) {
            if (v.getString("type").equals(req.str("type", "1"))) {
                JSONObject item = item(v);
                item.put("distance", (int) Math.round(ShopState.distanceMeters(lat, lng,
                        v.getDoubleValue("lat"), v.getDoubleValue("lng"))));
                list.add(item);
            }
        }
        list.sort((a, b) -> a.getIntValue("distance") - b.getIntValue("distance"));
        return ok(req.page(list, "list"));
    }

    /** GETCOMMONDETAIL: a venue with its slot days and the places left in each slot. */
    JSONObject getVenueStoreById(Req req) {
        JSONObject v = venue(req.state(), req.str("venueId"));
        if (v == null) {
            return error("E99_NO_DATA", "查無此場館");
        }
        JSONObject vo = item(v);
        JSONArray days = new JSONArray();
        for (String day : days(v)) {
            JSONArray times = new JSONArray();
            for (Object time : v.getJSONArray("times")) {
                JSONObject t = new JSONObject(true);
                t.put("time", time);
                t.put("surplus", slotSurplus(v, day + " " + time));
                times.add(t);
            }
            JSONObject d = new JSONObject(true);
            d.put("day", day);
            d.put("timeVoList", times);
            days.add(d);
        }
        vo.put("reservesTimeVoList", days);
        JSONObject data = new JSONObject();
        data.put("storeVenueVO", vo);
        return ok(data);
    }

    /** What the lists show of a venue: the seed's fields less the server's own, with the places left. */
    private static JSONObject item(JSONObject v) {
        JSONObject o = copy(v);
        for (String key : new String[]{"type", "lat", "lng", "times", "slotCapacity", "days"}) {
            o.remove(key);
        }
        o.put("surplus", surplusOf(v));
        return o;
    }

    private static JSONObject venue(ShopState state, String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        JSONObject v = state.find("venues", "venueId", id);
        return v != null ? v : state.find("venues", "activityId", id);
    }

    private static boolean isVenue(JSONObject v) {
        return "1".equals(v.getString("type"));
    }

    /** Places left: a common venue's over all its slots, an activity's in all. */
    private static int surplusOf(JSONObject v) {
        if (!isVenue(v)) {
            return v.getIntValue("surplus") - taken(v, null);
        }
        int n = 0;
        for (String day : days(v)) {
            for (Object time : v.getJSONArray("times")) {
                n += slotSurplus(v, day + " " + time);
            }
        }
        return n;
    }

    private static int slotSurplus(JSONObject v, String startTime) {
        return v.getIntValue("slotCapacity") - taken(v, startTime);
    }

    /** People booked (not cancelled) at the venue's slot startTime, or at the activity when startTime is null. */
    private static int taken(JSONObject v, String startTime) {
        int n = 0;
        for (JSONObject r : reservations()) {
            if (at(r, v, startTime) && !"4".equals(r.getString("status"))) {
                n += r.getJSONArray("childrenIdList").size();
            }
        }
        return n;
    }

    private static boolean at(JSONObject r, JSONObject v, String startTime) {
        String id = isVenue(v) ? v.getString("venueId") : v.getString("activityId");
        return id.equals(r.getString(isVenue(v) ? "venueId" : "activityId"))
                && (startTime == null || startTime.equals(r.getString("slot")));
    }

    // ---------------------------------------------------------------- bookings

    /**
     * RESERVATIN: type "1" booked (reservesId), "2" not bookable (no such venue, slot or contact), "3" too few
     * places left (surplusNumber), "4" some people already hold a booking there (existChildrenName), "5" some
     * people are in the venue now (admissChildrenName).
     */
    JSONObject saveReserves(Req req) {
        String memberId = req.memberId();
        boolean venueBooking = !req.str("venueId").isEmpty();
        JSONObject v = venue(req.state(), venueBooking ? req.str("venueId") : req.str("activityId"));
        String slot = venueBooking ? req.str("startTime") : null;
        List<JSONObject> people = new ArrayList<>();
        for (String id : req.strList("childrenIdList")) {
            JSONObject c = contact(req.state(), memberId, id);
            if (c != null) {
                people.add(c);
            }
        }
        JSONObject data = new JSONObject(true);
        if (v == null || people.isEmpty() || people.size() != req.strList("childrenIdList").size()
                || venueBooking != isVenue(v) || venueBooking && !slotExists(v, slot)) {
            data.put("type", "2");
            return ok(data);
        }
        List<String> admitted = new ArrayList<>();
        List<String> booked = new ArrayList<>();
        for (JSONObject c : people) {
            for (JSONObject r : reservations()) {
                if (r.getJSONArray("childrenIdList").contains(c.getString("id"))) {
                    if ("2".equals(r.getString("status")) && at(r, v, null)) {
                        admitted.add(c.getString("name"));
                    } else if ("1".equals(r.getString("status")) && at(r, v, slot)) {
                        booked.add(c.getString("name"));
                    }
                }
            }
        }
        int left = venueBooking ? slotSurplus(v, slot) : surplusOf(v);
        if (!admitted.isEmpty()) {
            data.put("type", "5");
            data.put("admissChildrenName", admitted);
        } else if (!booked.isEmpty()) {
            data.put("type", "4");
            data.put("existChildrenName", booked);
        } else if (people.size() > left) {
            data.put("type", "3");
            data.put("surplusNumber", left);
        } else {
            JSONObject r = book(memberId, v, slot, people);
            data.put("type", "1");
            data.put("reservesId", r.getString("reservesId"));
        }
        return ok(data);
    }

    private static boolean slotExists(JSONObject v, String slot) {
        for (String day : days(v)) {
            for (Object time : v.getJSONArray("times")) {
                if ((day + " " + time).equals(slot)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JSONObject book(String memberId, JSONObject v, String slot, List<JSONObject> people) {
        String reservesId = state().nextId("R");
        JSONObject r = new JSONObject(true);
        r.put("reservesId", reservesId);
        r.put("memberId", memberId);
        r.put("storeId", v.getString("storeId"));
        r.put("venueId", v.getString("venueId"));
        r.put("activityId", v.getString("activityId"));
        // 1 一般预约, 2 活动预约, 3 体验活动 (as the detail screen reads it)
        r.put("activityMold", isVenue(v) ? "1" : "2".equals(v.getString("type")) ? "2" : "3");
        r.put("code", reservesId.substring(1) + String.format("%04d", (reservesId.hashCode() & 0x7fffffff) % 10000));
        r.put("status", "1");
        r.put("mark", "-1");
        r.put("activityName", v.getString("activityName"));
        if (slot != null) {
            r.put("slot", slot);
            r.put("day", slot.substring(0, 10));
            r.put("startTime", slot.substring(11));
            r.put("endTime", LocalTime.parse(slot.substring(11)).plusMinutes(v.getIntValue("maxPlayTime")).toString());
        } else {
            r.put("day", v.getString("startTime").substring(0, 10));
            r.put("startTime", v.getString("startTime").substring(11, 16));
            r.put("endTime", v.getString("endTime").substring(11, 16));
        }
        r.put("storeName", v.getString("storeName"));
        r.put("address", v.getString("address"));
        r.put("telephone", v.getString("telephone"));
        r.put("commitTime", now());
        r.put("admissionTime", "");
        r.put("leaveTime", "");
        JSONArray ids = new JSONArray();
        JSONArray names = new JSONArray();
        for (JSONObject c : people) {
            ids.add(c.getString("id"));
            JSONObject name = new JSONObject();
            name.put("childrenName", c.getString("name"));
            names.add(name);
        }
        r.put("childrenIdList", ids);
        r.put("childrenVoList", names);
        reservations().add(0, r);
        return r;
    }

    /** GETRESERVATIONLIST: the member's bookings of one status ("4" = cancelled), newest first, paged. */
    JSONObject listReservesByMemberId(Req req) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : reservations()) {
            if (r.getString("memberId").equals(req.memberId()) && r.getString("status").equals(req.str("status"))) {
                list.add(bean(r));
            }
        }
        return ok(req.page(list, "list"));
    }

    /** GETRESERVATINBYID */
    JSONObject getReservesById(Req req) {
        JSONObject r = own(req, req.str("reservesId"));
        return r == null ? error("E99_NO_DATA", "查無此預約") : ok(bean(r));
    }

    /** CANCELRESERVATION: only a booking still to start; its places go back to the slot. */
    JSONObject cancelReservesById(Req req) {
        JSONObject r = own(req, req.str("reservesId"));
        if (r == null) {
            return error("E99_NO_DATA", "查無此預約");
        }
        if (!"1".equals(r.getString("status"))) {
            return error("E03_CANNOT_CANCEL", "此預約已無法取消");
        }
        r.put("status", "4");
        return ok(null);
    }

    /** SUBMITCOMMENT: rates a booking the people have left, once, with 1–5 stars. */
    JSONObject addEstimate(Req req) {
        JSONObject r = own(req, req.str("id"));
        if (r == null) {
            return error("E99_NO_DATA", "查無此預約");
        }
        int mark = req.integer("mark", 0);
        if (!"3".equals(r.getString("status")) || !"-1".equals(r.getString("mark")) || mark < 1 || mark > 5) {
            return error("E03_CANNOT_RATE", "此預約無法評價");
        }
        r.put("mark", String.valueOf(mark));
        r.put("estimate", req.str("estimate"));
        return ok(null);
    }

    /** What the app reads of a booking (ReservationBean). */
    private static JSONObject bean(JSONObject r) {
        JSONObject o = copy(r);
        for (String key : new String[]{"memberId", "venueId", "activityId", "slot", "childrenIdList", "estimate"}) {
            o.remove(key);
        }
        return o;
    }

    private static JSONObject own(Req req, String reservesId) {
        JSONObject r = find(reservesId);
        return r != null && r.getString("memberId").equals(req.memberId()) ? r : null;
    }

    private static JSONObject find(String reservesId) {
        for (JSONObject r : reservations()) {
            if (r.getString("reservesId").equals(reservesId)) {
                return r;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- contacts

    /** GETLINKMANLIST: the member's contacts (an array). */
    JSONObject listLinkman(Req req) {
        JSONArray list = new JSONArray();
        for (JSONObject c : req.state().area(State.class).contacts) {
            if (c.getString("memberId").equals(req.memberId())) {
                JSONObject o = copy(c);
                o.remove("memberId");
                list.add(o);
            }
        }
        return ok(list);
    }

    /** SAVELINKMAN */
    JSONObject saveLinkman(Req req) {
        String invalid = invalid(req);
        if (invalid != null) {
            return error("E03_PARAM_ERROR", invalid);
        }
        JSONObject c = new JSONObject(true);
        c.put("id", req.state().nextId("L"));
        c.put("memberId", req.memberId());
        fill(c, req);
        req.state().area(State.class).contacts.add(c);
        return ok(null);
    }

    /** UPDATALINKMAN */
    JSONObject updateLinkman(Req req) {
        JSONObject c = contact(req.state(), req.memberId(), req.str("id"));
        if (c == null) {
            return error("E99_NO_DATA", "查無此聯絡人");
        }
        String invalid = invalid(req);
        if (invalid != null) {
            return error("E03_PARAM_ERROR", invalid);
        }
        fill(c, req);
        return ok(null);
    }

    /** GETLINKMANURL: the contacts agreement page. */
    JSONObject getLink(Req req) {
        JSONObject data = new JSONObject();
        data.put("link", req.state().config().getString("linkmanLink"));
        return ok(data);
    }

    private static String invalid(Req req) {
        if (req.str("name").trim().isEmpty()) {
            return "請輸入預約人姓名";
        }
        if (req.str("birthday").isEmpty()) {
            return "請選擇日期";
        }
        int relations = req.integer("relations", 0);
        return relations < 1 || relations > 6 ? "請選擇與預約人關係" : null;
    }

    private static void fill(JSONObject c, Req req) {
        c.put("name", req.str("name").trim());
        c.put("birthday", req.str("birthday"));
        c.put("gender", "2".equals(req.str("gender")) ? "2" : "1");
        c.put("relations", req.str("relations"));
    }

    private static JSONObject contact(ShopState state, String memberId, String id) {
        for (JSONObject c : state.area(State.class).contacts) {
            if (c.getString("id").equals(id) && c.getString("memberId").equals(memberId)) {
                return c;
            }
        }
        return null;
    }

    /** For tests: a contact of the member, made as SAVELINKMAN makes one; returns its id. */
    public static String addContact(String memberId, String name, String relations) {
        synchronized (ShopServer.get()) {
            JSONObject c = new JSONObject(true);
            c.put("id", state().nextId("L"));
            c.put("memberId", memberId);
            c.put("name", name);
            c.put("birthday", "2015年05月01日");
            c.put("gender", "1");
            c.put("relations", relations);
            state().area(State.class).contacts.add(c);
            return c.getString("id");
        }
    }

    /** For tests: a booking made on the server for the member's contacts (slot null for an activity); its reservesId. */
    public static String book(String memberId, String id, String slot, List<String> contactIds) {
        synchronized (ShopServer.get()) {
            List<JSONObject> people = new ArrayList<>();
            for (String contactId : contactIds) {
                people.add(contact(state(), memberId, contactId));
            }
            return book(memberId, venue(state(), id), slot, people).getString("reservesId");
        }
    }

    /** A copy to change for an answer (new JSONObject(map) would share the map). */
    private static JSONObject copy(JSONObject o) {
        return (JSONObject) o.clone();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

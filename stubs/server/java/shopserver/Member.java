package shopserver;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the stand-in shop server: a member as the server keeps it (seeded from shop-seed.json
 * "members", created by phoneRegister). Fields are named as the JSON keys the app reads
 * (endpoints.md §5 "Member"); password, loginVerified and memberToken stay on the server.
 */
public class Member {

    public String memberId;
    public String phone;
    public String password;
    public String name;
    /** "0" female, "1" male. */
    public String sex;
    /** Epoch ms as a string. */
    public String birthday;
    public String email = "";
    public String storeId;
    public String storeCode;
    public String storeName;
    /** Member card number (QR / barcode). */
    public String code;
    public String thirdMemberCode;
    public String flushCode;
    /** Session key, new on every login; "" when logged out on the server. */
    public String securityKey = "";
    public int bonus;
    public int point;
    public int coin;
    public String thisYear = "";
    public String thisYearBonus = "0";
    public String lastYear = "";
    public String lastYearBonus = "0";
    /** FCM token from modifyMemberToken. */
    public String memberToken = "";
    /** False until an SMS check (verifyLogin) followed a password login; see AccountApi. */
    public boolean loginVerified;

    /** The profile getMemberByMemberId answers. */
    public JSONObject profile() {
        JSONObject o = new JSONObject(true);
        o.put("memberId", memberId);
        o.put("phone", phone);
        o.put("name", name);
        o.put("sex", sex);
        o.put("birthday", birthday);
        o.put("email", email);
        o.put("storeId", storeId);
        o.put("storeCode", storeCode);
        o.put("storeName", storeName);
        o.put("code", code);
        o.put("thirdMemberCode", thirdMemberCode);
        o.put("flushCode", flushCode);
        o.put("bonus", bonus);
        o.put("point", point);
        o.put("coin", coin);
        o.put("thisYear", thisYear);
        o.put("thisYearBonus", thisYearBonus);
        o.put("lastYear", lastYear);
        o.put("lastYearBonus", lastYearBonus);
        return o;
    }
}

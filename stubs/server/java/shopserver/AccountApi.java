package shopserver;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in shop server: start and account endpoints: the O2O
 * config, the update check, password / SMS login, new-device check, register, password reset,
 * logout, the member profile and the store list of the register screen.
 *
 * SMS: the stand-in sends no SMS. It makes a 6-digit code, keeps it per phone and purpose, and
 * puts it in the answer as {@code phoneVerificationCode} (where the quick-login screen reads it);
 * tests may also read it with {@link #lastCode(String)}.
 *
 * New-device rule of the stand-in (requests carry no device): a member's password login answers
 * E01_NEED_VERIFY with a token until that member has once passed the SMS check of verifyLogin
 * ({@link Member#loginVerified}); so a member's first password login needs it, later ones don't.
 */
public class AccountApi extends Api {

    /** Purposes of sendPhoneVerificationCode's state. */
    private static final String RESET = "1";
    private static final String REGISTER = "2";
    private static final String QUICK_LOGIN = "3";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Run-time state of this area: codes sent and pending new-device tokens. */
    public static class Sms {
        /** phone + "|" + state → the code last sent for that purpose. */
        final Map<String, Code> codes = new HashMap<>();
        /** token → the password login waiting for its SMS check. */
        final Map<String, Token> tokens = new HashMap<>();
        /** phone → the last code sent to it, whatever the purpose. */
        final Map<String, String> last = new HashMap<>();
    }

    static class Code {
        String code;
        String casualMemberId;
    }

    static class Token {
        String memberId;
        String code;
    }

    @Override
    public void register(ShopServer server) {
        server.register("/open/operate/getO2oConfigByMerchantId", this::getO2oConfig);
        server.register("/open/operate/getAppUpdateConfig", this::getAppUpdateConfig);
        server.register("/open/member/phoneLogin", this::phoneLogin);
        server.register("/login/memberExtra/modifyMemberToken", this::modifyMemberToken);
        server.register("/open/member/sendPhoneLoginVerificationCode", this::sendPhoneLoginVerificationCode);
        server.register("/open/member/verifyLogin", this::verifyLogin);
        server.register("/open/member/sendPhoneVerificationCode", this::sendPhoneVerificationCode);
        server.register("/open/member/phoneVerificationLogin", this::phoneVerificationLogin);
        server.register("/open/member/phoneRegister", this::phoneRegister);
        server.register("/open/member/updateMemberPassword", this::updateMemberPassword);
        server.register("/login/member/phonelogout", this::phonelogout);
        server.register("/login/member/getMemberByMemberId", this::getMemberByMemberId);
        server.register("/open/store/getStoreByDistance", this::getStoreByDistance);
    }

    /** For tests: the last SMS code the server made for phone, or null. */
    public static String lastCode(String phone) {
        return state().area(Sms.class).last.get(phone);
    }

    // ---------------------------------------------------------------- start

    /** GETH5URL: agreement / policy URLs, customer-service and after-sale values. */
    JSONObject getO2oConfig(Req req) {
        return ok(new JSONObject(req.state().config().getJSONObject("h5")));
    }

    /** UPDATAVERSION (plain both ways): {record:{versionNum, lastForceVersionNum}}. */
    JSONObject getAppUpdateConfig(Req req) {
        JSONObject data = new JSONObject();
        data.put("record", new JSONObject(req.state().config().getJSONObject("update")));
        return ok(data);
    }

    // ---------------------------------------------------------------- login

    /** URL_LOGIN: phone + password; E01_NEED_VERIFY with a token while the member is unverified. */
    JSONObject phoneLogin(Req req) {
        Member m = req.state().memberByPhone(req.str("phone").trim());
        if (m == null) {
            return error("E01_MEMBER_NOT_EXIST", "该手机号尚未注册");
        }
        if (!m.password.equals(req.str("password"))) {
            return error("E01_PASSWORD_ERROR", "手机号或密码错误");
        }
        if (!m.loginVerified) {
            Token t = new Token();
            t.memberId = m.memberId;
            String token = UUID.randomUUID().toString().replace("-", "");
            req.state().area(Sms.class).tokens.put(token, t);
            JSONObject data = new JSONObject();
            data.put("token", token);
            return error("E01_NEED_VERIFY", "请验证手机号码", data);
        }
        JSONObject data = startSession(m);
        data.put("thirdMemberCode", m.thirdMemberCode);
        return ok(data);
    }

    /** SAVETOKEN: keeps the member's push token. */
    JSONObject modifyMemberToken(Req req) {
        req.member().memberToken = req.str("memberToken");
        return ok(null);
    }

    /** GETVERIFICATIONCODE1: the SMS of the new-device check, for a pending login token. */
    JSONObject sendPhoneLoginVerificationCode(Req req) {
        Sms sms = req.state().area(Sms.class);
        Token t = sms.tokens.get(req.str("token"));
        if (t == null) {
            return error("E01_PARAM_ERROR", "验证信息已失效，请重新登录");
        }
        Member m = req.state().memberById(t.memberId);
        String phone = req.str("phone");
        if (!m.phone.equals(phone)) {
            return error("E01_PARAM_ERROR", "手机号码不一致");
        }
        t.code = newCode();
        sms.last.put(phone, t.code);
        JSONObject data = new JSONObject();
        data.put("phone", phone);
        data.put("phoneVerificationCode", t.code);
        return ok(data);
    }

    /** VERIFY_LOGIN: token + code; the member's password login then goes through. */
    JSONObject verifyLogin(Req req) {
        Sms sms = req.state().area(Sms.class);
        Token t = sms.tokens.get(req.str("token"));
        if (t == null) {
            return error("E01_PARAM_ERROR", "验证信息已失效，请重新登录");
        }
        if (t.code == null || !t.code.equals(req.str("code"))) {
            return error("E01_CODE_ERROR", "验证码错误");
        }
        sms.tokens.remove(req.str("token"));
        req.state().memberById(t.memberId).loginVerified = true;
        return ok(null);
    }

    /** GETVERIFICATIONCODE: state "1" reset password, "2" register, "3" quick login. */
    JSONObject sendPhoneVerificationCode(Req req) {
        String phone = req.str("phone").trim();
        String purpose = req.str("state");
        if (phone.isEmpty()) {
            return error("E01_PARAM_ERROR", "请输入手机号");
        }
        Member m = req.state().memberByPhone(phone);
        if (REGISTER.equals(purpose)) {
            if (m != null) {
                return error("E01_PHONE_EXIST", "该手机号已注册");
            }
        } else if (RESET.equals(purpose) || QUICK_LOGIN.equals(purpose)) {
            if (m == null) {
                return error("E01_MEMBER_NOT_EXIST", "该手机号尚未注册");
            }
        } else {
            return error("E01_PARAM_ERROR", "参数错误");
        }
        Sms sms = req.state().area(Sms.class);
        Code c = new Code();
        c.code = newCode();
        c.casualMemberId = req.state().nextId("C");
        sms.codes.put(phone + "|" + purpose, c);
        sms.last.put(phone, c.code);
        JSONObject data = new JSONObject(true);
        data.put("phone", phone);
        data.put("casualMemberId", c.casualMemberId);
        data.put("phoneVerificationCode", c.code);
        if (RESET.equals(purpose)) {
            data.put("memberId", m.memberId);
            data.put("thirdMemberCode", m.thirdMemberCode);
            data.put("storeCode", m.storeCode);
        }
        return ok(data);
    }

    /** URL_LOGINVERIFICATION: phone + SMS code (state 3). */
    JSONObject phoneVerificationLogin(Req req) {
        String phone = req.str("phone").trim();
        JSONObject wrong = checkCode(req, phone, QUICK_LOGIN);
        if (wrong != null) {
            return wrong;
        }
        Member m = req.state().memberByPhone(phone);
        if (m == null) {
            return error("E01_MEMBER_NOT_EXIST", "该手机号尚未注册");
        }
        return ok(startSession(m));
    }

    /** PHONEREGISTER: a new member from the SMS-checked phone, logged in at once. */
    JSONObject phoneRegister(Req req) {
        ShopState state = req.state();
        String phone = req.str("phone").trim();
        JSONObject wrong = checkCode(req, phone, REGISTER);
        if (wrong != null) {
            return wrong;
        }
        if (state.memberByPhone(phone) != null) {
            return error("E01_PHONE_EXIST", "该手机号已注册");
        }
        JSONObject store = state.store(req.str("storeId"));
        if (store == null) {
            return error("E01_PARAM_ERROR", "请选择门店");
        }
        Member m = new Member();
        m.memberId = state.nextMemberId();
        m.phone = phone;
        m.password = req.str("password");
        m.name = req.str("name");
        m.sex = req.str("sex");
        m.birthday = req.str("birthday");
        m.storeId = store.getString("id");
        m.storeCode = store.getString("storeCode");
        m.storeName = store.getString("name");
        m.code = String.format("29%011d", Long.parseLong(m.memberId));
        m.thirdMemberCode = "T" + m.memberId;
        m.flushCode = String.format("%08d", RANDOM.nextInt(100000000));
        state.members().add(m);
        return ok(startSession(m));
    }

    /** FORGETPSW: new password for the phone after its SMS code (state 1). */
    JSONObject updateMemberPassword(Req req) {
        String phone = req.str("phone").trim();
        JSONObject wrong = checkCode(req, phone, RESET);
        if (wrong != null) {
            return wrong;
        }
        Member m = req.state().memberByPhone(phone);
        if (m == null) {
            return error("E01_MEMBER_NOT_EXIST", "该手机号尚未注册");
        }
        if (req.str("password").isEmpty()) {
            return error("E01_PARAM_ERROR", "请输入新密码");
        }
        m.password = req.str("password");
        return ok(null);
    }

    /** PHONELOGOUT: ends the server session (the securityKey no longer passes). */
    JSONObject phonelogout(Req req) {
        req.member().securityKey = "";
        return ok(null);
    }

    /** USERINFOBYID / GETMEMBERMSG: the member's profile. */
    JSONObject getMemberByMemberId(Req req) {
        return ok(req.member().profile());
    }

    /**
     * GETSTORELISTDISTENCE: {storeList:[StoreBean]} nearest first, distance in metres. The register
     * screen sends 0,0 (no location): then distance is "-1" (unknown) and the seed order is kept.
     */
    JSONObject getStoreByDistance(Req req) {
        double lat = req.dbl("latitude", 0);
        double lng = req.dbl("longitude", 0);
        boolean known = lat != 0 || lng != 0;
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : req.state().stores()) {
            JSONObject b = new JSONObject(true);
            b.put("id", s.getString("id"));
            b.put("name", s.getString("name"));
            b.put("address", s.getString("address"));
            b.put("storeCode", s.getString("storeCode"));
            double d = ShopState.distanceMeters(lat, lng, s.getDoubleValue("lat"), s.getDoubleValue("lng"));
            b.put("distance", known ? String.valueOf(Math.round(d)) : "-1");
            list.add(b);
        }
        if (known) {
            list.sort((a, b) -> Long.compare(a.getLongValue("distance"), b.getLongValue("distance")));
        }
        JSONObject data = new JSONObject();
        data.put("storeList", list);
        return ok(data);
    }

    // ---------------------------------------------------------------- helpers

    /** A new securityKey for the member: {securityKey, memberId, flushCode}. */
    private static JSONObject startSession(Member m) {
        m.securityKey = UUID.randomUUID().toString().replace("-", "");
        JSONObject data = new JSONObject(true);
        data.put("securityKey", m.securityKey);
        data.put("memberId", m.memberId);
        data.put("flushCode", m.flushCode);
        return data;
    }

    /** Null when identifyingCode + casualMemberId match the code sent to phone for purpose (then it is used up). */
    private static JSONObject checkCode(Req req, String phone, String purpose) {
        Sms sms = req.state().area(Sms.class);
        Code c = sms.codes.get(phone + "|" + purpose);
        if (c == null || !c.casualMemberId.equals(req.str("casualMemberId"))) {
            return error("E01_CODE_ERROR", "请先获取验证码");
        }
        if (!c.code.equals(req.str("identifyingCode"))) {
            return error("E01_CODE_ERROR", "验证码错误");
        }
        sms.codes.remove(phone + "|" + purpose);
        return null;
    }

    private static String newCode() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }
}

package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Pattern;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * Accounts and the user's own settings: SMS codes, register, log in (password, SMS code, token
 * refresh, third-party id), password reset, phone change, account deletion, third-party links,
 * profile, state switches, membership status and push settings.
 * Result codes are the app's (base/utils/ResultCode): 202 no user, 203 wrong password, 206 no
 * physiological info yet, 207 no code, 208 wrong code, 209 code expired, 210 not registered,
 * 211 already registered, 212 bad format, 216 no account linked to a third-party id.
 */
final class AccountApi {

    private static final long CODE_TTL_MS = 5 * 60 * 1000L;
    private static final long VERIFIED_TTL_MS = 30 * 60 * 1000L;
    private static final Pattern PHONE = Pattern.compile("^\\+?\\d{5,15}$");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    /** Third-party login types of the app: 1 WeChat, 2 Weibo, 3 QQ, 4 Facebook. */
    private static final String[] THIRD_KEYS = {null, "wechatSid", "sinaSid", "qqSid", "facebookId"};

    private AccountApi() {
    }

    static void register(StubServer s) {
        Store store = s.store;
        // SMS codes
        s.mainOpen("POST", "veri/getCodeV3", r -> issueCode(store, r));
        s.mainOpen("POST", "veri/getCode.json", r -> issueCode(store, r));
        s.mainOpen("POST", "veri/verifyCode.json", r -> {
            String name = accountName(r.json());
            int result = checkCode(store, name, codeOf(r.json(), name));
            return result == 200 ? ok() : fail(result, message(result));
        });
        s.main("POST", "veri/verifyChangePhoneCode.json", r -> changePhone(store, r));
        // register and log in
        s.mainOpen("POST", "login/registerSimple.json", r -> registerSimple(store, r));
        s.mainOpen("POST", "login-v3/login", r -> login(store, r));
        s.mainOpen("POST", "login", r -> loginOrAdmin(store, r));
        s.on("POST", StubServer.ROOT + "login", false, r -> loginOrAdmin(store, r));
        s.mainOpen("GET", "login/forgetPasswordForEmail.json", r -> forgetPasswordForEmail(store, r));
        s.mainOpen("POST", "login/resetPasswordByEmailOrPhone.json", r -> resetPassword(store, r));
        s.main("POST", "login/cancellation-account", r -> {
            r.account.addProperty("deleted", true);
            r.account.addProperty("deletedAt", System.currentTimeMillis() / 1000L);
            return ok();
        });
        s.main("POST", "login/bondThirdPartyAccount.json", r -> bindThirdParty(store, r));
        s.main("POST", "login/deleteThirdPartyAccount.json", r -> {
            int type = (int) Json.num(r.json(), 0, "thirdType");
            JsonObject third = Json.objIn(r.account, "third");
            if (type > 0 && type < THIRD_KEYS.length) {
                third.remove(THIRD_KEYS[type]);
                if (type == 1) {
                    third.remove("wechatUnionId");
                }
            }
            return ok();
        });
        s.main("GET", "api/user-info/login-info", r -> ok(loginInfo(r.account)));
        s.main("DELETE", "api/user-info/unbind-relatives", r -> {
            Json.objIn(r.account, "settings").remove("wechatHusband");
            return ok();
        });
        // profile
        s.main("POST", "user/modifyNickName.json", r -> {
            String nick = Json.str(r.json(), "nickName");
            if (nick == null || nick.trim().isEmpty()) {
                return fail(273, message(273));
            }
            r.account.addProperty("nickName", nick.trim());
            Json.objIn(r.account, "profile").addProperty("nickName", nick.trim());
            return ok();
        });
        s.main("POST", "user/registerUserInfo.json", r -> {
            JsonObject profile = Json.objIn(r.account, "profile");
            Json.merge(profile, r.json(), "authToken", "isHealthInfoSynced", "isStateSynced");
            String nick = Json.str(r.json(), "nickName");
            if (nick != null && !nick.isEmpty()) {
                r.account.addProperty("nickName", nick);
            }
            return ok();
        });
        s.main("POST", "care/switchingStatus.json", r -> {
            long status = Json.num(r.json(), -1, "status", "state");
            if (status < 0) {
                return fail(350, message(350));
            }
            Json.objIn(r.account, "profile").addProperty("status", status);
            return ok(Json.of("status", status));
        });
        s.main("POST", "care/updateTempType.json", r -> {
            long type = Json.num(r.json(), -1, "tempType", "type");
            if (type < 0) {
                return fail(350, message(350));
            }
            Json.objIn(r.account, "profile").addProperty("tempType", type);
            return ok(Json.of("tempType", type));
        });
        s.main("POST", "care/switchFamAlStatus.json", r -> {
            Json.objIn(r.account, "profile").addProperty("famAlStatus", Json.num(r.json(), 0, "famAlStatus"));
            return ok();
        });
        s.main("POST", "care/switchPregAlStatus.json", r -> {
            Json.objIn(r.account, "profile").addProperty("pregAlStatus", Json.num(r.json(), 0, "pregAlStatus"));
            return ok();
        });
        s.main("POST", "care/updateTaskID.json", r -> {
            JsonElement ids = Json.get(r.json(), "taskIDs", "taskIds", "tasks");
            if (ids != null) {
                Json.objIn(r.account, "profile").addProperty("taskIDs", ids.isJsonPrimitive() ? ids.getAsString() : ids.toString());
            }
            return ok();
        });
        // membership and status
        s.main("GET", "api/v2/user/status", r -> ok(userStatus(r.account)));
        // push and reminder settings
        s.main("GET", "api/v2/user-setting/snackbar", r -> ok(pushSettings(r.account)));
        s.main("POST", "api/v2/user-setting/snackbar", r -> {
            JsonObject settings = Json.objIn(Json.objIn(r.account, "settings"), "push");
            for (JsonObject item : items(r.json(), "settings", "pushSettings", "list", "data")) {
                String key = Json.str(item, "pushSettingKey");
                if (key != null) {
                    settings.add(key, item.deepCopy());
                }
            }
            return ok();
        });
        s.main("GET", "api/v2/timer-push", r -> {
            String source = r.param("source");
            JsonArray list = new JsonArray();
            JsonObject timers = Json.objIn(Json.objIn(r.account, "settings"), "timers");
            for (Map.Entry<String, JsonElement> entry : timers.entrySet()) {
                JsonObject timer = entry.getValue().getAsJsonObject();
                if (source == null || source.isEmpty() || source.equals(Json.str(timer, "source"))) {
                    list.add(timer.deepCopy());
                }
            }
            return ok(list);
        });
        s.main("POST", "api/v2/timer-push", r -> {
            JsonObject timers = Json.objIn(Json.objIn(r.account, "settings"), "timers");
            for (JsonObject item : items(r.json(), "timers", "list", "data")) {
                String key = Json.strOr(item, "source", "") + "/" + Json.strOr(item, "event", "") + "/" + Json.strOr(item, "recurrence", "0");
                timers.add(key, item.deepCopy());
            }
            return ok();
        });
        // the app reads the switch from the code: 200 on, 294 off
        s.main("POST", "user/checkUserSettingWechatStatus.json", r -> {
            long on = Json.num(Json.objIn(r.account, "profile"), 0, "wechatServiceSwitch");
            JsonObject status = Json.of("wechatServiceSwitch", on,
                    "wechatUnionId", Json.str(Json.objIn(r.account, "third"), "wechatUnionId"),
                    "follow", 0);
            return on == 1 ? ok(status) : fail(294, "wechat service switch off", status);
        });
        s.main("POST", "user/operateWechatServiceSwitch.json", r -> {
            long on = Json.num(r.json(), 0, "wechatServiceSwitch");
            Json.objIn(r.account, "profile").addProperty("wechatServiceSwitch", on);
            return ok(Json.of("wechatServiceSwitch", on));
        });
    }

    // ----- codes -----

    private static Object issueCode(Store store, Req r) {
        JsonObject body = r.json();
        String name = accountName(body);
        if (name == null || name.isEmpty()) {
            return fail(350, message(350));
        }
        name = Store.normalizeAccount(name);
        if (!PHONE.matcher(name).matches() && !EMAIL.matcher(name).matches()) {
            return fail(name.contains("@") ? 213 : 212, message(name.contains("@") ? 213 : 212));
        }
        int type = typeOf(body);
        boolean exists = store.accountByName(name) != null;
        // 1 register and 7 a new phone for an account need a free number; 2 password reset and
        // 6 the current phone need a registered one. Other uses (3 log in, 5 service) take any.
        if ((type == 1 || type == 7) && exists) {
            return fail(211, message(211));
        }
        if ((type == 2 || type == 6) && !exists) {
            return fail(210, message(210));
        }
        String code = store.newSmsCode();
        store.sms().add(name, Json.of("code", code, "issued", System.currentTimeMillis(), "type", type));
        System.out.println("stubserver: SMS code for " + name + " is " + code);
        return ok();
    }

    /** Checks and uses up a code; returns 200 or the app's code for what is wrong. */
    private static int checkCode(Store store, String name, String code) {
        name = Store.normalizeAccount(name);
        if (name == null) {
            return 350;
        }
        JsonObject entry = Json.obj(store.sms(), name);
        if (entry == null || (entry.has("used") && entry.get("used").getAsBoolean())) {
            return 207;
        }
        if (code == null || code.isEmpty()) {
            return 207;
        }
        if (System.currentTimeMillis() - Json.num(entry, 0, "issued") > CODE_TTL_MS) {
            entry.addProperty("used", true);
            return 209;
        }
        if (!code.trim().equals(Json.str(entry, "code"))) {
            return 208;
        }
        entry.addProperty("used", true);
        JsonObject verified = Json.objIn(store.root, "verified");
        verified.addProperty(name, System.currentTimeMillis());
        return 200;
    }

    /** True when the name's code was checked within the last half hour; the mark is used up. */
    private static boolean takeVerified(Store store, String name) {
        JsonObject verified = Json.objIn(store.root, "verified");
        String key = Store.normalizeAccount(name);
        long at = Json.num(verified, 0, key);
        verified.remove(key);
        return at > 0 && System.currentTimeMillis() - at <= VERIFIED_TTL_MS;
    }

    private static Object changePhone(Store store, Req r) {
        String name = accountName(r.json());
        int result = checkCode(store, name, codeOf(r.json(), name));
        if (result != 200) {
            return fail(result, message(result));
        }
        takeVerified(store, name);
        JsonObject other = store.accountByName(name);
        if (other != null && other != r.account) {
            return fail(211, message(211));
        }
        r.account.addProperty("phone", Store.normalizeAccount(name));
        return ok();
    }

    // ----- register / log in -----

    private static Object registerSimple(Store store, Req r) {
        JsonObject body = r.json();
        String name = Store.normalizeAccount(Json.str(body, "emailOrPhone"));
        String password = Json.str(body, "password");
        if (name == null || name.isEmpty()) {
            return fail(350, message(350));
        }
        if (!PHONE.matcher(name).matches() && !EMAIL.matcher(name).matches()) {
            return fail(name.contains("@") ? 213 : 212, message(name.contains("@") ? 213 : 212));
        }
        if (store.accountByName(name) != null) {
            return fail(211, message(211));
        }
        if (!takeVerified(store, name)) {
            return fail(207, message(207));
        }
        JsonObject account = store.createAccount(name, password);
        int type = (int) Json.num(body, 0, "resigterSimpleType", "registerSimpleType");
        linkThirdParty(account, type, Json.str(body, "serviceID"), Json.str(body, "wechatUnionId"));
        String token = store.issueToken(account, Json.str(body, "phoneID"));
        JsonObject vip = Json.objIn(account, "vip");
        JsonObject answer = ok(Json.of("endTime", Json.num(vip, 0, "endTime"), "presentMonth", 0,
                "vipStatus", Json.num(vip, 0, "status")));
        answer.addProperty("authToken", token);
        answer.addProperty("userId", Json.str(account, "userId"));
        answer.addProperty("nickName", Json.str(account, "nickName"));
        return answer;
    }

    /** "login" takes the admin login (username/password of the vendor's staff) or a LoginReq. */
    private static Object loginOrAdmin(Store store, Req r) {
        JsonObject body = r.json();
        if (body.has("username") || body.has("shecareUsername") || body.has("ycId")) {
            return adminLogin(store, body);
        }
        return login(store, r);
    }

    /**
     * A member of the vendor's staff (the store's "staff", added by StubServer.addStaff) logs in
     * as a user, named by phone or by user id: a token of that user on the user's own device. A
     * login that names no user (the fam build's batch) is the account of the staff name itself.
     */
    private static Object adminLogin(Store store, JsonObject body) {
        JsonObject staff = Json.obj(Json.objIn(store.root, "staff"), Json.strOr(body, "username", ""));
        String password = Json.str(body, "password");
        if (staff == null || password == null || !password.equalsIgnoreCase(Json.strOr(staff, "password", ""))) {
            return fail(203, message(203));
        }
        String ycId = Json.str(body, "ycId");
        String user = Json.strOr(body, "shecareUsername", "");
        JsonObject account = ycId != null && !ycId.isEmpty() ? store.accountById(ycId)
                : store.accountByName(user.isEmpty() ? Json.str(body, "username") : user);
        if (account == null || Store.isDeleted(account)) {
            return fail(202, message(202));
        }
        String token = store.issueToken(account, Json.str(account, "device"));
        JsonObject data = Json.of("shecareToken", token, "phone", Json.str(account, "phone"));
        return hasProfile(account) ? ok(data) : fail(206, message(206), data);
    }

    private static Object login(Store store, Req r) {
        JsonObject body = r.json();
        String name = Store.normalizeAccount(Json.str(body, "emailOrPhone"));
        String password = Json.str(body, "password");
        String code = Json.str(body, "verifyCode");
        String oldToken = Json.str(body, "authToken");
        String serviceId = Json.str(body, "serviceID");
        String unionId = Json.str(body, "wechatUnionId");
        String carrierToken = Json.str(body, "token");
        int thirdType = (int) Json.num(body, 0, "thirdType");
        String device = Json.str(body, "phoneID");
        JsonObject account = null;

        if (name != null && !name.isEmpty() && code != null && !code.isEmpty()) {
            // log in (or bind a third-party id) with an SMS code; an unknown phone is registered
            int result = checkCode(store, name, code);
            if (result != 200) {
                return fail(result, message(result));
            }
            takeVerified(store, name);
            account = store.accountByName(name);
            if (account == null) {
                account = store.createAccount(name, password);
            }
            linkThirdParty(account, thirdType, serviceId, unionId);
        } else if (name != null && !name.isEmpty() && password != null && !password.isEmpty()) {
            account = store.accountByName(name);
            if (account == null) {
                return fail(202, message(202));
            }
            if (!password.equalsIgnoreCase(Json.strOr(account, "password", ""))) {
                return fail(203, message(203));
            }
        } else if (name != null && !name.isEmpty() && oldToken != null && !oldToken.isEmpty()) {
            // token refresh: the account's own token, expired or not, gets a new one
            JsonObject t = Json.obj(store.tokens(), oldToken);
            account = store.accountByName(name);
            if (account == null) {
                return fail(10003, message(10003));
            }
            if (t == null || !Json.str(account, "userId").equals(Json.str(t, "userId"))) {
                return fail(203, message(203));
            }
            t.addProperty("expired", true);
            // a refreshed token stays on the device of the token it replaces
            device = Json.str(t, "device");
        } else if ((serviceId != null && !serviceId.isEmpty()) || (unionId != null && !unionId.isEmpty())) {
            account = store.accountByThirdParty(unionId);
            if (account == null) {
                account = store.accountByThirdParty(serviceId);
            }
            if (account == null) {
                return fail(216, message(216));
            }
        } else if (carrierToken != null && !carrierToken.isEmpty()) {
            // the carrier's one-click token cannot be checked here
            return fail(423, message(423));
        } else {
            return fail(350, message(350));
        }
        String previousDevice = Json.strOr(account, "device", "");
        String token = store.issueToken(account, device);
        JsonObject data = Json.of("authToken", token, "taskVersion", 0, "startVersion", 0,
                "emailOrPhone", Json.str(account, "phone"),
                "isDeviceChanged", String.valueOf(!previousDevice.isEmpty() && device != null && !previousDevice.equals(device)),
                "nickName", Json.str(account, "nickName"), "userId", Json.str(account, "userId"));
        if (!hasProfile(account)) {
            return fail(206, message(206), data);
        }
        return ok(data);
    }

    static boolean hasProfile(JsonObject account) {
        JsonObject profile = Json.obj(account, "profile");
        return profile != null && profile.has("status");
    }

    private static Object forgetPasswordForEmail(Store store, Req r) {
        String email = r.param("email");
        if (email == null || !EMAIL.matcher(email.trim()).matches()) {
            return fail(213, message(213));
        }
        if (store.accountByName(email) == null) {
            return fail(210, message(210));
        }
        // The mail cannot be sent from here: the code is kept like an SMS code.
        String code = store.newSmsCode();
        store.sms().add(Store.normalizeAccount(email), Json.of("code", code, "issued", System.currentTimeMillis(), "type", 2));
        System.out.println("stubserver: reset code for " + email + " is " + code);
        return ok();
    }

    private static Object resetPassword(Store store, Req r) {
        JsonObject body = r.json();
        String name = Json.str(body, "emailOrPhone");
        String password = Json.str(body, "password", "newPassword");
        JsonObject account = store.accountByName(name);
        if (account == null) {
            return fail(210, message(210));
        }
        String code = Json.str(body, "verifyCode", "code");
        if (code != null && !code.isEmpty()) {
            int result = checkCode(store, name, code);
            if (result != 200) {
                return fail(result, message(result));
            }
        }
        if (!takeVerified(store, name)) {
            return fail(207, message(207));
        }
        if (password == null || password.isEmpty()) {
            return fail(350, message(350));
        }
        account.addProperty("password", password);
        return ok();
    }

    private static Object bindThirdParty(Store store, Req r) {
        JsonObject body = r.json();
        int type = (int) Json.num(body, 0, "thirdType");
        String id = Json.str(body, "thirdAccount", "serviceID");
        String unionId = Json.str(body, "wechatUnionId");
        JsonObject other = store.accountByThirdParty(unionId != null ? unionId : id);
        if (other != null && other != r.account) {
            return fail(276, message(276));
        }
        if (type <= 0 || type >= THIRD_KEYS.length || id == null || id.isEmpty()) {
            return fail(352, message(352));
        }
        linkThirdParty(r.account, type, id, unionId);
        JsonObject vip = Json.objIn(r.account, "vip");
        return ok(Json.of("endTime", Json.num(vip, 0, "endTime"), "presentMonth", 0, "vipStatus", Json.num(vip, 0, "status")));
    }

    private static void linkThirdParty(JsonObject account, int type, String id, String unionId) {
        JsonObject third = Json.objIn(account, "third");
        if (type > 0 && type < THIRD_KEYS.length && id != null && !id.isEmpty()) {
            third.addProperty(THIRD_KEYS[type], id);
        }
        if (unionId != null && !unionId.isEmpty()) {
            third.addProperty("wechatUnionId", unionId);
        }
    }

    // ----- answers built from the account -----

    private static JsonObject loginInfo(JsonObject account) {
        String phone = Json.strOr(account, "phone", "");
        JsonObject third = Json.objIn(account, "third");
        JsonArray settings = new JsonArray();
        for (JsonElement e : pushSettings(account)) {
            settings.add(e);
        }
        return Json.of("wechatUnionId", Json.str(third, "wechatUnionId"), "wechatSid", Json.str(third, "wechatSid"),
                "wechatNickname", null, "countCouponAvailable", 0,
                "email", phone.contains("@") ? phone : null, "phoneNumber", phone.contains("@") ? null : phone,
                "ycId", Json.str(account, "userId"), "wechatHusband", Json.objIn(account, "settings").has("wechatHusband") ? 1 : 0,
                "userPushSettings", settings, "wechatHusbandInfo", new JsonArray());
    }

    static JsonArray pushSettings(JsonObject account) {
        JsonArray list = new JsonArray();
        JsonObject push = Json.objIn(Json.objIn(account, "settings"), "push");
        for (Map.Entry<String, JsonElement> entry : push.entrySet()) {
            list.add(entry.getValue().deepCopy());
        }
        return list;
    }

    /** The membership and status block (AppConfigInfoResp.Data): not VIP unless set by a test. */
    static JsonObject userStatus(JsonObject account) {
        JsonObject vip = Json.objIn(account, "vip");
        long status = Json.num(vip, 0, "status");
        long endTime = Json.num(vip, 0, "endTime");
        String userId = Json.str(account, "userId");
        JsonArray newVips = new JsonArray();
        if (status == 1) {
            newVips.add(Json.of("vipType", 1, "scanStatus", 0, "status", 1, "endTime", endTime,
                    "createTime", Json.num(vip, 0, "createTime"), "userId", userId));
        }
        JsonObject profile = Json.objIn(account, "profile");
        JsonObject shecare = Json.of("shecareIsAutoSync", 1, "shecareIsReminderHcg", false, "shecareIsReminderLh", false,
                "shecareTempType", Json.num(profile, 1, "tempType"),
                "shecareCourseThermometer", Json.num(profile, 0, "courseThermometer"),
                "shecarePhysiologyStatus", Json.num(profile, 0, "status"),
                "shecareConfinementStart", 0, "shecareConfinementEnd", 0,
                "shecareMenstrualLen", Json.num(profile, 0, "mensesLen"),
                "shecarePeriodLen", Json.num(profile, 0, "periodLen"),
                "shecarePolycysticTime", null,
                "shecareHealthContidion", Json.num(profile, 0, "healthConditions"),
                "shecareAlgorithmDataVersion", Json.num(profile, 0, "algorithmDataVersion"),
                "shecarePeriodLenMax", Json.num(profile, 0, "periodLenMax"),
                "regisStatus", hasProfile(account) ? 1 : 0, "shecarePhoneLanguage", 0, "userId", userId,
                "shecareIsBindingThermometer", RecordApi.hasBoundHardware(account) ? 1 : 0);
        return Json.of("vip", Json.of("endTime", endTime, "score", Json.num(vip, 0, "score"), "status", status, "userId", userId),
                "userRightsVos", new JsonArray(), "registerDate", Json.num(account, 0, "registerDate"),
                "shecare", shecare, "flag", 0, "kefuFlag", 0, "newVips", newVips, "salesFlag", 0,
                "youyunshiDutuCount", 0, "pregnancyCouchServiceCount", 0, "appUserFlpVip", null,
                "ycId", userId, "userGroupId", 0, "pregUnLockFlag", 0, "shecareGroup", 0, "psychology", 0,
                "masterFlag", 0, "firstFlag", 0, "answerTime", 0, "hcgReadFlag", 0, "masterType", 0,
                "baseMasterFlag", 0, "qwFriendGroup", 0, "yunmaGroup", 0);
    }

    // ----- lenient reading of request models -----

    /** The account name of a request, whatever the request model calls it. */
    static String accountName(JsonObject j) {
        String v = Json.str(j, "emailOrPhone", "phone", "phoneNumber", "mobile", "userName", "username",
                "account", "email", "phoneNum", "name", "tel");
        if (v != null) {
            return v.trim();
        }
        for (Map.Entry<String, JsonElement> e : j.entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()) {
                String s = e.getValue().getAsString().trim();
                if (!"authToken".equals(e.getKey()) && (EMAIL.matcher(s).matches() || s.matches("^\\+?\\d{7,15}$"))) {
                    return s;
                }
            }
        }
        return null;
    }

    /** The SMS code of a request: a named field, else a 4-6 digit string that is not the name. */
    static String codeOf(JsonObject j, String name) {
        String v = Json.str(j, "verifyCode", "code", "validateCode", "captcha", "smsCode", "veriCode", "verificationCode");
        if (v != null) {
            return v.trim();
        }
        for (Map.Entry<String, JsonElement> e : j.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                String s = e.getValue().getAsString().trim();
                if (s.matches("^\\d{4,6}$") && !s.equals(name)) {
                    return s;
                }
            }
        }
        return null;
    }

    /** The use of a code request (1 register, 2 reset, 3 log in, 6 current phone, 7 new phone). */
    static int typeOf(JsonObject j) {
        long v = Json.num(j, Long.MIN_VALUE, "type", "simpleType", "codeType", "veriType", "sendType", "useType",
                "resigterSimpleType", "registerSimpleType", "source");
        if (v != Long.MIN_VALUE) {
            return (int) v;
        }
        for (Map.Entry<String, JsonElement> e : j.entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isNumber()) {
                return e.getValue().getAsInt();
            }
        }
        return 0;
    }

    /** Objects of a list field, or the body itself when it carries no list. */
    static java.util.List<JsonObject> items(JsonObject body, String... names) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        JsonArray list = Json.arr(body, names);
        if (list != null) {
            for (JsonElement e : list) {
                if (e.isJsonObject()) {
                    out.add(e.getAsJsonObject());
                }
            }
        } else {
            out.add(body);
        }
        return out;
    }

    static String message(int code) {
        switch (code) {
            case 202: return "user does not exist";
            case 203: return "wrong password";
            case 206: return "no physiological information set";
            case 207: return "no verification code";
            case 208: return "wrong verification code";
            case 209: return "verification code expired";
            case 210: return "e-mail or phone not registered";
            case 211: return "e-mail or phone already registered";
            case 212: return "phone format incorrect";
            case 213: return "e-mail format incorrect";
            case 216: return "no account linked to this third-party id";
            case 273: return "user name empty or repeated";
            case 276: return "third-party id already linked to another account";
            case 350: return "request lacks required information";
            case 352: return "invalid third-party registration";
            case 423: return "one-click login cannot be authorised here";
            case 10003: return "user does not exist";
            default: return "error " + code;
        }
    }
}

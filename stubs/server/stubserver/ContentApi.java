package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * The rest of the app's server: activity sign-ups and the 30-day temperature plan (computed from
 * the account's own temperatures), messages, push ids, statistics and their access token, app
 * and firmware versions, invite codes, comments, the fetal-monitor rental service, and the
 * endpoints that serve editorial content (articles, videos, banners, ads), which this server has
 * none of: they answer with empty lists or no data. Membership codes and free memberships are
 * billing: they are refused.
 */
final class ContentApi {

    private static final int PLAN_DAYS = 30;
    private static final int TEMP_PLAN_TYPE = 21;

    private ContentApi() {
    }

    static void register(StubServer s) {
        Store store = s.store;
        registerActivities(s, store);
        registerMessages(s, store);
        registerStatistics(s, store);
        registerVersions(s);
        registerMembership(s);
        registerMonitorService(s, store);
        registerSocial(s, store);
        registerEditorial(s);
    }

    // ----- activity sign-ups and the temperature plan -----

    private static JsonObject signups(JsonObject account) {
        return RecordApi.collection(account, "activities");
    }

    private static JsonObject signUp(JsonObject account, long type, long sign, String activationId) {
        long now = System.currentTimeMillis() / 1000L;
        String key = String.valueOf(type);
        JsonObject old = Json.obj(signups(account), key);
        JsonObject entry = Json.of("activationId", activationId != null ? activationId
                        : old != null ? Json.str(old, "activationId") : java.util.UUID.randomUUID().toString().replace("-", ""),
                "activeSign", sign, "activeType", type, "deleted", 0, "disabled", 0, "genType", 0,
                "gmtCreateTime", old != null ? Json.num(old, now, "gmtCreateTime") : now, "gmtUpdateTime", now,
                "isLastData", true, "userId", Json.str(account, "userId"));
        signups(account).add(key, entry);
        return entry;
    }

    private static void registerActivities(StubServer s, Store store) {
        s.main("POST", "active/v3/sign", r -> {
            long type = Json.num(r.json(), -1, "activeType");
            if (type < 0) {
                return fail(350, AccountApi.message(350));
            }
            signUp(r.account, type, Json.num(r.json(), 1, "activeSign"), null);
            return ok();
        });
        s.main("POST", "active/v3/multy-sign", r -> {
            long type = Json.num(r.json(), -1, "activeType");
            if (type < 0) {
                return fail(350, AccountApi.message(350));
            }
            JsonObject entry = signUp(r.account, type, Json.num(r.json(), 1, "activeSign"), Json.str(r.json(), "activationId"));
            if (type == TEMP_PLAN_TYPE) {
                Json.objIn(r.account, "settings").addProperty("tempPlanStart", dayStart(System.currentTimeMillis()));
            }
            return ok(entry.deepCopy());
        });
        s.main("GET", "active/v3/multy-sign", r -> {
            JsonArray list = new JsonArray();
            String type = r.param("activeType");
            for (Map.Entry<String, JsonElement> e : signups(r.account).entrySet()) {
                if (type == null || type.equals(e.getKey())) {
                    list.add(e.getValue().deepCopy());
                }
            }
            return ok(list);
        });
        s.main("GET", "active/v3/status", r -> {
            JsonObject entry = Json.obj(signups(r.account), String.valueOf(r.param("activeType")));
            return ok(entry == null ? null : entry.deepCopy());
        });
        s.main("GET", "api/v2/user/ten-month-status", r -> {
            JsonObject entry = Json.obj(signups(r.account), "1");
            return ok(entry == null ? null : entry.deepCopy());
        });
        s.main("GET", "active/v3/bbt-test-plan-status", r -> ok(planStatus(r.account)));
        s.main("GET", "active/v3/bbt-test-plan-reset", r -> {
            Json.objIn(r.account, "settings").addProperty("tempPlanStart", dayStart(System.currentTimeMillis()));
            signUp(r.account, TEMP_PLAN_TYPE, 1, java.util.UUID.randomUUID().toString().replace("-", ""));
            return ok();
        });
        s.main("GET", "active/v3/share-bbt-test-plan", r -> {
            JsonObject settings = Json.objIn(r.account, "settings");
            settings.addProperty("tempPlanShares", Json.num(settings, 0, "tempPlanShares") + 1);
            return ok();
        });
        s.main("GET", "active/v3/test-temp-report", r -> ok(planReport(r.account)));
        s.main("POST", "active/v3/test-bbt-timely-feedback", r -> ok(bbtFeedback(r.json())));
        s.main("GET", "active/v3/test-temp-recommend-article", r -> ok(new JsonArray()));
        s.main("GET", "active/v3/shecare-statistic", r -> ok(null));
        s.main("POST", "active/v3/exchange-pre-prag-course", r -> fail(260, "no such exchange code"));
    }

    /**
     * Feedback on the latest day's BBT (the day's temperature marked isBbt) against the average of
     * the six BBT days before it: a rise of 0.2 °C (0.36 °F) or more is reported as a rise.
     */
    private static JsonArray bbtFeedback(JsonObject body) {
        JsonArray out = new JsonArray();
        JsonArray records = Json.arr(body, "btrecords");
        if (records == null) {
            return out;
        }
        List<String> days = new java.util.ArrayList<>();
        List<Double> values = new java.util.ArrayList<>();
        for (JsonElement e : records) {
            JsonObject record = e.getAsJsonObject();
            JsonArray temps = Json.arr(record, "temperatures");
            if (temps == null) {
                continue;
            }
            for (JsonElement t : temps) {
                JsonObject temp = t.getAsJsonObject();
                double value = Json.dbl(temp, 0, "temperature");
                if (Json.num(temp, 0, "isBbt") == 1 && value > 0) {
                    days.add(Json.strOr(record, "recordDate", ""));
                    values.add(value);
                    break;
                }
            }
        }
        if (values.isEmpty()) {
            return out;
        }
        int last = values.size() - 1;
        double today = values.get(last);
        String day = days.get(last);
        int from = Math.max(0, last - 6);
        if (last == from) {
            out.add(Json.of("messageId", "bbt-" + day, "message", String.format("BBT %.2f recorded.", today),
                    "pop", false, "priority", 0, "feedAction", null));
            return out;
        }
        double sum = 0;
        for (int i = from; i < last; i++) {
            sum += values.get(i);
        }
        double average = sum / (last - from);
        double rise = today > 50 ? 0.36 : 0.2;
        boolean risen = today - average >= rise;
        out.add(Json.of("messageId", "bbt-" + day,
                "message", risen ? String.format("BBT %.2f is %.2f above the average of the days before (%.2f): a rise.", today, today - average, average)
                        : String.format("BBT %.2f recorded; the days before average %.2f.", today, average),
                "pop", risen, "priority", risen ? 1 : 0, "feedAction", null));
        return out;
    }

    /** Days (yyyy-MM-dd) on which the account has a temperature, with the measuring times. */
    private static TreeMap<String, JsonArray> temperatureDays(JsonObject account) {
        TreeMap<String, JsonArray> days = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : RecordApi.collection(account, RecordApi.SIGNS).entrySet()) {
            JsonArray temps = Json.arr(e.getValue().getAsJsonObject(), "temperatures");
            if (temps == null) {
                continue;
            }
            for (JsonElement t : temps) {
                JsonObject temp = t.getAsJsonObject();
                String date = Json.str(temp, "temperatureDate");
                if (Json.num(temp, 0, "deleted") != 0 || date == null || date.length() < 10) {
                    continue;
                }
                days.computeIfAbsent(date.substring(0, 10), k -> new JsonArray()).add(date);
            }
        }
        return days;
    }

    private static long dayStart(long millis) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            return f.parse(f.format(new Date(millis))).getTime() / 1000L;
        } catch (Exception e) {
            return millis / 1000L;
        }
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000L));
    }

    private static long planStart(JsonObject account) {
        JsonObject settings = Json.objIn(account, "settings");
        long start = Json.num(settings, 0, "tempPlanStart");
        if (start == 0) {
            JsonObject entry = Json.obj(signups(account), String.valueOf(TEMP_PLAN_TYPE));
            start = entry != null ? dayStart(Json.num(entry, 0, "gmtCreateTime") * 1000L) : 0;
        }
        return start;
    }

    /** The plan's progress, counted from the temperatures the account has synced. */
    private static JsonObject planStatus(JsonObject account) {
        long start = planStart(account);
        if (start == 0) {
            return null;
        }
        TreeMap<String, JsonArray> days = temperatureDays(account);
        long today = dayStart(System.currentTimeMillis());
        int elapsed = (int) ((today - start) / 86400L) + 1;
        JsonArray finishDays = new JsonArray();
        for (int i = 0; i < Math.min(elapsed, PLAN_DAYS); i++) {
            String d = day(start + i * 86400L);
            if (days.containsKey(d)) {
                finishDays.add(d);
            }
        }
        int streak = 0;
        for (long t = today; t >= start; t -= 86400L) {
            if (!days.containsKey(day(t))) {
                if (t == today) {
                    continue;
                }
                break;
            }
            streak++;
        }
        boolean todayDone = days.containsKey(day(today));
        return Json.of("bbtDays", finishDays.size(), "continueDays", streak,
                "leftDays", Math.max(0, PLAN_DAYS - elapsed), "startTime", start, "sumDays", PLAN_DAYS,
                "leftFinishDays", Math.max(0, PLAN_DAYS - finishDays.size()),
                "todayFinishCount", todayDone ? days.get(day(today)).size() : 0, "todayFinishFlag", todayDone ? 1 : 0,
                "finishAvatars", new JsonArray(), "finishDays", finishDays);
    }

    /** The plan's report: days measured, longest run, measurements far from the usual hour. */
    private static JsonObject planReport(JsonObject account) {
        long start = planStart(account);
        if (start == 0) {
            return null;
        }
        TreeMap<String, JsonArray> days = temperatureDays(account);
        long end = start + (PLAN_DAYS - 1) * 86400L;
        int count = 0;
        int longest = 0;
        int run = 0;
        java.util.List<Integer> minutes = new java.util.ArrayList<>();
        for (long t = start; t <= end; t += 86400L) {
            JsonArray times = days.get(day(t));
            if (times == null) {
                run = 0;
                continue;
            }
            count++;
            run++;
            longest = Math.max(longest, run);
            String first = times.get(0).getAsString();
            if (first.length() >= 16) {
                minutes.add(Integer.parseInt(first.substring(11, 13)) * 60 + Integer.parseInt(first.substring(14, 16)));
            }
        }
        int exceptions = 0;
        if (!minutes.isEmpty()) {
            java.util.List<Integer> sorted = new java.util.ArrayList<>(minutes);
            java.util.Collections.sort(sorted);
            int median = sorted.get(sorted.size() / 2);
            for (int m : minutes) {
                if (Math.abs(m - median) > 60) {
                    exceptions++;
                }
            }
        }
        int score = Math.max(0, Math.min(100, count * 100 / PLAN_DAYS - exceptions * 2));
        return Json.of("avatar", null, "score", score, "startTime", day(start), "endTime", day(end), "bbtOv", 0,
                "testCount", count, "testTimeStudy", Json.num(Json.objIn(account, "profile"), 0, "courseThermometer") == 3 ? 1 : 0,
                "summary", count + " of " + PLAN_DAYS + " days measured", "phone", Json.str(account, "phone"),
                "maxContinueLength", longest, "timeExceptionCount", exceptions);
    }

    // ----- messages and pushes -----

    private static void registerMessages(StubServer s, Store store) {
        s.main("GET", "api/v2/message-center", r -> {
            JsonArray list = RecordApi.values(r.account, "messages");
            int unread = 0;
            for (JsonElement e : list) {
                if (Json.num(e.getAsJsonObject(), 0, "read_count") == 0) {
                    unread++;
                }
            }
            return ok(Json.of("messageList", list, "unreadImNumber", 0, "unread", unread));
        });
        s.main("POST", "message/addReadMessage.json", r -> {
            // the app sends {data: [{messageId, readCount, readDuration}]} for its unsynced reads
            for (JsonObject item : AccountApi.items(r.json(), "data")) {
                String id = Json.str(item, "messageId", "id", "messageKey");
                JsonObject message = id == null ? null : Json.obj(RecordApi.collection(r.account, "messages"), id);
                if (message != null) {
                    message.addProperty("read_count", Math.max(Json.num(message, 0, "read_count") + 1, Json.num(item, 0, "readCount")));
                    message.addProperty("read_duration", Json.num(message, 0, "read_duration") + Json.num(item, 0, "readDuration"));
                }
            }
            return ok();
        });
        s.main("POST", "message/updateRegisterPushId.json", r -> {
            Json.objIn(r.account, "settings").addProperty("pushRegisterId", Json.str(r.json(), "pushRegisterId", "registerId"));
            return ok();
        });
        // WeChat pushes cannot be sent from here: the request is kept and answered as queued
        StubServer.Handler wechat = r -> {
            JsonObject body = r.json().deepCopy();
            body.remove("authToken");
            body.addProperty("at", System.currentTimeMillis());
            RecordApi.collection(r.account, "wechatPushes").add(store.newId(), body);
            return ok(Json.of("sent", false, "queued", true));
        };
        s.main("POST", "mq/wechat/push", wechat);
        s.main("POST", "mq/wechat/push_husband", wechat);
        s.main("POST", "operation/increaseThermometerShareCount.json", r -> {
            JsonObject settings = Json.objIn(r.account, "settings");
            settings.addProperty("shareCount", Json.num(settings, 0, "shareCount") + 1);
            return ok(Json.of("shareCount", Json.num(settings, 0, "shareCount")));
        });
        s.main("POST", "operation/getOperationThermometerShareCopyWriterV2.json", r -> ok(null));
    }

    // ----- statistics and their access token -----

    private static void registerStatistics(StubServer s, Store store) {
        s.on("POST", StubServer.RBAC + "auth/apply-token", false, r -> {
            String token = store.newId();
            Json.objIn(store.root, "statTokens").addProperty(token, System.currentTimeMillis());
            return ok(token);
        });
        String[] events = {"statistics_common", "app-user-tag", "app-install", "app-activity-day"};
        for (String event : events) {
            s.on("PUT", StubServer.STATISTICS + "api/v1/statistics/" + event, false, r -> {
                String token = r.query.get("token");
                if (token == null || !Json.objIn(store.root, "statTokens").has(token)) {
                    return fail(403, "statistics token not issued by this server");
                }
                JsonObject body = r.json().deepCopy();
                body.addProperty("event", event);
                body.addProperty("at", System.currentTimeMillis());
                Json.objIn(store.root, "statistics").add(store.newId(), body);
                return ok();
            });
        }
        s.on("POST", StubServer.ROOT + "shecareFam/insertNewApi", false, r -> {
            JsonObject body = r.json().deepCopy();
            body.remove("authToken");
            Json.objIn(store.root, "famParams").add(store.newId(), body);
            return ok();
        });
        s.main("POST", "user/record-user-source", r -> {
            Json.objIn(r.account, "settings").add("userSource", withoutToken(r.json()));
            return ok(null);
        });
        s.main("POST", "lit-api/recom-doctor", r -> {
            Json.objIn(r.account, "settings").add("doctorSource", withoutToken(r.json()));
            return ok(null);
        });
        s.main("POST", "customer/abilityassess", r -> {
            RecordApi.collection(r.account, "abilityAssess").add(store.newId(), withoutToken(r.json()));
            return ok();
        });
    }

    private static JsonObject withoutToken(JsonObject o) {
        JsonObject copy = o.deepCopy();
        copy.remove("authToken");
        return copy;
    }

    // ----- versions: this server holds no app builds; a release's notice (published by
    // StubServer.publishRelease) is answered, its download is not served. Firmware images
    // published by StubServer.publishFirmware are answered and served -----

    private static void registerVersions(StubServer s) {
        s.mainOpen("GET", "api/v2/configure/app/upgrade", r -> {
            JsonObject release = Json.obj(s.store.root, "release");
            return ok(release == null ? null : release.deepCopy());
        });
        s.mainOpen("GET", "product/getNewVersionInfo.json", r -> ok(null));
        s.mainOpen("GET", "product/checkingFirmwareVersion.json", r -> fail(260, "no firmware on this server"));
        s.mainOpen("POST", "product/getFirmwareVersionV2.json", r -> {
            JsonObject body = r.json();
            JsonObject image = Json.obj(Json.obj(s.store.root, "firmware"),
                    Json.num(body, 0, "factory") + "-" + Json.num(body, 0, "firmwareGeneration"));
            return image == null ? fail(260, "no firmware on this server") : ok(image.deepCopy());
        });
        s.mainOpen("GET", "product/getFirmwareVersion.json", r -> fail(260, "no firmware on this server"));
    }

    // ----- membership: billing, never granted here -----

    private static void registerMembership(StubServer s) {
        s.main("POST", "api/v3/vip", r -> fail(260, "membership code not valid"));
        s.main("POST", "active/v3/exchange-yc-vip", r -> fail(260, "membership code not valid"));
        s.main("POST", "flpvip/free", r -> fail(260, "no free membership for this account"));
        s.main("GET", "api/v2/user/orderStatus1v1", r -> ok(Json.of("orderStatus1v1", 0)));
        s.main("GET", "api/v3/vip/polycystic-record", r -> ok(null));
        s.on("GET", StubServer.ROOT + "api/coupons/get-coupon", false, r -> ok(Json.of("subscribe", 0, "coupons", new JsonArray())));
    }

    // ----- the fetal-monitor rental service: devices registered to the account -----

    private static void registerMonitorService(StubServer s, Store store) {
        // A rented monitor is set up by the rental order, outside the app; the app only corrects
        // the renter's birthday and phone on it.
        s.main("POST", "chunwei/update-info", r -> {
            JsonObject body = withoutToken(r.json());
            String id = Json.str(body, "id");
            JsonObject device = null;
            for (Map.Entry<String, JsonElement> e : RecordApi.collection(r.account, "monitor").entrySet()) {
                if (id != null && id.equals(Json.str(e.getValue().getAsJsonObject(), "id"))) {
                    device = e.getValue().getAsJsonObject();
                }
            }
            if (device == null) {
                return fail(260, "no rented monitor with this id");
            }
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (!"id".equals(e.getKey()) && !e.getValue().isJsonNull()) {
                    device.add(e.getKey(), e.getValue());
                }
            }
            device.addProperty("updateTime", System.currentTimeMillis() / 1000L);
            return ok(null);
        });
        // each rented monitor with the service periods its orders bought (StubServer.rentMonitor)
        s.main("GET", "chunwei/get-monitor-info", r -> {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> e : RecordApi.collection(r.account, "monitor").entrySet()) {
                JsonObject device = e.getValue().getAsJsonObject().deepCopy();
                JsonArray services = Json.arr(device, "services");
                device.remove("services");
                JsonArray serviceInfo = new JsonArray();
                for (JsonElement service : services == null ? new JsonArray() : services) {
                    serviceInfo.add(serviceInfo(device, service.getAsJsonObject()));
                }
                list.add(Json.of("deviceInfo", device, "serviceInfo", serviceInfo));
            }
            return ok(list);
        });
    }

    /**
     * A service period of a rented monitor as the app reads it: its device and, unless the order
     * set one, its status from its dates (0 not begun, 1 in service, 3 past its end).
     */
    private static JsonObject serviceInfo(JsonObject device, JsonObject service) {
        JsonObject info = service.deepCopy();
        info.add("monitorInfoId", device.get("id"));
        info.add("serialNumber", device.get("serialNumber"));
        info.add("userId", device.get("userId"));
        if (!info.has("serviceStatus")) {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            String end = Json.strOr(info, "serviceEndTime", "");
            int status = now.compareTo(Json.strOr(info, "serviceStartTime", "")) < 0 ? 0
                    : end.isEmpty() || now.compareTo(end) <= 0 ? 1 : 3;
            info.addProperty("serviceStatus", status);
        }
        return info;
    }

    // ----- invites, comments, IM users, groups -----

    private static void registerSocial(StubServer s, Store store) {
        s.main("GET", "lit-api/recom-friend-code", r -> {
            long id = Json.num(r.account, 0, "userId");
            return ok(Json.of("code", Long.toString(id * 7919L + 12345L, 36).toUpperCase()));
        });
        s.main("POST", "api/v3/comments/send-comment-yc", r -> {
            JsonObject body = withoutToken(r.json());
            body.addProperty("at", System.currentTimeMillis());
            RecordApi.put(r.account, "comments", "commentId", body);
            return ok(null);
        });
        s.main("GET", "api/v3/comments/comment-yc-status", r -> {
            String type = r.param("commentType");
            int status = 0;
            for (Map.Entry<String, JsonElement> e : RecordApi.collection(r.account, "comments").entrySet()) {
                JsonObject c = e.getValue().getAsJsonObject();
                if (Json.num(c, 0, "deleted") == 0 && (type == null || type.equals(Json.str(c, "commentType")))) {
                    status = 1;
                }
            }
            return ok(Json.of("status", status));
        });
        s.main("GET", "api/v3/comments/quanjiatong-comment", r -> ok(new JsonArray()));
        s.on("POST", StubServer.ALI + "userAndroid/add", false, r -> {
            JsonObject users = Json.objIn(store.root, "imUsers");
            JsonArray ok = new JsonArray();
            for (JsonObject u : RecordApi.items(r, "userinfos", "users")) {
                String id = Json.str(u, "userid", "userId");
                if (id != null) {
                    users.add(id, u.deepCopy());
                    ok.add(id);
                }
            }
            JsonObject answer = StubServer.ok();
            answer.add("openim_users_add_response", Json.of("uid_succ", Json.of("string", ok), "fail_msg", new JsonObject(),
                    "uid_fail", new JsonObject()));
            return answer;
        });
        s.on("POST", StubServer.ALI + "userAndroid/get", false, r -> {
            String id = Json.str(r.json(), "userId", "userid", "userids");
            JsonObject user = id == null ? null : Json.obj(Json.objIn(store.root, "imUsers"), id);
            JsonArray infos = new JsonArray();
            if (user != null) {
                infos.add(user.deepCopy());
            }
            JsonObject answer = StubServer.ok();
            answer.add("openim_users_get_response", Json.of("userinfos", Json.of("userinfos", infos)));
            return answer;
        });
        // WeChat groups, official accounts and QR codes live outside this server: never joined
        s.main("POST", "api/open/v2/user/check-join-group", r -> fail(260, "not a member of the group"));
        s.main("GET", "api/v3/qywechat/check-jia-qun", r -> fail(260, "not a member of the group"));
        s.main("GET", "api/v3/qywechat/check-jia-yunma-qun", r -> fail(260, "not a member of the group"));
        s.main("GET", "api/user-info/follow", r -> ok(Json.of("subscribe", 0)));
        s.main("GET", "api/user-info/wechat-service-qrcode", r -> ok(null));
        s.mainOpen("GET", "configure/wechat_service_link_qrcode", r -> ok(null));
        s.main("GET", "api/check-prenancy-couch", r -> ok(Json.of("thermometer", RecordApi.hasBoundHardware(r.account) ? 1 : 0,
                "wechat", Json.of("wechatUnionId", Json.str(Json.objIn(r.account, "third"), "wechatUnionId")))));
        s.main("GET", "api/check-thermometer-prenancy-couch", r -> ok(Json.of("thermometer", RecordApi.hasBoundHardware(r.account) ? 1 : 0)));
        s.main("GET", "api/pop/prenancy-couch-value", r -> ok(0));
        s.main("GET", "customer-task-process/task", r -> ok(null));
    }

    // ----- editorial content: this server has none -----

    private static void registerEditorial(StubServer s) {
        StubServer.Handler noList = r -> ok(new JsonArray());
        StubServer.Handler noData = r -> ok(null);
        s.main("POST", "task/getAllTask.json", r -> ok(Json.of("userTask", new JsonArray(), "sysTask", new JsonArray())));
        s.main("POST", "recomda/getRandomRecomdationsV5.json", noData);
        s.main("GET", "api/v2/configure/coopen-v2", noList);
        s.main("POST", "user/functionConfig", r -> {
            JsonArray configs = Json.arr(s.store.root, "appConfigs");
            if (configs == null) {
                return ok(null);
            }
            // the app sends the upper-case MD5 of the config text it keeps: an unchanged config goes without data
            String md5 = FileApi.hex(MessageDigest.getInstance("MD5").digest(configs.toString().getBytes(StandardCharsets.UTF_8)));
            return ok(md5.equals(Json.str(r.json(), "configMd5")) ? null : configs.toString());
        });
        s.main("GET", "api/v3/vip/vip-config", noList);
        s.main("GET", "api/v3/vip/first-page-recom-article-v2", noList);
        s.main("GET", "api/v3/content-group/search-contents", noList);
        s.main("GET", "api/v3/content-group/second-groups", noList);
        s.main("GET", "api/v3/content-group/second-group-contents", noList);
        s.main("GET", "product/getVideosWithAppCover.json", noList);
        s.main("GET", "product/searchProductVideos.json", noList);
        s.on("GET", StubServer.INTERNAL + "api/v1/first-group/list-user", true, r -> {
            JsonArray groups = Json.arr(s.store.root, "videoGroups");
            return ok(Json.of("list", groups == null ? new JsonArray() : groups.deepCopy(), "prePragCourse", 0, "userCount", 0));
        });
        s.main("POST", "api/v3/pre-prag-article/get-content", noData);
        s.main("GET", "api/v3/pre-prag-article/get-baby-change-info", noData);
        s.main("GET", "api/v3/detector/plan", noData);
        s.on("GET", StubServer.ROOT + "api/threads.v2", false, r -> Json.of("Code", 200, "Message", "Success",
                "Data", Json.of("pageData", new JsonArray()), "code", 200, "message", "Success"));
    }
}

package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The fetal-monitor vendor's service, in its own envelope ({"status":1,"msg":...,"data":...}):
 * monitoring sessions uploaded and listed, their sound files kept, questions to a doctor, and a
 * plain stand-in for the doctor's reply and the AI report, both worked out from the uploaded heart
 * rate (baseline, accelerations, decelerations, movements). Replies come at once and say they are
 * a stand-in. None of the endpoints the SDK calls is encrypted; encrypt() gives the vendor's AES
 * form for the one reading path (NetsUtils.requestGetAES) that expects it.
 */
final class MonitorApi {

    static final String WTX = "/BabyheartServer/wtxApi/";
    static final String ASK = "/BabyheartServer/";
    private static final String DOCTOR = "Stand-in doctor";

    private MonitorApi() {
    }

    private static JsonObject ok(Object data) {
        return Json.of("status", 1, "msg", "success", "data", data);
    }

    private static JsonObject refuse(int status, String msg) {
        return Json.of("status", status, "msg", msg);
    }

    private static JsonObject monitor(Store store) {
        return Json.objIn(store.root, "monitor");
    }

    private static JsonObject records(Store store) {
        return Json.objIn(monitor(store), "records");
    }

    private static JsonObject users(Store store) {
        return Json.objIn(monitor(store), "users");
    }

    static void register(StubServer s) {
        Store store = s.store;
        StubServer.Handler upload = r -> uploadSession(store, r);
        s.on("POST", WTX + "advice/uploadAdviceData", false, upload);
        s.on("POST", WTX + "user/askdoctorForInside", false, upload);
        s.on("POST", WTX + "advice/uploadTaiyin", false, r -> {
            JsonObject record = Json.obj(records(store), String.valueOf(r.param("jianceId")));
            Req.Part part = r.part("taiyin") != null ? r.part("taiyin") : r.filePart();
            if (record == null) {
                return refuse(0, "no such monitoring record");
            }
            if (part == null || part.data.length == 0) {
                return refuse(0, "no sound file");
            }
            String key = "files/monitor/" + Json.str(record, "jianceId") + "/" + Store.safeName(part.fileName);
            store.putFile(key, part.fileName, "audio/wav", part.data);
            record.addProperty("soundUrl", StubServer.origin(r) + "/" + key);
            return Json.of("status", 1, "msg", "success", "state", 1);
        });
        s.on("GET", WTX + "advice/adviceInfoList", false, r -> {
            String userId = r.param("userId");
            int size = intParam(r, "pageSize", 10);
            int index = Math.max(1, intParam(r, "pageIndex", 1));
            List<JsonObject> mine = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : records(store).entrySet()) {
                JsonObject rec = e.getValue().getAsJsonObject();
                if (Json.num(rec, 0, "deleted") == 0 && userId != null && userId.equals(Json.str(rec, "userId"))) {
                    mine.add(rec);
                }
            }
            Collections.reverse(mine);
            int from = (index - 1) * size;
            if (from >= mine.size()) {
                return ok(null);
            }
            JsonArray page = new JsonArray();
            for (JsonObject rec : mine.subList(from, Math.min(mine.size(), from + size))) {
                page.add(listItem(rec));
            }
            return ok(page);
        });
        s.on("GET", WTX + "advice/adviceInfoDetail", false, r -> {
            JsonObject rec = Json.obj(records(store), String.valueOf(r.param("jianceId")));
            if (rec == null) {
                return refuse(0, "no such monitoring record");
            }
            JsonObject user = Json.obj(users(store), Json.strOr(rec, "userId", ""));
            return ok(Json.of("jianceId", Json.num(rec, 0, "jianceId"), "inside", Json.strOr(rec, "inside", "0"),
                    "status", Json.num(rec, 1, "status"), "jiancetime", Json.str(rec, "jiancetime"),
                    "jianceshichang", Json.str(rec, "jianceshichang"), "yunzhou", Json.str(rec, "yunzhou"),
                    "hospitalid", "0", "data", Json.str(rec, "data"), "tocoData", Json.str(rec, "tocoData"),
                    "picUrl", null, "showAi", 1, "linkManMobile", user == null ? null : Json.str(user, "linkManMobile"),
                    "workTime", "stand-in service: replies at once"));
        });
        s.on("GET", WTX + "advice/doctorReply", false, r -> {
            JsonObject rec = Json.obj(records(store), String.valueOf(r.param("jianceId")));
            if (rec == null) {
                return refuse(0, "no such monitoring record");
            }
            JsonObject question = Json.obj(rec, "question");
            JsonObject reply = Json.obj(rec, "reply");
            return ok(Json.of("questionInfo", question == null ? null : question.deepCopy(),
                    "doctorInfo", Json.of("name", DOCTOR, "headUrl", null, "office", "Obstetrics (stand-in)",
                            "hospitalName", "Stand-in hospital", "reply", reply == null ? "" : Json.str(reply, "text"),
                            "time", reply == null ? null : Json.str(reply, "time"))));
        });
        s.on("GET", WTX + "user/getLinkMobile/*", false, r -> {
            JsonObject user = Json.obj(users(store), lastSegment(r.path));
            return ok(Json.of("linkManMobile", user == null ? null : Json.str(user, "linkManMobile"),
                    "workTime", "stand-in service: replies at once"));
        });
        s.on("GET", WTX + "service/getInside/*", false, r -> {
            JsonObject user = Json.obj(users(store), lastSegment(r.path));
            String inside = r.param("inside");
            if (user != null && inside == null) {
                inside = Json.str(user, "inside");
            }
            return ok(Json.of("inside", "1".equals(inside) ? 1 : 0));
        });
        s.on("GET", WTX + "advice/findSNAndFuWei", false, r -> {
            JsonObject patient = patientById(store, r.param("userId"));
            String sn = patient == null ? null : Json.str(patient, "serialnum");
            if (sn == null || sn.isEmpty()) {
                return refuse(0, "no monitor registered to this user");
            }
            JsonObject user = Json.obj(users(store), Json.str(patient, "id"));
            return ok(Json.of("sn", sn, "fuweiType", 1, "inside", user == null ? "0" : Json.strOr(user, "inside", "0")));
        });
        s.on("POST", WTX + "advice/askDoctor", false, r -> ask(store, r, r.param("adviceId")));
        s.on("POST", "/advice_ai_judgment", false, r -> ask(store, r, r.param("adviceId")));
        s.on("POST", WTX + "user/askdoctor/*", false, r -> {
            JsonObject answer = ask(store, r, lastSegment(r.path));
            if (Json.num(answer, 0, "status") != 1) {
                return answer;
            }
            return Json.of("status", 1, "msg", "success", "data", "Your question was sent; the stand-in doctor has replied.");
        });
        s.on("POST", ASK + "app/advice/askDoctor/check", false, r -> {
            JsonObject rec = Json.obj(records(store), String.valueOf(r.param("adviceId")));
            if (rec == null) {
                return refuse(0, "no such monitoring record");
            }
            if (Json.num(rec, 1, "status") >= 2) {
                return refuse(0, "this record has already been sent to a doctor");
            }
            return ok(Json.of("online", 1, "code", 200, "message", "may ask", "askNumDes", null, "balanceNum", 99,
                    "usedNum", usedAsks(store, Json.str(rec, "userId")), "addTypeDes", null));
        });
        s.on("GET", ASK + "v2/user/can_ask", false, r -> Json.of("status", 1, "msg", ""));
        s.on("GET", WTX + "advice/isShowAi", false, r -> ok(Json.of("showAi", 1)));
        s.on("POST", WTX + "isOpenAiHospital", false, r -> {
            JsonObject rec = Json.obj(records(store), String.valueOf(r.param("jianceid")));
            // the stand-in reads every record itself, so the AI report is always open
            return ok(Json.of("state", rec == null ? 0 : 1));
        });
        s.on("POST", "/AiReport/", false, r -> {
            JsonObject rec = Json.obj(records(store), String.valueOf(r.param("adviceId")));
            if (rec == null) {
                return Json.of("status", 0, "msg", "no such monitoring record");
            }
            Trace t = Trace.of(Json.str(rec, "data"), Json.str(rec, "tocoData"));
            JsonObject answer = Json.of("status", 1, "msg", "stand-in report",
                    "data", Json.of("aiResult", t.verdict(), "prompt", "Stand-in reading of the uploaded heart rate.",
                            "imgUrl", null, "baseline", String.valueOf(t.baseline), "cotoNum", String.valueOf(t.contractions),
                            "fetalMovementsNum", String.valueOf(t.movements), "accNum", String.valueOf(t.accelerations),
                            "decNum", String.valueOf(t.decelerations), "baselineVariation", String.valueOf(t.variation),
                            "guidance", t.summary()));
            return answer;
        });
        s.on("GET", WTX + "adviceWarningIsRead/", false, r -> {
            JsonObject rec = Json.obj(records(store), String.valueOf(r.param("adviceId")));
            if (rec != null) {
                rec.addProperty("warning", 0);
            }
            return Json.of("status", 1, "msg", "success");
        });
        s.on("GET", WTX + "deljiance/*", false, r -> {
            String[] parts = r.path.split("/");
            JsonObject rec = Json.obj(records(store), parts[parts.length - 1]);
            if (rec == null || !parts[parts.length - 2].equals(Json.str(rec, "userId"))) {
                return refuse(0, "no such monitoring record");
            }
            rec.addProperty("deleted", 1);
            return Json.of("status", 1, "msg", "success");
        });
        // the hospital's patient registry cannot be reached: the stand-in registers the phone as a patient
        s.on("POST", "/api/zy/user/getUserByJiuzhenNum", false, r -> {
            String phone = r.param("jiuzhenNum");
            if (phone == null || phone.trim().isEmpty()) {
                return Json.of("code", 1, "msg", "no number given");
            }
            phone = phone.trim();
            JsonObject patients = Json.objIn(monitor(store), "patients");
            JsonObject patient = Json.obj(patients, phone);
            if (patient == null) {
                patient = Json.of("id", patients.size() + 1, "gid", 0, "jiuzhenNum", phone, "tel", phone, "headpic", null,
                        "birthday", null, "age", null, "yuchanqi", null, "yunzhou", null, "hospitalid", 0,
                        "hospitalname", "Stand-in hospital", "doctorid", 0, "doctorName", DOCTOR, "serialnum", null,
                        "idCard", null, "username", phone);
                patients.add(phone, patient);
            }
            // the monitor rented to this phone through the app's rental service, when there is one
            String serial = rentedSerial(store, phone);
            if (serial != null) {
                patient.addProperty("serialnum", serial);
            }
            return Json.of("code", 0, "msg", "stand-in registry", "userModel", patient.deepCopy());
        });
        // the time server of the hospital
        s.on("GET", "/", false, r -> {
            if (!"gettime".equals(r.param("ac"))) {
                return StubServer.Resp.text(404, "not found: /");
            }
            return Json.of("status", 1, "times", String.valueOf(System.currentTimeMillis() / 1000L));
        });
    }

    private static JsonObject patientById(Store store, String id) {
        for (Map.Entry<String, JsonElement> e : Json.objIn(monitor(store), "patients").entrySet()) {
            if (id != null && id.equals(Json.str(e.getValue().getAsJsonObject(), "id"))) {
                return e.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    /** The serial number of a monitor rented (in the app's rental records) to the given phone. */
    private static String rentedSerial(Store store, String phone) {
        for (Map.Entry<String, JsonElement> a : store.accounts().entrySet()) {
            JsonObject account = a.getValue().getAsJsonObject();
            for (Map.Entry<String, JsonElement> d : RecordApi.collection(account, "monitor").entrySet()) {
                JsonObject device = d.getValue().getAsJsonObject();
                if (phone.equals(Json.str(device, "tel")) || (Json.str(device, "tel") == null && phone.equals(Json.str(account, "phone")))) {
                    return Json.str(device, "serialNumber");
                }
            }
        }
        return null;
    }

    private static int intParam(Req r, String name, int fallback) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String lastSegment(String path) {
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    private static int usedAsks(Store store, String userId) {
        int used = 0;
        for (Map.Entry<String, JsonElement> e : records(store).entrySet()) {
            JsonObject rec = e.getValue().getAsJsonObject();
            if (userId != null && userId.equals(Json.str(rec, "userId")) && Json.obj(rec, "question") != null) {
                used++;
            }
        }
        return used;
    }

    private static Object uploadSession(Store store, Req r) {
        String userId = r.param("userId");
        if (userId == null || userId.isEmpty()) {
            return refuse(0, "no user");
        }
        String all = ungzip(r.param("data"));
        if (all == null) {
            return refuse(0, "the monitoring data cannot be read");
        }
        JsonObject mon = monitor(store);
        long id = Json.num(mon, 1000, "nextJianceId");
        mon.addProperty("nextJianceId", id + 1);
        Trace t = Trace.of(all, r.param("tocoData"));
        JsonObject rec = Json.of("jianceId", id, "userId", userId, "data", all, "tocoData", r.param("tocoData"),
                "intentions", r.param("intentions"), "mood", r.param("mood"),
                "jianceshichang", r.param("jianceshichang"), "jiancetime", r.param("jiancetime"),
                "yunzhou", r.param("yunzhou"), "isContainToco", r.param("isContainToco"),
                "changdata", r.param("changdata"), "inside", "1".equals(r.param("superId")) ? "1" : "0",
                "status", 1, "deleted", 0, "warning", t.warning() ? 1 : 0, "uploaded", System.currentTimeMillis());
        records(store).add(String.valueOf(id), rec);
        JsonObject user = Json.objIn(users(store), userId);
        user.addProperty("inside", Json.str(rec, "inside"));
        return Json.of("status", 1, "msg", "success", "data", String.valueOf(id));
    }

    private static JsonObject listItem(JsonObject rec) {
        String time = Json.strOr(rec, "jiancetime", "");
        return Json.of("jianceId", Json.num(rec, 0, "jianceId"), "jiancetime", time.length() > 16 ? time.substring(0, 16) : time,
                "jianceshichang", Json.str(rec, "jianceshichang"), "yunzhou", Json.str(rec, "yunzhou"),
                "status", Json.num(rec, 1, "status"), "inside", Json.strOr(rec, "inside", "0"), "hospitalid", "0",
                "intentions", Json.str(rec, "intentions"), "mood", Json.str(rec, "mood"), "picUrl", null,
                "showAi", 1, "showAsk", Json.num(rec, 1, "status") == 1 ? 1 : 0, "warning", Json.num(rec, 0, "warning"),
                "outDate", 0, "isslected", false);
    }

    private static JsonObject ask(Store store, Req r, String jianceId) {
        JsonObject rec = jianceId == null ? null : Json.obj(records(store), jianceId);
        if (rec == null) {
            return refuse(0, "no such monitoring record");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String question = r.param("question");
        rec.add("question", Json.of("intentions", r.param("intentions") != null ? r.param("intentions") : Json.str(rec, "intentions"),
                "mood", r.param("mood") != null ? r.param("mood") : Json.str(rec, "mood"),
                "question", question == null ? "" : question, "time", now,
                "risk", r.param("risk"), "type", r.param("type")));
        String phone = r.param("linkManMobile");
        if (phone != null && !phone.isEmpty()) {
            Json.objIn(users(store), Json.str(rec, "userId")).addProperty("linkManMobile", phone);
        }
        Trace t = Trace.of(Json.str(rec, "data"), Json.str(rec, "tocoData"));
        rec.add("reply", Json.of("text", "Stand-in reply (no doctor on this server): " + t.summary(), "time", now));
        rec.addProperty("status", 3);
        return ok(Json.of("online", 1, "code", 200, "message", "sent", "askNumDes", null, "balanceNum", 99,
                "usedNum", usedAsks(store, Json.str(rec, "userId")), "addTypeDes", null));
    }

    /** The form's "data": gzip bytes carried as ISO-8859-1 characters; plain text is taken as it is. */
    static String ungzip(String carried) {
        if (carried == null || carried.isEmpty()) {
            return null;
        }
        byte[] bytes = carried.getBytes(StandardCharsets.ISO_8859_1);
        if (bytes.length < 2 || (bytes[0] & 0xff) != 0x1f || (bytes[1] & 0xff) != 0x8b) {
            return carried;
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The vendor's encrypted form of a reply: Base64 of AES/CBC/PKCS5Padding, the key's UTF-8
     * bytes zero-padded to an AES key length, the IV's UTF-8 bytes.
     */
    static String encrypt(String plain, String key, String iv) throws Exception {
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        int length = raw.length <= 16 ? 16 : raw.length <= 24 ? 24 : 32;
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(java.util.Arrays.copyOf(raw, length), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** A monitoring trace read the usual way: samples every half second ("fhr,move,autoMove;..."). */
    static final class Trace {
        int samples;
        int baseline;
        int variation;
        int accelerations;
        int decelerations;
        int movements;
        int contractions;

        static Trace of(String all, String toco) {
            Trace t = new Trace();
            List<Integer> fhr = new ArrayList<>();
            if (all != null && !all.isEmpty()) {
                for (String group : all.split(";")) {
                    String[] v = group.split(",");
                    int rate = number(v, 0);
                    fhr.add(rate);
                    if (number(v, 1) == 1 || number(v, 2) == 1) {
                        t.movements++;
                    }
                }
            }
            t.samples = fhr.size();
            List<Integer> valid = new ArrayList<>();
            for (int rate : fhr) {
                if (rate >= 50 && rate <= 240) {
                    valid.add(rate);
                }
            }
            if (!valid.isEmpty()) {
                List<Integer> sorted = new ArrayList<>(valid);
                Collections.sort(sorted);
                t.baseline = sorted.get(sorted.size() / 2);
                t.variation = sorted.get(sorted.size() * 9 / 10) - sorted.get(sorted.size() / 10);
                // an acceleration or deceleration: 15 bpm off the baseline for at least 15 s (30 samples)
                int up = 0;
                int down = 0;
                for (int rate : fhr) {
                    boolean isUp = rate >= 50 && rate - t.baseline >= 15;
                    boolean isDown = rate >= 50 && t.baseline - rate >= 15;
                    up = isUp ? up + 1 : 0;
                    down = isDown ? down + 1 : 0;
                    if (up == 30) {
                        t.accelerations++;
                    }
                    if (down == 30) {
                        t.decelerations++;
                    }
                }
            }
            if (toco != null && !toco.isEmpty()) {
                String[] v = toco.split(",");
                int run = 0;
                for (String piece : v) {
                    int value = number(new String[]{piece}, 0);
                    run = value >= 40 ? run + 1 : 0;
                    if (run == 60) {
                        t.contractions++;
                    }
                }
            }
            return t;
        }

        private static int number(String[] v, int i) {
            try {
                return i < v.length ? Integer.parseInt(v[i].trim()) : 0;
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean warning() {
            return baseline > 0 && (baseline < 110 || baseline > 160 || decelerations > 0);
        }

        String verdict() {
            if (baseline == 0) {
                return "No usable heart rate in the recording.";
            }
            return warning() ? "Outside the usual range: see a doctor." : "Within the usual range.";
        }

        String summary() {
            int minutes = samples / 120;
            if (baseline == 0) {
                return "the recording (" + minutes + " min) holds no usable fetal heart rate; please record again.";
            }
            return "over " + minutes + " min the baseline is about " + baseline + " bpm (variation " + variation
                    + " bpm), with " + accelerations + " acceleration(s), " + decelerations + " deceleration(s) and "
                    + movements + " movement mark(s). " + verdict();
        }
    }
}

package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * Records of every kind, kept per account and handed back: the day records with temperatures
 * (sync/*), LH and HCG strips (gyna/*, api/v3/test-strip/*), cycles computed on the phone
 * (cycle/replaceCycle.json), the api/v3 records (pregnancy, nutrition, ultrasound, AMH, hormones,
 * HCG blood tests, sperm, prenatal checks, fetal-heart recordings...), bound devices, and the
 * whole of it in the shape user/getAllUserData.json is read (DownloadDataInfo).
 */
final class RecordApi {

    private RecordApi() {
    }

    /** Names of the account's collections, each a map from record id to record. */
    static final String SIGNS = "signs";
    static final String LH = "lh";
    static final String HCG = "hcg";
    static final String HARDWARE = "hardware";

    static void register(StubServer s) {
        Store store = s.store;
        // day records (calendar): full records with temperatures, and one-field updates
        s.main("POST", "sync/addSignsRecords.json", r -> {
            for (JsonObject record : items(r, "records")) {
                putSign(r.account, record);
            }
            return ok();
        });
        String[] partial = {"sync/replacePeriodMsg.json", "sync/replaceMemoMsg.json", "sync/replaceMucilageMsgV2.json",
                "sync/replaceOvulationMsg.json", "sync/replaceTagMsg.json", "sync/replaceSexMsg.json"};
        for (String path : partial) {
            boolean ovulation = path.contains("Ovulation");
            s.main("POST", path, r -> {
                for (JsonObject record : items(r, "records")) {
                    JsonObject copy = record.deepCopy();
                    if (ovulation && copy.has("BUltrasonicResult") && !copy.has("ovulatory")) {
                        // the ovulation-day mark travels as BUltrasonicResult in this request
                        copy.add("ovulatory", copy.remove("BUltrasonicResult"));
                    }
                    putSign(r.account, copy);
                }
                return ok();
            });
        }
        // cycles computed on the phone
        s.main("POST", "cycle/replaceCycle.json", r -> {
            JsonObject cycles = Json.objIn(data(r.account), "cycles");
            JsonObject byNumber = Json.objIn(cycles, "cycleData");
            for (JsonElement e : list(r.json(), "cycleData")) {
                if (e.isJsonObject()) {
                    byNumber.add(Json.strOr(e.getAsJsonObject(), "cycleNumber", String.valueOf(byNumber.size())), e.deepCopy());
                }
            }
            JsonObject byDay = Json.objIn(cycles, "userData");
            for (JsonElement e : list(r.json(), "userData")) {
                if (e.isJsonObject()) {
                    byDay.add(Json.strOr(e.getAsJsonObject(), "infoDate", String.valueOf(byDay.size())), e.deepCopy());
                }
            }
            JsonElement info = Json.parseIfText(r.json().get("userInfo"));
            if (info != null && info.isJsonObject()) {
                cycles.add("userInfo", info.deepCopy());
            }
            return ok();
        });
        // strips
        s.main("POST", "api/v3/test-strip/lh", r -> {
            for (JsonObject item : items(r, "lhs")) {
                putStrip(r.account, LH, item);
            }
            return ok();
        });
        s.main("POST", "gyna/replaceLHMsg.json", r -> {
            for (JsonObject item : items(r, "lhs", "LHs", "records")) {
                putStrip(r.account, LH, item);
            }
            return ok();
        });
        s.main("POST", "api/v3/test-strip/hcg-new", r -> {
            for (JsonObject item : items(r, "hcgs")) {
                putStrip(r.account, HCG, item);
            }
            return ok();
        });
        s.main("POST", "gyna/replaceHCGMsg.json", r -> {
            for (JsonObject item : items(r, "hcgs", "HCGs", "records")) {
                putStrip(r.account, HCG, item);
            }
            return ok();
        });
        s.main("POST", "gyna/getLhs", r -> ok(Json.of("LHs", values(r.account, LH), "HCGs", values(r.account, HCG))));
        s.main("PUT", "api/v2/test-strip/test-strip-ai-middle", r -> {
            keep(r.account, "stripAiMiddle", r, "paperId", "lhPaperId", "id");
            return ok();
        });
        // api/v3 records: each kind kept by its id and returned in getAllUserData
        record(s, "sync/upload-sex-msg", "sex", "sexId");
        record(s, "sync/send-drugs-info", "drugs", "drugId");
        record(s, "api/v3/record/user_nutraceuticals", "nutraceuticals", "infoId");
        record(s, "api/v3/preg/upload-preg-info", "pregnancy", "pregId");
        record(s, "api/v3/preg/nutriment-infos", "nutriments", "infoId");
        record(s, "api/v3/preg/hot_compress", "hotCompress", "infoId");
        record(s, "api/v3/bultra/upload-v2", "bultra", "bultraId");
        record(s, "api/v3/bultra/baby-heart", "babyHeart", "dataId");
        record(s, "amh/v3/uploadInfos", "amh", "amhId");
        record(s, "api/user-info/hormone", "hormone", "hormoneId");
        record(s, "api/v3/preg/hcg-blood-test", "hcgBlood", "testId");
        record(s, "api/v3/preg/yunnang-test", "yunnang", "testId");
        s.main("POST", "api/v3/bultra_uterus/upload", r -> {
            JsonElement body = r.tree();
            if (body != null && body.isJsonObject()) {
                JsonObject copy = body.getAsJsonObject().deepCopy();
                copy.remove("authToken");
                data(r.account).add("bultraUterus", copy);
            }
            return ok();
        });
        // sperm reports
        s.main("POST", "api/v3/sperm/report", r -> {
            JsonObject kept = null;
            for (JsonObject item : items(r)) {
                kept = put(r.account, "sperm", "reportId", item);
            }
            return ok(kept == null ? null : Json.of("reportId", Json.str(kept, "reportId")));
        });
        s.main("GET", "api/v3/sperm/report", r -> ok(values(r.account, "sperm")));
        // prenatal checks: the list entries, and a report attached to an entry
        s.main("POST", "v3/preg-report/report-list", r -> {
            JsonObject kept = put(r.account, "pregCheck", "id", r.json());
            return ok(Json.of("id", Json.str(kept, "id")));
        });
        s.main("POST", "v3/preg-report/report-info", r -> {
            JsonObject body = r.json().deepCopy();
            body.remove("authToken");
            String listId = Json.str(body, "pregListId");
            JsonObject entry = listId == null ? null : Json.obj(collection(r.account, "pregCheck"), listId);
            if (entry == null) {
                return fail(241, "no such prenatal check entry");
            }
            JsonObject report = Json.obj(entry, "pregCheckReportDto");
            long now = System.currentTimeMillis();
            if (report == null) {
                report = new JsonObject();
                report.addProperty("createTime", now);
                entry.add("pregCheckReportDto", report);
            }
            String id = Json.str(body, "id");
            if (id == null || id.isEmpty()) {
                id = Json.str(report, "id");
            }
            if (id == null || id.isEmpty()) {
                id = store.newId();
            }
            Json.merge(report, body);
            report.addProperty("id", id);
            report.addProperty("updateTime", now);
            return ok(Json.of("id", id));
        });
        s.main("GET", "v3/preg-report/report-list", r -> ok(values(r.account, "pregCheck")));
        // fetal heart recordings of the doppler
        s.main("POST", "api/v2/hardware/baby-sound", r -> {
            JsonObject item = r.json().deepCopy();
            item.remove("authToken");
            long now = System.currentTimeMillis();
            String id = Json.str(item, "uniqueId");
            JsonObject old = id == null ? null : Json.obj(collection(r.account, "babySound"), id);
            item.addProperty("gmtCreateTime", old != null ? Json.num(old, now, "gmtCreateTime") : now);
            item.addProperty("gmtUpdateTime", now);
            item.addProperty("userId", Json.num(r.account, 0, "userId"));
            JsonObject kept = put(r.account, "babySound", "uniqueId", item);
            return ok(kept.deepCopy());
        });
        s.main("GET", "api/v2/hardware/baby-sound", r -> ok(values(r.account, "babySound")));
        // cycle reports and health tasks
        s.main("POST", "user/add_cycle_report", r -> {
            keep(r.account, "cycleReports", r, "cycleNumber", "cycleNo", "id");
            return ok();
        });
        s.main("POST", "task/addOrUpdateComplete.json", r -> {
            for (JsonObject item : items(r, "comTasks", "tasks")) {
                String key = Json.strOr(item, "taskID", "") + "/" + Json.strOr(item, "completeDate", "");
                collection(r.account, "completeTasks").add(key, withoutToken(item));
            }
            return ok();
        });
        // the thermometer course and the baby thermometer
        s.on("PUT", StubServer.MAIN + "api/v2/course/thermometer", true, r -> course(r));
        s.on("PUT", StubServer.MAIN + "api/v2/course/thermometer2", true, r -> course(r));
        s.main("POST", "baby/updateTempValue.json", r -> {
            keep(r.account, "babyTemps", r, "rid", "recordId", "id");
            return ok();
        });
        s.main("POST", "baby/updateBabyInfo.json", r -> {
            keep(r.account, "babyInfo", r, "babyId");
            return ok();
        });
        // devices bound to the account
        s.main("POST", "hardware/bindingThermometer.json", r -> bind(r));
        s.main("POST", "hardware/checkAndBindingThermometer.json", r -> bind(r));
        s.main("POST", "api/v3/hardware/bind-thermometer", r -> bind(r));
        s.main("POST", "hardware/unbindingThermometer.json", r -> {
            JsonObject body = r.json().deepCopy();
            body.addProperty("bound", 0);
            return bindWith(r.account, body);
        });
        s.main("POST", "api/v2/hardware", r -> {
            JsonObject body = r.json();
            String mac = Json.str(body, "hardMacId");
            if (mac == null || mac.isEmpty()) {
                return fail(350, AccountApi.message(350));
            }
            JsonObject device = Json.of("macId", mac, "bindingPlatform", Json.str(body, "hardBindingPlatftom"),
                    "bindingLocation", Json.str(body, "hardBindingLocation"),
                    "bindingDate", Json.num(body, System.currentTimeMillis() / 1000L, "hardBindingDate"),
                    "type", Json.num(body, 0, "hardType", "hardHardwareType"),
                    "hardwareType", Json.num(body, 0, "hardHardwareType", "hardType"),
                    "version", Json.str(body, "hardHardwareVersion"), "uuid", Json.str(body, "hardHardwareUuid"),
                    "bound", Json.num(body, 1, "hardIsBinded"));
            putDevice(r.account, device);
            return ok();
        });
        s.main("GET", "api/v2/hardware", r -> {
            JsonObject latest = null;
            for (JsonElement e : collection(r.account, HARDWARE).entrySet().stream().map(Map.Entry::getValue).toArray(JsonElement[]::new)) {
                if (Json.num(e.getAsJsonObject(), 0, "bound") == 1) {
                    latest = e.getAsJsonObject();
                }
            }
            return ok(latest == null ? null : hardwareBean(r.account, latest));
        });
        // the whole account, as the download after logging in reads it
        s.main("POST", "user/getAllUserData.json", r -> allUserData(r.account));
    }

    // ----- generic collections -----

    static JsonObject data(JsonObject account) {
        return Json.objIn(account, "data");
    }

    static JsonObject collection(JsonObject account, String name) {
        return Json.objIn(data(account), name);
    }

    static JsonArray values(JsonObject account, String name) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> e : collection(account, name).entrySet()) {
            out.add(e.getValue().deepCopy());
        }
        return out;
    }

    private static JsonObject withoutToken(JsonObject o) {
        JsonObject copy = o.deepCopy();
        copy.remove("authToken");
        return copy;
    }

    /** Stores (merges) one record by its id; a record without an id gets one. */
    static JsonObject put(JsonObject account, String name, String idKey, JsonObject item) {
        JsonObject copy = withoutToken(item);
        String id = Json.str(copy, idKey);
        if (id == null || id.isEmpty()) {
            id = java.util.UUID.randomUUID().toString().replace("-", "");
            copy.addProperty(idKey, id);
        }
        JsonObject coll = collection(account, name);
        JsonObject old = Json.obj(coll, id);
        if (old != null) {
            Json.merge(old, copy);
            return old;
        }
        coll.add(id, copy);
        return copy;
    }

    /** A record endpoint whose body is one record, a list of them, or an object holding a list. */
    private static void record(StubServer s, String path, String name, String idKey) {
        s.main("POST", path, r -> {
            for (JsonObject item : items(r)) {
                put(r.account, name, idKey, item);
            }
            return ok();
        });
    }

    /** Keeps a request body under the first id field it has (or a new id). */
    private static void keep(JsonObject account, String name, Req r, String... idKeys) {
        JsonObject body = withoutToken(r.json());
        String id = Json.str(body, idKeys);
        if (id == null || id.isEmpty()) {
            id = java.util.UUID.randomUUID().toString().replace("-", "");
        }
        body.addProperty("storedAt", System.currentTimeMillis());
        collection(account, name).add(id, body);
    }

    /**
     * The records of a request body: the elements of a JSON array, the objects of the named list
     * field (or of the body's only list of objects), or the body itself.
     */
    static List<JsonObject> items(Req r, String... listNames) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement body = r.tree();
        if (body == null) {
            return out;
        }
        JsonArray list = null;
        if (body.isJsonArray()) {
            list = body.getAsJsonArray();
        } else if (body.isJsonObject()) {
            JsonObject o = body.getAsJsonObject();
            list = listNames.length > 0 ? Json.arr(o, listNames) : null;
            if (list == null) {
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    JsonElement v = Json.parseIfText(e.getValue());
                    if (v.isJsonArray() && v.getAsJsonArray().size() > 0 && v.getAsJsonArray().get(0).isJsonObject()
                            && !"temperatures".equals(e.getKey()) && !"appPics".equals(e.getKey())) {
                        if (list != null) {
                            list = null;
                            break;
                        }
                        list = v.getAsJsonArray();
                    }
                }
            }
            if (list == null) {
                out.add(o);
                return out;
            }
        }
        if (list != null) {
            for (JsonElement e : list) {
                if (e.isJsonObject()) {
                    out.add(e.getAsJsonObject());
                }
            }
        }
        return out;
    }

    private static JsonArray list(JsonObject o, String name) {
        JsonElement e = Json.parseIfText(o.get(name));
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    // ----- day records -----

    /**
     * Merges one day record into the account, kept in the download's shape (RecordsBean):
     * "ovulatory" (the day marked as ovulation) becomes doctorConfirmOvulation, "BUltrasonicResult"
     * becomes ovulatoryTest, "appPics" becomes mucilagePics, temperatures merge by temperatureID.
     */
    static void putSign(JsonObject account, JsonObject in) {
        JsonObject signs = collection(account, SIGNS);
        String id = Json.str(in, "id");
        String date = Json.str(in, "recordDate");
        String day = date != null && date.length() >= 10 ? date.substring(0, 10) : date;
        JsonObject record = id == null ? null : Json.obj(signs, id);
        if (record == null && day != null) {
            for (Map.Entry<String, JsonElement> e : signs.entrySet()) {
                String other = Json.str(e.getValue().getAsJsonObject(), "recordDate");
                if (other != null && other.startsWith(day)) {
                    record = e.getValue().getAsJsonObject();
                    break;
                }
            }
        }
        if (record == null) {
            if (id == null || id.isEmpty()) {
                id = java.util.UUID.randomUUID().toString().replace("-", "");
            }
            record = Json.of("id", id, "recordDate", date, "recordEditDate", null, "sexTime", null, "hadSex", 0,
                    "ovulatoryTest", 0, "doctorConfirmOvulation", 0, "mucilage", 0, "memo", null,
                    "menstruationProperty", 0, "folic", 0, "weights", null, "tag", 0, "bodySymptom", 0,
                    "mucilagePics", new JsonArray(), "temperatures", new JsonArray());
            signs.add(id, record);
        }
        String recordId = Json.str(record, "id");
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            String key = e.getKey();
            JsonElement value = e.getValue();
            switch (key) {
                case "authToken":
                case "id":
                    break;
                case "ovulatory":
                    record.add("doctorConfirmOvulation", value.deepCopy());
                    break;
                case "BUltrasonicResult":
                    record.add("ovulatoryTest", value.deepCopy());
                    break;
                case "temperatures":
                    mergeTemperatures(record, Json.parseIfText(value));
                    break;
                case "appPics":
                case "mucilagePics":
                    mergePictures(record, recordId, Json.parseIfText(value));
                    break;
                default:
                    record.add(key, value.deepCopy());
            }
        }
    }

    private static void mergeTemperatures(JsonObject record, JsonElement value) {
        if (value == null || !value.isJsonArray()) {
            return;
        }
        JsonArray kept = Json.arr(record, "temperatures");
        for (JsonElement e : value.getAsJsonArray()) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject t = e.getAsJsonObject();
            JsonObject out = Json.of("temperatureID", Json.str(t, "temperatureID"),
                    "temperatureDate", Json.str(t, "temperatureDate"),
                    "basalBodyTempreture", Json.dbl(t, Json.dbl(t, 0, "temperature"), "basalBodyTempreture"),
                    "type", Json.num(t, 0, "type"),
                    "deleted", Json.num(t, Json.num(t, 0, "isDelete"), "deleted"),
                    "isBBT", Json.num(t, 0, "isBBT"));
            replaceIn(kept, "temperatureID", out);
        }
    }

    private static void mergePictures(JsonObject record, String recordId, JsonElement value) {
        if (value == null || !value.isJsonArray()) {
            return;
        }
        JsonArray kept = Json.arr(record, "mucilagePics");
        for (JsonElement e : value.getAsJsonArray()) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject p = e.getAsJsonObject();
            JsonObject out = Json.of("picId", Json.str(p, "picId"), "deleted", Json.num(p, Json.num(p, 0, "imgDeleted"), "deleted"),
                    "recordId", recordId, "picPath", Json.str(p, "picPath", "picUrl"));
            replaceIn(kept, "picId", out);
        }
    }

    private static void replaceIn(JsonArray list, String idKey, JsonObject item) {
        String id = Json.str(item, idKey);
        for (int i = 0; i < list.size(); i++) {
            if (id != null && id.equals(Json.str(list.get(i).getAsJsonObject(), idKey))) {
                list.set(i, item);
                return;
            }
        }
        list.add(item);
    }

    // ----- strips -----

    /**
     * Keeps one LH or HCG strip in the download's shape (LHsBean / HCGsBean), from the upload's
     * names (paperId, date, result, brand, delete, imgName, oriImgPoints, flipped, ...).
     */
    static void putStrip(JsonObject account, String kind, JsonObject in) {
        boolean lh = LH.equals(kind);
        String p = lh ? "LH" : "HCG";
        String id = Json.str(in, "paperId", p + "PaperID", "lhPaperId", "PaperID");
        if (id == null || id.isEmpty()) {
            return;
        }
        JsonObject coll = collection(account, kind);
        JsonObject out = Json.obj(coll, id);
        if (out == null) {
            out = new JsonObject();
            coll.add(id, out);
        }
        out.addProperty(p + "PaperID", id);
        copy(in, out, p + "Date", "date", p + "Date", "lhTime");
        copyNum(in, out, p + "Result", "result", p + "Result", "lhValue");
        copyNum(in, out, p + "Brand", "brand", p + "Brand");
        copyNum(in, out, p + "delete", "delete", p + "delete", "deleted");
        copy(in, out, p + "ImgName", "imgName", p + "ImgName");
        copyNum(in, out, "gmtCreateTime", "gmtCreateTime");
        copyNum(in, out, "page", "page");
        copyNum(in, out, "locationC", "locationC");
        copyNum(in, out, "locationT", "locationT");
        copyNum(in, out, "ratio", "ratio");
        copyNum(in, out, "manualRatio", "manualRatio");
        copyNum(in, out, "ambiguity", "ambiguity");
        copyNum(in, out, "source", "source");
        copyNum(in, out, "operation", "operation");
        copyNum(in, out, "autoScanTime", "autoScanTime");
        if (lh) {
            copyNum(in, out, "firstPos", "firstPos", "fistPos");
            copy(in, out, "lhOriImgPoints", "oriImgPoints", "lhOriImgPoints");
            copyNum(in, out, "peak", "peak");
            copyNum(in, out, "manualPeak", "manualPeak");
            copyNum(in, out, "paperShape", "paperShape");
            copyNum(in, out, "lhTcLocationChanged", "tcLocationChanged", "lhTcLocationChanged");
            copyNum(in, out, "lhFlipped", "flipped", "lhFlipped");
            copyNum(in, out, "lhAiAnalysisType", "aiAnalysisType", "lhAiAnalysisType");
        } else {
            copy(in, out, "oriImgPoints", "oriImgPoints");
            copyNum(in, out, "flipped", "flipped");
            copyNum(in, out, "aiAnalysisType", "aiAnalysisType");
            copyNum(in, out, "tcLocationChanged", "tcLocationChanged");
        }
    }

    private static void copy(JsonObject in, JsonObject out, String to, String... from) {
        String v = Json.str(in, from);
        if (v != null) {
            out.addProperty(to, v);
        }
    }

    private static void copyNum(JsonObject in, JsonObject out, String to, String... from) {
        JsonElement e = Json.get(in, from);
        if (e == null || !e.isJsonPrimitive()) {
            return;
        }
        try {
            double d = e.getAsDouble();
            if (d == Math.rint(d) && !e.getAsString().contains(".")) {
                out.addProperty(to, (long) d);
            } else {
                out.addProperty(to, d);
            }
        } catch (RuntimeException ex) {
            // not a number: left out
        }
    }

    // ----- devices -----

    private static Object bind(Req r) {
        return bindWith(r.account, r.json());
    }

    private static Object bindWith(JsonObject account, JsonObject body) {
        String mac = Json.str(body, "macId", "macAddress", "hardMacId", "MACAddress");
        if (mac == null || mac.isEmpty()) {
            return fail(350, AccountApi.message(350));
        }
        long bound = Json.num(body, 1, "bound");
        JsonObject device = Json.of("macId", mac, "bindingPlatform", Json.str(body, "bindingPlatform"),
                "bindingLocation", Json.str(body, "bindingLocation"), "bindingDate", Json.str(body, "bindingDate"),
                "type", Json.num(body, 0, "type"), "hardwareType", Json.num(body, 0, "type"),
                "version", Json.str(body, "version"), "bound", bound);
        if (bound == 0 && Json.obj(collection(account, HARDWARE), mac) == null) {
            return fail(232, "this thermometer is not bound to the user");
        }
        putDevice(account, device);
        JsonObject vip = Json.objIn(account, "vip");
        long status = Json.num(vip, 0, "status");
        return ok(Json.of("endTime", Json.num(vip, 0, "endTime"), "presentMonth", 0, "vipStatus", status,
                "showThermometerCourse", Json.num(Json.objIn(account, "profile"), 0, "courseThermometer") == 0,
                "newVipEndTime", Json.num(vip, 0, "endTime"), "newVipStatus", status));
    }

    private static void putDevice(JsonObject account, JsonObject device) {
        JsonObject coll = collection(account, HARDWARE);
        String mac = Json.str(device, "macId");
        JsonObject old = Json.obj(coll, mac);
        long now = System.currentTimeMillis();
        if (old == null) {
            device.addProperty("id", coll.size() + 1);
            device.addProperty("gmtCreateTime", now);
            device.addProperty("gmtUpdateTime", now);
            coll.add(mac, device);
        } else {
            for (Map.Entry<String, JsonElement> e : device.entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    old.add(e.getKey(), e.getValue());
                }
            }
            old.addProperty("gmtUpdateTime", now);
        }
    }

    static boolean hasBoundHardware(JsonObject account) {
        for (Map.Entry<String, JsonElement> e : collection(account, HARDWARE).entrySet()) {
            if (Json.num(e.getValue().getAsJsonObject(), 0, "bound") == 1) {
                return true;
            }
        }
        return false;
    }

    private static long seconds(JsonObject device) {
        JsonElement e = device.get("bindingDate");
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsLong();
        } catch (RuntimeException ex) {
            try {
                java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(e.getAsString().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
                return f.parse(e.getAsString()).getTime() / 1000L;
            } catch (Exception parse) {
                return 0;
            }
        }
    }

    private static JsonObject hardwareBean(JsonObject account, JsonObject d) {
        return Json.of("id", Json.num(d, 0, "id"), "hardUserId", Json.num(account, 0, "userId"),
                "hardType", Json.num(d, 0, "type"), "hardMacId", Json.str(d, "macId"),
                "hardIsBinded", Json.num(d, 0, "bound") == 1, "hardBindingDate", seconds(d),
                "hardBindingLocation", Json.str(d, "bindingLocation"), "hardBindingPlatftom", Json.str(d, "bindingPlatform"),
                "hardHardwareType", Json.num(d, 0, "hardwareType"), "hardHardwareUuid", Json.str(d, "uuid"),
                "hardHardwareVersion", Json.str(d, "version"),
                "gmtCreateTime", Json.num(d, 0, "gmtCreateTime"), "gmtUpdateTime", Json.num(d, 0, "gmtUpdateTime"));
    }

    // ----- course -----

    private static Object course(Req r) {
        JsonObject body = withoutToken(r.json());
        collection(r.account, "course").add(r.path.endsWith("2") ? "thermometer2" : "thermometer", body);
        // the course is passed (3) when every reading is there and they agree within 0.3 °C, else failed (2)
        JsonArray temps = Json.arr(body, "temperatures");
        double low = Double.MAX_VALUE, high = -Double.MAX_VALUE;
        boolean complete = temps != null && temps.size() > 0;
        for (int i = 0; complete && i < temps.size(); i++) {
            complete = !temps.get(i).isJsonNull();
            if (complete) {
                low = Math.min(low, temps.get(i).getAsDouble());
                high = Math.max(high, temps.get(i).getAsDouble());
            }
        }
        double spread = String.valueOf(Json.str(body, "unit")).trim().equals("fahrenheit") ? 0.54 : 0.3;
        int result = complete && high - low <= spread + 1e-9 ? 3 : 2;
        Json.objIn(r.account, "profile").addProperty("courseThermometer", result);
        return ok(result);
    }

    // ----- download -----

    static JsonObject allUserData(JsonObject account) {
        if (!AccountApi.hasProfile(account)) {
            return fail(206, AccountApi.message(206));
        }
        JsonObject profile = Json.objIn(account, "profile");
        JsonObject user = Json.of("code", 200, "id", Json.num(account, 0, "userId"),
                "nickName", Json.str(account, "nickName"),
                "confinementStart", Json.str(profile, "confinementStart", "preProductTime"),
                "confinementEnd", Json.str(profile, "confinementEnd"),
                "birthday", Json.str(profile, "birthday"), "headPhoto", Json.str(account, "headPhoto"),
                "healthConditions", Json.num(profile, 0, "healthConditions"), "appLanguage", Json.str(profile, "appLanguage"),
                "mensesType", Json.num(profile, 0, "mensesType"), "mensesLen", Json.num(profile, 0, "mensesLen"),
                "status", Json.num(profile, 0, "status"), "methodsOfConceive", Json.num(profile, 0, "methodsOfConceive"),
                "conceiveDate", Json.str(profile, "conceiveDate"), "conceiveMethodOther", Json.str(profile, "conceiveMethodOther"),
                "healthOther", Json.str(profile, "healthOther"), "husbandHealthOther", Json.str(profile, "husbandHealthOther"),
                "courseThermometer", Json.num(profile, 0, "courseThermometer"),
                "periodLen", Json.num(profile, 0, "periodLen"), "periodLenMax", Json.num(profile, 0, "periodLenMax"),
                "tempType", Json.num(profile, 1, "tempType"), "pregAlStatus", Json.num(profile, 0, "pregAlStatus"),
                "famAlStatus", Json.num(profile, 0, "famAlStatus"), "userHeight", Json.num(profile, 0, "userHeight"),
                "algorithmDataVersion", Json.num(profile, 0, "algorithmDataVersion"), "taskIDs", Json.str(profile, "taskIDs"),
                "wechatServiceSwitch", Json.num(profile, 0, "wechatServiceSwitch"), "device", Json.str(profile, "device"),
                "memo", Json.str(profile, "memo"), "pin", Json.str(profile, "pin"));
        JsonObject third = Json.objIn(account, "third");
        JsonObject thirdOut = Json.of("code", 200, "qqSid", Json.str(third, "qqSid"), "wechatUnionId", Json.str(third, "wechatUnionId"),
                "facebookId", Json.str(third, "facebookId"), "sinaSid", Json.str(third, "sinaSid"),
                "wechatSid", Json.str(third, "wechatSid"), "twitterId", Json.str(third, "twitterId"));

        JsonArray hardware = new JsonArray();
        JsonArray hardwareV2 = new JsonArray();
        JsonArray macs = new JsonArray();
        JsonArray versions = new JsonArray();
        for (Map.Entry<String, JsonElement> e : collection(account, HARDWARE).entrySet()) {
            JsonObject d = e.getValue().getAsJsonObject();
            hardware.add(hardwareBean(account, d));
            JsonObject v2 = Json.of("hardIsBinded", Json.num(d, 0, "bound"), "hardwareType", Json.num(d, 0, "hardwareType"),
                    "hardBindDate", Json.str(d, "bindingDate"), "MACAddress", Json.str(d, "macId"),
                    "hardwareVersion", Json.str(d, "version"));
            hardwareV2.add(v2);
            if (Json.num(d, 0, "bound") == 1) {
                macs.add(Json.str(d, "macId"));
                versions.add(Json.str(d, "version"));
            }
        }
        JsonArray complete = values(account, "completeTasks");
        JsonObject cycles = Json.objIn(data(account), "cycles");
        JsonArray cycleData = new JsonArray();
        for (Map.Entry<String, JsonElement> e : Json.objIn(cycles, "cycleData").entrySet()) {
            cycleData.add(e.getValue().deepCopy());
        }
        JsonArray dayData = new JsonArray();
        for (Map.Entry<String, JsonElement> e : Json.objIn(cycles, "userData").entrySet()) {
            dayData.add(e.getValue().deepCopy());
        }
        JsonObject answer = Json.of("code", 200, "message", "Success",
                "registerDate", Json.num(account, 0, "registerDate"),
                "user_getUserInfo_result", user,
                "login_getAllThirdPartyAccount_result", thirdOut,
                "hardware_obtainMacID_result", Json.of("code", 200, "HardwareInfos", hardwareV2.deepCopy(),
                        "hardwareVersions", versions, "MACAddresss", macs),
                "appHardwareUser", hardware,
                "appHardwareUserV2", hardwareV2,
                "baby_getAllBabyData_result", Json.of("code", 200, "babyData", Json.of("babyDevice", new JsonArray(),
                        "babyRecord", new JsonArray(), "babyInfo", values(account, "babyInfo"))),
                "sync_getAllSignsRecords_result", Json.of("code", 200, "records", values(account, SIGNS)),
                "nutraceuticals", values(account, "nutraceuticals"),
                "drugsInfo", values(account, "drugs"),
                "sexMessages", values(account, "sex"),
                "pregCycleInfo", values(account, "pregnancy"),
                "nutrimentInfos", values(account, "nutriments"),
                "hotCompress", values(account, "hotCompress"),
                "bUltraUterusData", Json.obj(data(account), "bultraUterus") == null ? null : Json.obj(data(account), "bultraUterus").deepCopy(),
                "bUltraData", values(account, "bultra"),
                "babyHeart", values(account, "babyHeart"),
                "amhRecords", values(account, "amh"),
                "hormoneList", values(account, "hormone"),
                "hcgBlood", values(account, "hcgBlood"),
                "yunnang", values(account, "yunnang"),
                "collection_getAllCollections_result", Json.of("code", 200, "collections", new JsonArray(), "forums", new JsonArray()),
                "cycle_getAllCycle_result", Json.of("code", 200, "userInfo", Json.obj(cycles, "userInfo") == null ? null : Json.obj(cycles, "userInfo").deepCopy(),
                        "cycleData", cycleData, "userData", dayData),
                "gyna_getAllSignsGynas_result", Json.of("code", 200, "LHs", values(account, LH), "BUs", new JsonArray(),
                        "HCGs", values(account, HCG)),
                "task_getComplete_result", Json.of("code", 200, "comTasks", complete));
        return answer;
    }
}

package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * The BLE SDK vendor's endpoints (custom/... at the root): plain stand-ins. The licence check
 * always refuses; there are no firmware images; the strip reader box's raw curve is read by
 * StripReader.curveLines; a strip batch is described as an LH batch.
 */
final class BleApi {

    private static final String STAND_IN = "Success (stand-in of the BLE vendor's service)";

    private BleApi() {
    }

    private static JsonObject standIn(Object data) {
        JsonObject answer = ok(data);
        answer.addProperty("message", STAND_IN);
        return answer;
    }

    static void register(StubServer s) {
        Store store = s.store;
        String root = StubServer.ROOT;
        s.on("POST", root + "custom/auth/author", false,
                r -> fail(401, "not authorised: licences are not issued by the stand-in server"));
        s.on("POST", root + "custom/ble/firmwareVersion", false, r -> fail(260, "no firmware on this server"));
        // the catalogue of strip batches: none is published here
        s.on("GET", root + "custom/paper/jiajiajianjian/get-all-strip-info", false,
                r -> standIn(Json.of("fsh", new JsonArray(), "hcg", new JsonArray(), "lh", new JsonArray())));
        s.on("GET", root + "custom/paper/jiajiajianjian/get-strip-detail-info", false, r -> {
            String batch = r.param("scanBatch");
            long id;
            try {
                id = Long.parseLong(batch == null ? "" : batch.trim());
            } catch (NumberFormatException e) {
                return fail(350, "stand-in: no batch number");
            }
            // the vendor's batch register is not here: every batch is described as an LH batch with
            // a five-minute reaction time and two years' shelf life
            int flag = 1;
            String category = "LH";
            return standIn(Json.of("cardBatchId", id, "cardCategory", category, "cardCode", batch.trim(), "period", 730,
                    "prodDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "reactTime", 300,
                    "batchNo", batch.trim(), "stripFlag", flag));
        });
        s.on("POST", root + "custom/paper/jiajiajianjian/get-strip-result-without-info", false, r -> {
            String raw = r.param("rawData");
            int[] samples = samples(raw);
            if (samples == null) {
                return fail(202, "stand-in: the raw curve cannot be read");
            }
            long[] lines = StripReader.curveLines(samples);
            String paperId = r.param("paperId");
            double ratio = lines[0] == 0 ? -1 : Math.round((double) lines[1] / lines[0] * 1000) / 1000.0;
            JsonObject result = Json.of("code", lines[0] == 0 ? 202 : 200, "batchId", r.param("scanBatch"),
                    "message", lines[0] == 0 ? "no C line in the curve" : "ok", "paperId", paperId,
                    "c", lines[0], "t", lines[1], "t2", 0, "t3", 0,
                    "result", ratio, "stripFlag", 1);
            if (paperId != null) {
                Json.objIn(store.root, "boxResults").add(paperId, result.deepCopy());
            }
            return standIn(result);
        });
        s.on("POST", root + "custom/paper/jiajiajianjian/through-ratio-get-value", false, r -> {
            double ratio;
            try {
                ratio = Double.parseDouble(r.param("ratio"));
            } catch (Exception e) {
                return fail(350, "stand-in: no ratio");
            }
            String paperId = r.param("paperId");
            JsonObject earlier = paperId == null ? null : Json.obj(Json.objIn(store.root, "boxResults"), paperId);
            int flag = earlier == null ? 1 : (int) Json.num(earlier, 1, "stripFlag");
            // the result shown is the T/C ratio itself (as the JSON box reports its results)
            return standIn(Json.of("code", 200, "batchId", r.param("scanBatch"), "message", "ok", "paperId", paperId,
                    "c", 0, "t", 0, "t2", 0, "t3", 0, "result", ratio, "stripFlag", flag));
        });
        s.on("POST", root + "custom/ble/fetalHeart/saveRecord", false, r -> {
            Req.Part part = r.filePart();
            String key = null;
            if (part != null && part.data.length > 0) {
                key = "files/fetalheart/" + store.newId() + "/" + Store.safeName(part.fileName);
                store.putFile(key, part.fileName, part.contentType, part.data);
            }
            JsonObject record = Json.tree(r.form).getAsJsonObject();
            record.addProperty("file", key == null ? null : StubServer.origin(r) + "/" + key);
            Json.objIn(store.root, "fetalHeartRecords").add(store.newId(), record);
            return standIn(null);
        });
    }

    /** The payload of a box frame (FC 11, length, samples, checksum, AA 55) as byte samples. */
    static int[] samples(String hex) {
        if (hex == null) {
            return null;
        }
        String h = hex.replaceAll("[^0-9A-Fa-f]", "");
        if (h.length() < 16 || h.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[h.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        }
        int from = 0;
        int to = bytes.length;
        if ((bytes[0] & 0xff) == 0xFC && bytes.length > 10) {
            int length = ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
            from = 4;
            to = Math.min(bytes.length, 4 + length);
        }
        if (to - from < 8) {
            return null;
        }
        int[] out = new int[to - from];
        for (int i = from; i < to; i++) {
            out[i - from] = bytes[i] & 0xff;
        }
        return out;
    }
}

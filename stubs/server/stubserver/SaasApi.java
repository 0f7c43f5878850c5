package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * The strip-analysis service (custom/... at the root, used by the strip SDK and by the app's own
 * SaaS calls): plain stand-ins. Photos are read by StripReader; cycle analyses are worked out
 * from the strips the request lists (peak, first positive, ovulation a day after the peak, next
 * test the day after the last strip). Every answer says in its message that it is a stand-in.
 * The licence endpoint always refuses.
 */
final class SaasApi {

    static final String STAND_IN = "Success (stand-in analysis)";
    private static final long DAY = 86400L;
    /** Value from which an LH strip counts as positive (value 25 is T as dark as C). */
    private static final int LH_POSITIVE = 25;

    private SaasApi() {
    }

    private static JsonObject standIn(Object data) {
        JsonObject answer = ok(data);
        answer.addProperty("message", STAND_IN);
        return answer;
    }

    static void register(StubServer s) {
        Store store = s.store;
        String root = StubServer.ROOT;
        // licence: never granted here
        s.on("POST", root + "custom/auth/getAuthKey", false,
                r -> fail(401, "not authorised: licences are not issued by the stand-in server"));
        // configuration: none beyond the SDK's defaults
        s.on("POST", root + "custom/auth/getConfig", false, r -> standIn(Json.of("config", "{}")));
        // photo analyses (multipart forms of the SDK)
        String[] forms = {"saasPaperAnalysisForm", "saas-yc-paper-analysis-form-v2", "saas-card-analysis-form-v4",
                "saas-card-analysis-form-v5-hcg", "hcg-analysis-form", "hcg-multy-analysis-form",
                "saasPaperAnalysisChangeForm", "saasPaperAnalysisChangeFormHcg"};
        for (String form : forms) {
            boolean hcg = form.contains("hcg") || form.contains("Hcg");
            s.on("POST", root + "custom/paper/" + form, false, r -> analyse(store, r, photo(r), hcg));
        }
        // the same as JSON bodies with the photo as base64
        String[] jsonForms = {"saasPaperAnalysis", "saasPaperAnalysisChange", "takeLhAndGetAnalysisResult",
                "takeLhAndGetAnalysisResultV2", "takeLhAndGetAnalysisResultV3", "hcgAnalysis", "hcgAnalysisV3"};
        for (String form : jsonForms) {
            boolean hcg = form.startsWith("hcg");
            s.on("POST", root + "custom/paper/" + form, false, r -> analyse(store, r, photo(r), hcg));
        }
        s.on("POST", root + "custom/paper/saasPaperAnalysisSessionClose", false, r -> {
            keep(store, "saasSessions", r);
            return standIn(null);
        });
        s.on("POST", root + "custom/paper/saasPaperFeedback", false, r -> {
            keep(store, "saasFeedback", r);
            return standIn(null);
        });
        s.on("POST", root + "papercut-check-result", false, r -> {
            keep(store, "saasCutChecks", r);
            return standIn(null);
        });
        s.on("POST", root + "custom/paper/saasYunchengBarcodeCheck", false,
                r -> fail(260, "stand-in: no barcode catalogue on this server"));
        s.on("POST", root + "custom/paper/saasPaperBlurValueForm", false, r -> {
            byte[] image = photo(r);
            double sharp = StripReader.sharpness(image);
            if (sharp < 0) {
                return fail(2, "stand-in: the picture cannot be read");
            }
            int measured = (int) Math.round(sharp);
            return standIn(Json.of("lhPaperAlType", 0, "maxTime", 10, "minBlur", Math.max(1, measured / 2), "maxBlur", Math.max(1, measured)));
        });
        s.on("POST", root + "custom/paper/saasPaperTypeAnalysisForm", false, r -> {
            java.awt.image.BufferedImage img = StripReader.decode(photo(r));
            if (img == null) {
                return fail(2, "stand-in: the picture cannot be read");
            }
            double aspect = (double) Math.max(img.getWidth(), img.getHeight()) / Math.max(1, Math.min(img.getWidth(), img.getHeight()));
            // long thin pictures are strips (type 0), squarer ones cards (type 1)
            return standIn(Json.of("lhPaperAlType", aspect >= 3 ? 0 : 1));
        });
        StubServer.Handler panorama = r -> {
            Req.Part part = r.filePart();
            if (part != null && part.data.length > 0) {
                String name = Store.safeName(r.param("lhPaperId") != null ? r.param("lhPaperId") : part.fileName);
                store.putFile("panorama/110005/" + name, name, "image/jpeg", part.data);
            }
            return standIn(null);
        };
        s.on("POST", root + "custom/paper/saasPaperPanoramaUploadForm", false, panorama);
        s.on("POST", root + "custom/paper/saasPaperPanoramaUpload", false, r -> {
            byte[] data = base64(Json.str(r.json(), "file", "fileWhole", "img"));
            String id = Json.str(r.json(), "lhPaperId", "paperId");
            if (data != null && id != null) {
                store.putFile("panorama/110005/" + Store.safeName(id), id, "image/jpeg", data);
            }
            return standIn(null);
        });
        // cycle analyses worked out from the listed strips
        s.on("POST", root + "custom/paper/paperCycleAnalysis", false, r -> standIn(singleCycle(r.json())));
        s.on("POST", root + "custom/paper/paperCycleAnalysisV2", false, r -> standIn(singleCycle(r.json())));
        s.on("POST", root + "custom/paper/paperMultyCycleAnalysisV5", false, r -> standIn(multiCycle(r.json())));
        s.on("POST", root + "custom/paper/paperMultyCycleAnalysisV7", false, r -> standIn(multiCycle(r.json())));
        s.on("POST", root + "custom/paper/paperMultyCycleHcgAnalysisV2", false, r -> standIn(hcgCycle(r.json())));
        s.on("POST", root + "custom/paper/fshMultyCycleAnalysis", false, r -> standIn(fshCycles(r.json(), "fsh")));
        s.on("POST", root + "custom/paper/fshCycleAnalysis", false, r -> standIn(fshCycles(r.json(), "fshBox")));
        s.on("POST", root + "custom/paper/bultraCycleAnalysis", false, r -> standIn(fshCycles(r.json(), "bultra")));
        s.on("POST", root + "custom/paper/tmzpAnalysis", false, r -> standIn(perPaper(r.json(), "tmzp", false)));
        s.on("POST", root + "custom/paper/sp10-analysis", false, r -> standIn(perPaper(r.json(), "sp10", true)));
        // ultrasound analysis of the app: the follicles the user entered, ordered
        s.main("GET", "api/v3/bultra/analysis-bultra", r -> {
            String id = r.param("id") != null ? r.param("id") : r.param("bultraId");
            JsonObject record = id == null ? null : Json.obj(RecordApi.collection(r.account, "bultra"), id);
            if (record == null && r.param("imgPath") == null) {
                return fail(260, "stand-in: no such ultrasound record");
            }
            // the follicles and lining the user entered for this scan, largest first
            JsonObject answer = standIn(Json.of("id", id,
                    "imageUrl", record != null && Json.str(record, "imgPath") != null ? Json.str(record, "imgPath") : r.param("imgPath"),
                    "neimo", record == null ? 0 : Json.dbl(record, 0, "thickness"),
                    "left", sizes(record == null ? null : Json.str(record, "leftOvarianFollicle")),
                    "right", sizes(record == null ? null : Json.str(record, "rightOvarianFollicle")),
                    "time", record == null ? null : Json.str(record, "dateTime")));
            return answer;
        });
    }

    private static void keep(Store store, String name, Req r) {
        JsonObject body = r.hasJson() ? r.json().deepCopy() : Json.tree(r.form).getAsJsonObject();
        body.addProperty("at", System.currentTimeMillis());
        Json.objIn(store.root, name).add(store.newId(), body);
    }

    private static byte[] base64(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        int comma = text.indexOf("base64,");
        try {
            return Base64.getMimeDecoder().decode(comma >= 0 ? text.substring(comma + 7) : text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The photo of a request: the multipart file part, else a base64 field of the JSON body. */
    private static byte[] photo(Req r) {
        Req.Part part = r.filePart();
        if (part != null && part.data.length > 0) {
            return part.data;
        }
        if (r.hasJson()) {
            return base64(Json.str(r.json(), "file", "fileWhole", "img", "image"));
        }
        return null;
    }

    private static Double fraction(Req r, String name) {
        String v = r.param(name);
        if (v == null || v.isEmpty() || "null".equals(v)) {
            return null;
        }
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Object analyse(Store store, Req r, byte[] image, boolean hcg) {
        if (image == null) {
            return fail(1, "stand-in: no picture in the request");
        }
        StripReader.Result res = StripReader.read(image, fraction(r, "tLocation"), fraction(r, "cLocation"));
        if (res == null) {
            return fail(2, "stand-in: the picture cannot be read");
        }
        JsonObject data = new JsonObject();
        data.addProperty("cLocation", res.c == null ? 0 : round(res.c.center));
        data.addProperty("tLocation", res.t == null ? 0 : round(res.t.center));
        data.addProperty("lhClineLeft", res.c == null ? 0 : round(res.c.left));
        data.addProperty("lhClineRight", res.c == null ? 0 : round(res.c.right));
        data.addProperty("lhTlineLeft", res.t == null ? 0 : round(res.t.left));
        data.addProperty("lhTlineRight", res.t == null ? 0 : round(res.t.right));
        data.addProperty("ratio", res.ratio);
        data.addProperty("lhRatio", res.ratio);
        data.addProperty("lhValue", res.value);
        data.addProperty("hcgValue", hcg ? res.value : 0);
        data.addProperty("lhPaperAlType", 0);
        data.addProperty("showyc", 0);
        data.addProperty("red", 0);
        data.addProperty("reverse", 0);
        data.add("barcode", null);
        String paperId = r.param("lhPaperId");
        if (paperId != null) {
            // the photo is kept like the service keeps it, served back under /lh/
            store.putFile("lh/" + Store.safeName(paperId) + ".jpg", paperId + ".jpg", "image/jpeg", image);
        }
        return standIn(data);
    }

    private static double round(double v) {
        return Math.round(v * 10000) / 10000.0;
    }

    private static JsonArray sizes(String text) {
        JsonArray out = new JsonArray();
        if (text == null) {
            return out;
        }
        java.util.List<Double> values = new java.util.ArrayList<>();
        for (String piece : text.split("[^0-9.]+")) {
            if (!piece.isEmpty()) {
                try {
                    values.add(Double.parseDouble(piece));
                } catch (NumberFormatException ignored) {
                    // not a size
                }
            }
        }
        values.sort(java.util.Collections.reverseOrder());
        for (double v : values) {
            out.add(v);
        }
        return out;
    }

    // ----- strips of a cycle -----

    private static JsonArray papers(JsonObject o, String... names) {
        for (String name : names) {
            JsonElement e = Json.parseIfText(o.get(name));
            if (e != null && e.isJsonArray() && e.getAsJsonArray().size() > 0) {
                return e.getAsJsonArray();
            }
        }
        return new JsonArray();
    }

    private static double valueOf(JsonObject paper) {
        double manual = Json.dbl(paper, -1, "manualValue");
        return manual > 0 ? manual : Json.dbl(paper, 0, "value", "fValue");
    }

    /** Peak index, first positive index, last timestamp of a list of strips. */
    private static long[] summary(JsonArray list) {
        int peak = -1;
        int first = -1;
        double best = 0;
        long last = 0;
        for (int i = 0; i < list.size(); i++) {
            JsonObject p = list.get(i).getAsJsonObject();
            double v = valueOf(p);
            if (v > best) {
                best = v;
                peak = i;
            }
            if (first < 0 && v >= LH_POSITIVE) {
                first = i;
            }
            last = Math.max(last, Json.num(p, 0, "timestamp"));
        }
        if (best < LH_POSITIVE) {
            peak = -1;
        }
        return new long[]{peak, first, last};
    }

    private static long stamp(JsonArray list, long index) {
        return index < 0 ? 0 : Json.num(list.get((int) index).getAsJsonObject(), 0, "timestamp");
    }

    private static String lhInfo(JsonArray list, long[] sum) {
        if (list.size() == 0) {
            return null;
        }
        if (sum[0] >= 0) {
            return "LH peak found; ovulation is expected within about a day of the peak strip.";
        }
        return "No LH peak among " + list.size() + " strip(s) yet; keep testing daily.";
    }

    /** paperCycleAnalysis(V2): one list of strips. */
    private static JsonObject singleCycle(JsonObject body) {
        JsonArray list = papers(body, "papers");
        long[] sum = summary(list);
        long ov = sum[0] >= 0 ? stamp(list, sum[0]) + DAY : 0;
        long next = sum[2] > 0 ? sum[2] + DAY : System.currentTimeMillis() / 1000L + DAY;
        return Json.of("upOv", stamp(list, sum[1]), "ov", ov, "peak", sum[0], "nextTestDate", next,
                "invalidTime", next + DAY, "info", lhInfo(list, sum));
    }

    /** paperMultyCycleAnalysisV5/V7: for each cycle, each family of strips. */
    private static JsonArray multiCycle(JsonObject body) {
        JsonArray out = new JsonArray();
        JsonArray cycles = papers(body, "cycles");
        for (JsonElement e : cycles) {
            JsonObject cycle = e.getAsJsonObject();
            JsonObject d = new JsonObject();
            long ov = 0;
            long upOv = 0;
            String[][] families = {
                    {"jj", "jjPapers", "jjjjPaperInfos"},
                    {"ycQuan", "ycQuantitative", "ycPaperInfos"},
                    {"ycSemiQuan", "ycSemiQuantitative"},
                    {"ycJinxiu", "ycJinxiu"},
                    {"other", "otherPaperInfos", "othersPaper", "ldPaperInfos"}};
            for (String[] family : families) {
                String prefix = family[0];
                JsonArray list = papers(cycle, java.util.Arrays.copyOfRange(family, 1, family.length));
                long[] sum = summary(list);
                long next = sum[2] > 0 ? sum[2] + DAY : 0;
                String info = lhInfo(list, sum);
                if (sum[0] >= 0 && ov == 0) {
                    ov = stamp(list, sum[0]) + DAY;
                }
                if (sum[1] >= 0 && upOv == 0) {
                    upOv = stamp(list, sum[1]);
                }
                if ("other".equals(prefix)) {
                    d.addProperty("otherPeak", sum[0]);
                    d.addProperty("otherFirstPos", sum[1]);
                    d.addProperty("otherNextTestDate", next);
                    d.addProperty("otherInvalidTime", next == 0 ? 0 : next + DAY);
                    d.addProperty("otherPaperInfo", info);
                    d.addProperty("manualNoticeInvalidTime", next == 0 ? 0 : next + DAY);
                } else {
                    String semi = "ycSemiQuan".equals(prefix) ? "ycSemi" : prefix;
                    d.addProperty(prefix + "Peak", sum[0]);
                    d.addProperty(("ycSemiQuan".equals(prefix) ? "ycSemi" : prefix) + "FirstPos", sum[1]);
                    d.addProperty(semi + "NextTestDate", next);
                    d.addProperty(prefix + "InvalidTime", next == 0 ? 0 : next + DAY);
                    d.addProperty(prefix + "NextTime", list.size() == 0 ? 0 : 1);
                    d.addProperty(prefix + "Info", info);
                }
            }
            d.addProperty("ov", ov);
            d.addProperty("upOv", upOv);
            out.add(d);
        }
        return out;
    }

    /** paperMultyCycleHcgAnalysisV2: pregnancy flag per family of HCG strips. */
    private static JsonObject hcgCycle(JsonObject body) {
        String[][] families = {{"jjjjData", "jjjjPaperInfos"}, {"ycData", "ycPaperInfos"}, {"ldData", "ldPaperInfos"},
                {"otherData", "otherPaperInfos"}};
        JsonObject out = new JsonObject();
        for (String[] family : families) {
            JsonArray list = papers(body, family[1]);
            if (list.size() == 0) {
                out.add(family[0], null);
                continue;
            }
            boolean positive = false;
            long last = 0;
            for (JsonElement e : list) {
                JsonObject p = e.getAsJsonObject();
                positive |= valueOf(p) > 0 && (Json.dbl(p, 0, "ratio") > 0.1 || valueOf(p) >= 5);
                last = Math.max(last, Json.num(p, 0, "timestamp"));
            }
            long next = last + 2 * DAY;
            out.add(family[0], Json.of("hcgInvalidTime", next + DAY, "hcgNextTestDate", next, "hcgNextTime", 2,
                    "pregFlag", positive ? 1 : 0,
                    "hcgInfo", positive ? "HCG detected; test again in two days to see it rise."
                            : "No HCG detected yet; test again in two days.", "transUrl", null));
        }
        return out;
    }

    /** fsh(Multy)CycleAnalysis and bultraCycleAnalysis: one answer per cycle. */
    private static JsonArray fshCycles(JsonObject body, String listName) {
        JsonArray out = new JsonArray();
        JsonArray cycles = papers(body, "cycles");
        if (cycles.size() == 0) {
            cycles = new JsonArray();
            cycles.add(body);
        }
        for (JsonElement e : cycles) {
            JsonObject cycle = e.getAsJsonObject();
            JsonArray list = papers(cycle, listName, "papers");
            long[] sum = summary(list);
            long next = sum[2] > 0 ? sum[2] + DAY : 0;
            String info = list.size() == 0 ? null : sum[0] >= 0 ? "Peak reading found in this cycle."
                    : "No peak reading in this cycle yet.";
            out.add(Json.of("nextTestDate", next, "invalidTime", next == 0 ? 0 : next + DAY,
                    "ov", sum[0] >= 0 ? stamp(list, sum[0]) + DAY : 0, "peak", sum[0], "info", info,
                    "upOv", stamp(list, sum[1]), "transUrl", null));
        }
        return out;
    }

    /** tmzpAnalysis and sp10-analysis: a line per strip, read from its ratio. */
    private static JsonArray perPaper(JsonObject body, String listName, boolean sperm) {
        JsonArray out = new JsonArray();
        JsonArray list = papers(body, listName, "papers");
        if (list.size() == 0) {
            for (JsonElement c : papers(body, "cycles")) {
                for (JsonElement p : papers(c.getAsJsonObject(), listName)) {
                    list.add(p);
                }
            }
        }
        for (JsonElement e : list) {
            JsonObject p = e.getAsJsonObject();
            double ratio = Json.dbl(p, 0, "ratio");
            String desc;
            if (sperm) {
                desc = ratio >= 1 ? "Sperm concentration at or above the reference line." : "Sperm concentration below the reference line.";
            } else {
                desc = ratio > 0.1 ? "Test line visible: positive." : "No test line: negative.";
            }
            out.add(Json.of("paperId", Json.str(p, "paperId"), "desc", desc, "analysisTrans", null));
        }
        return out;
    }

    static JsonObject asObject(Map<String, String> form) {
        return Json.tree(form).getAsJsonObject();
    }
}

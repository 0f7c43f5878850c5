package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.TimeZone;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * Uploads, kept in the store and served back from this server: multipart file endpoints, images
 * sent as base64 text (strip photos, avatars), log files, and the object store used through STS
 * credentials (gyna/getStsSecurityToken.json + api/file/getUrl + a PUT of the object). Every
 * stored file is served by GET at its key's path; strip photos under /lh/, avatars under
 * /avatar/, the rest under /files/.
 */
final class FileApi {

    /** The bucket name handed out with upload paths. */
    static final String BUCKET = "stub-bucket";

    private FileApi() {
    }

    static void register(StubServer s) {
        Store store = s.store;
        // multipart upload returning the file's URL
        StubServer.Handler uploadSync = r -> {
            Req.Part part = r.filePart();
            if (part == null || part.data.length == 0) {
                return fail(275, "image upload failed: no file part");
            }
            String folder = r.param("path");
            String key = "files/" + (folder == null || folder.isEmpty() ? "" : Store.safeName(folder) + "/")
                    + store.newId() + "/" + Store.safeName(part.fileName);
            store.putFile(key, part.fileName, part.contentType, part.data);
            return ok(StubServer.origin(r) + "/" + key);
        };
        s.on("PUT", StubServer.MAIN + "api/file/upload-sync", true, uploadSync);
        s.on("PUT", StubServer.ROOT + "api/file/upload-sync", false, uploadSync);
        s.on("POST", StubServer.ROOT + "api/file/upload-sync", false, uploadSync);
        // object-store uploads: credentials, then a path, then the PUT of the object itself
        s.main("POST", "gyna/getStsSecurityToken.json", r -> {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            JsonObject answer = ok();
            answer.addProperty("accessKeyId", "STUB." + Json.str(r.account, "userId"));
            answer.addProperty("accessKeySecret", store.newId());
            answer.addProperty("securityToken", store.newId());
            answer.addProperty("expiration", f.format(new Date(System.currentTimeMillis() + 3600 * 1000L)));
            return answer;
        });
        s.main("GET", "api/file/getUrl", r -> {
            String folder = r.param("path");
            String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
            String path = (folder == null || folder.isEmpty() ? "files" : Store.safeName(folder)) + "/"
                    + Json.str(r.account, "userId") + "/" + day;
            Json.objIn(store.root, "uploadPaths").addProperty(path, System.currentTimeMillis());
            return ok(Json.of("bucketName", BUCKET, "path", path, "host", StubServer.origin(r)));
        });
        s.on("PUT", "/*", false, r -> putObject(store, r));
        // strip photos and avatars sent as base64 text
        StubServer.Handler stripImage = r -> {
            String name = Json.str(r.json(), "imgName", "name");
            byte[] data = decode(Json.str(r.json(), "img", "file"));
            if (name == null || name.isEmpty() || data == null) {
                return fail(275, "image upload failed");
            }
            store.putFile("lh/" + jpg(name), jpg(name), "image/jpeg", data);
            return ok(StubServer.origin(r) + "/lh/" + jpg(name));
        };
        s.main("POST", "gyna/onlyUploadImg.json", stripImage);
        s.main("POST", "gyna/uploadGynaImg.json", stripImage);
        s.main("POST", "gyna/uploadLhImg.json", r -> {
            Req.Part part = r.filePart();
            if (part != null && part.data.length > 0) {
                String name = Store.safeName(part.fileName);
                store.putFile("lh/" + jpg(name), name, "image/jpeg", part.data);
                return ok(StubServer.origin(r) + "/lh/" + jpg(name));
            }
            return stripImage.handle(r);
        });
        s.main("POST", "user/uploadHeadPhoto.json", r -> {
            byte[] data = decode(Json.str(r.json(), "img"));
            if (data == null) {
                return fail(275, "image upload failed");
            }
            String name = Json.str(r.account, "userId") + "_" + System.currentTimeMillis() + ".jpg";
            store.putFile("avatar/" + name, name, "image/jpeg", data);
            r.account.addProperty("headPhoto", name);
            return ok(Json.of("headPhoto", name, "url", StubServer.origin(r) + "/avatar/" + name));
        });
        s.main("POST", "baby/uploadBabyPic.json", r -> {
            byte[] data = decode(Json.str(r.json(), "img", "babyPic"));
            if (data == null) {
                return fail(275, "image upload failed");
            }
            String name = Store.safeName(Json.strOr(r.json(), "babyId", store.newId())) + ".jpg";
            store.putFile("baby/" + name, name, "image/jpeg", data);
            return ok(StubServer.origin(r) + "/baby/" + name);
        });
        // feedback with pictures, and feedback text
        s.on("POST", StubServer.MAIN + "feed/feedBackUploadImg.json", false, r -> {
            JsonObject feedback = Json.of("title", r.form.get("title"), "feedback", r.form.get("feedback"),
                    "channel", r.form.get("channel"), "feedbackSource", r.form.get("feedbackSource"),
                    "at", System.currentTimeMillis());
            com.google.gson.JsonArray urls = new com.google.gson.JsonArray();
            for (Req.Part part : r.parts) {
                if ("videoUrls".equals(part.name) && part.fileName == null) {
                    urls.add(part.text());
                } else if (part.fileName != null) {
                    String key = "files/feedback/" + store.newId() + "/" + Store.safeName(part.fileName);
                    store.putFile(key, part.fileName, part.contentType, part.data);
                    urls.add(StubServer.origin(r) + "/" + key);
                }
            }
            feedback.add("files", urls);
            feedbacks(store, r).add(feedback);
            return ok(urls);
        });
        s.main("POST", "feed/feedback.json", r -> {
            JsonObject body = r.json().deepCopy();
            body.remove("authToken");
            body.addProperty("at", System.currentTimeMillis());
            feedbacks(store, r).add(body);
            return ok();
        });
        s.main("POST", "feed/feedback-nps", r -> {
            JsonObject body = r.json().deepCopy();
            body.remove("authToken");
            body.addProperty("at", System.currentTimeMillis());
            Json.objIn(r.account, "settings").add("nps", body);
            return ok();
        });
        // log files and log settings
        StubServer.Handler logFile = r -> {
            Req.Part part = r.filePart();
            if (part == null) {
                return fail(275, "no file part");
            }
            String key = "logs/" + store.newId() + "/" + Store.safeName(part.fileName);
            store.putFile(key, part.fileName, part.contentType, part.data);
            return ok(StubServer.origin(r) + "/" + key);
        };
        s.on("POST", StubServer.MAIN + "upload/uploadLog.php", false, logFile);
        s.on("POST", StubServer.LOG + "log/uploadLogFile", false, logFile);
        s.on("POST", StubServer.LOG + "log/uploadLogRecord", false, r -> {
            JsonObject body = r.json().deepCopy();
            body.remove("authToken");
            Json.objIn(store.root, "logRecords").add(store.newId(), body);
            return ok();
        });
        s.on("POST", StubServer.LOG + "log/logConfigure", false, r ->
                // the server's log settings: info level, no scheduled upload
                ok(Json.of("debugLevel", "info", "uploadTriggerTime", null, "frequencyDay", 0, "type", 0)));
        // ultrasound photo: where the picture's content lies (stand-in for the cropping service)
        s.on("POST", StubServer.MAIN + "api/v3/bultra/pic-cut", true, r -> {
            Req.Part part = r.filePart();
            int[] box = part == null ? null : StripReader.contentBox(part.data);
            if (box == null) {
                return fail(1, "stand-in crop: the picture cannot be read");
            }
            JsonObject answer = ok(Json.of("position", Json.list(box[0], box[1], box[2], box[1], box[2], box[3], box[0], box[3])));
            answer.addProperty("message", "Success (stand-in crop: bounds of the picture's content)");
            return answer;
        });
        // every stored file is served back at its path
        s.on("GET", "/*", false, r -> serve(store, r));
        s.on("HEAD", "/*", false, r -> serve(store, r));
    }

    private static com.google.gson.JsonArray feedbacks(Store store, Req r) {
        JsonObject holder = r.account != null ? Json.objIn(r.account, "settings") : store.root;
        com.google.gson.JsonArray list = Json.arr(holder, "feedback");
        if (list == null) {
            list = new com.google.gson.JsonArray();
            holder.add("feedback", list);
        }
        return list;
    }

    private static String jpg(String name) {
        String n = Store.safeName(name);
        return n.toLowerCase().endsWith(".jpg") ? n : n + ".jpg";
    }

    private static byte[] decode(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        String text = base64;
        int comma = text.indexOf("base64,");
        if (comma >= 0) {
            text = text.substring(comma + "base64,".length());
        }
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Object putObject(Store store, Req r) throws Exception {
        String key = r.path.substring(1);
        if (key.startsWith(BUCKET + "/")) {
            key = key.substring(BUCKET.length() + 1);
        }
        // objects go only below a path handed out by api/file/getUrl
        int slash = key.lastIndexOf('/');
        if (slash <= 0 || !Json.objIn(store.root, "uploadPaths").has(key.substring(0, slash))) {
            return StubServer.Resp.text(404, "no upload path issued for /" + key);
        }
        store.putFile(key, key.substring(key.lastIndexOf('/') + 1), r.contentType.isEmpty() ? null : r.contentType, r.body);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(r.body);
        return new StubServer.Resp(200, "application/xml", new byte[0])
                .header("ETag", "\"" + hex(md5) + "\"")
                .header("x-oss-request-id", store.newId())
                .header("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(r.body)))
                .header("Content-MD5", Base64.getEncoder().encodeToString(md5));
    }

    /** Upper-case hex, as OSS writes an MD5 in its ETag and the app its config's configMd5. */
    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static Object serve(Store store, Req r) {
        String key = r.path.substring(1);
        try {
            key = java.net.URLDecoder.decode(key, "UTF-8");
        } catch (Exception ignored) {
            // keep the raw key
        }
        byte[] data = store.fileData(key);
        if (data == null && key.startsWith(BUCKET + "/")) {
            key = key.substring(BUCKET.length() + 1);
            data = store.fileData(key);
        }
        if (data == null) {
            return StubServer.Resp.text(404, "no such file: /" + key);
        }
        String type = store.fileType(key);
        if (type == null || type.startsWith("multipart") || type.startsWith("application/octet-stream")) {
            type = guessType(key);
        }
        return new StubServer.Resp(200, type, data);
    }

    private static String guessType(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (k.endsWith(".png")) {
            return "image/png";
        }
        if (k.endsWith(".wav")) {
            return "audio/wav";
        }
        if (k.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (k.endsWith(".txt") || k.endsWith(".log")) {
            return "text/plain;charset=UTF-8";
        }
        return "application/octet-stream";
    }

    private static final long[] CRC_TABLE = new long[256];

    static {
        for (int i = 0; i < 256; i++) {
            long crc = i;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
            }
            CRC_TABLE[i] = crc;
        }
    }

    /** CRC-64/ECMA-182 as the object store reports it (x-oss-hash-crc64ecma). */
    static long crc64(byte[] data) {
        long crc = ~0L;
        for (byte b : data) {
            crc = CRC_TABLE[(int) ((crc ^ b) & 0xff)] ^ (crc >>> 8);
        }
        return ~crc;
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}

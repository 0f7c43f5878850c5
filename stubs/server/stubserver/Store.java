package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

/**
 * The server's own store: accounts, tokens, SMS codes, each account's records and the uploaded
 * files. All of it is one JSON tree kept in memory; when a file is given it is loaded from it at
 * start and written back after every change. Callers hold the store's lock (synchronized on it).
 */
final class Store {

    private final File file;
    private final SecureRandom random = new SecureRandom();
    JsonObject root;

    Store(File file) {
        this.file = file;
        JsonObject loaded = null;
        if (file != null && file.isFile()) {
            try {
                JsonElement e = Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                loaded = e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (IOException e) {
                System.err.println("stubserver: cannot read " + file + ": " + e.getMessage());
            }
        }
        root = loaded != null ? loaded : new JsonObject();
        if (!root.has("nextUserId")) {
            root.addProperty("nextUserId", 10001);
        }
        Json.objIn(root, "accounts");
        Json.objIn(root, "tokens");
        Json.objIn(root, "sms");
        Json.objIn(root, "files");
        Json.objIn(root, "devices");
    }

    /** Writes the tree to its file, when the store has one. */
    void save() {
        if (file == null) {
            return;
        }
        try {
            File tmp = new File(file.getPath() + ".tmp");
            Files.write(tmp.toPath(), Json.GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            System.err.println("stubserver: cannot write " + file + ": " + e.getMessage());
        }
    }

    JsonObject accounts() {
        return Json.obj(root, "accounts");
    }

    JsonObject tokens() {
        return Json.obj(root, "tokens");
    }

    JsonObject sms() {
        return Json.obj(root, "sms");
    }

    JsonObject files() {
        return Json.obj(root, "files");
    }

    /** Monitor devices bound by serial number (the fetal monitor's rental service). */
    JsonObject devices() {
        return Json.obj(root, "devices");
    }

    static String normalizeAccount(String name) {
        return name == null ? null : name.trim().toLowerCase();
    }

    /** The live (not deleted) account whose phone or e-mail is the given name. */
    JsonObject accountByName(String name) {
        String key = normalizeAccount(name);
        if (key == null || key.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, JsonElement> entry : accounts().entrySet()) {
            JsonObject account = entry.getValue().getAsJsonObject();
            if (!isDeleted(account) && key.equals(Json.str(account, "phone"))) {
                return account;
            }
        }
        return null;
    }

    JsonObject accountById(String userId) {
        return userId == null ? null : Json.obj(accounts(), userId);
    }

    /** The live account linked to a third-party id (WeChat union id, QQ/Weibo/Facebook id). */
    JsonObject accountByThirdParty(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, JsonElement> entry : accounts().entrySet()) {
            JsonObject account = entry.getValue().getAsJsonObject();
            JsonObject third = Json.obj(account, "third");
            if (isDeleted(account) || third == null) {
                continue;
            }
            for (Map.Entry<String, JsonElement> link : third.entrySet()) {
                if (!link.getValue().isJsonNull() && id.equals(link.getValue().getAsString())) {
                    return account;
                }
            }
        }
        return null;
    }

    static boolean isDeleted(JsonObject account) {
        return account != null && account.has("deleted") && account.get("deleted").getAsBoolean();
    }

    JsonObject createAccount(String name, String password) {
        long id = root.get("nextUserId").getAsLong();
        root.addProperty("nextUserId", id + 1);
        JsonObject account = new JsonObject();
        String userId = String.valueOf(id);
        account.addProperty("userId", userId);
        account.addProperty("phone", normalizeAccount(name));
        account.addProperty("password", password == null ? "" : password);
        account.addProperty("nickName", defaultNickName(name));
        account.addProperty("registerDate", System.currentTimeMillis() / 1000L);
        account.addProperty("deleted", false);
        account.add("third", new JsonObject());
        account.add("profile", new JsonObject());
        account.add("vip", Json.of("status", 0, "endTime", 0, "score", 0));
        account.add("settings", new JsonObject());
        account.add("data", new JsonObject());
        accounts().add(userId, account);
        return account;
    }

    private static String defaultNickName(String name) {
        String n = name == null ? "" : name.trim();
        if (n.contains("@")) {
            return n.substring(0, n.indexOf('@'));
        }
        return n.length() >= 4 ? "user" + n.substring(n.length() - 4) : "user" + n;
    }

    /** Issues a new token for the account on the given device. */
    String issueToken(JsonObject account, String device) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject t = Json.of("userId", Json.str(account, "userId"), "device", device == null ? "" : device,
                "issued", System.currentTimeMillis(), "expired", false);
        tokens().add(token, t);
        account.addProperty("device", device == null ? "" : device);
        account.addProperty("token", token);
        return token;
    }

    String newSmsCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Keeps an uploaded file and returns the key it is served under (below /files/). */
    String putFile(String key, String name, String type, byte[] data) {
        if (key == null || key.isEmpty()) {
            key = newId() + "/" + safeName(name);
        }
        files().add(key, Json.of("name", name, "type", type == null ? "application/octet-stream" : type,
                "size", data.length, "data", Base64.getEncoder().encodeToString(data),
                "stored", System.currentTimeMillis()));
        return key;
    }

    byte[] fileData(String key) {
        JsonObject f = Json.obj(files(), key);
        return f == null ? null : Base64.getDecoder().decode(Json.str(f, "data"));
    }

    String fileType(String key) {
        JsonObject f = Json.obj(files(), key);
        return f == null ? null : Json.str(f, "type");
    }

    static String safeName(String name) {
        if (name == null || name.isEmpty()) {
            return "file";
        }
        String base = name.replace('\\', '/');
        base = base.substring(base.lastIndexOf('/') + 1);
        return base.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}

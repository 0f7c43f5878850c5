/*
 * Stand-in server for local runs and tests. The app, its strip-analysis SDK, its BLE SDK and the
 * fetal-monitor SDK talk to servers that cannot be reached from here; this one program answers
 * their endpoints on 127.0.0.1 instead, by full path (the app's base URLs keep their real paths,
 * the app's setting "shecare.server" swaps only their host).
 *
 * It does the work of the app's own server on its own store: accounts, tokens, SMS codes (kept,
 * not sent), profiles, every kind of record synced and handed back by user/getAllUserData.json,
 * and uploaded files served back from here. Services that cannot be had here (image analysis of
 * strips, cards and ultrasound, the BLE SDK vendor, the monitor vendor's doctors) get plain
 * stand-ins whose answers are built from the request and say so. The SDK licence endpoints always
 * refuse. Membership is billing: every account answers as not VIP unless a test sets it.
 *
 * Run: java -cp <classes> stubserver.StubServer [port] [store.json]   (default port 8080)
 * Tests: StubServer s = StubServer.start(0); ... s.port(); ... s.stop();
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** Base paths of the app's clients (WebUrls), the SDKs and the monitor vendor. */
    static final String MAIN = "/ThermometerV2/";
    static final String INTERNAL = "/internal-service/";
    static final String LOG = "/logCollection/";
    static final String ALI = "/open_im/";
    static final String RBAC = "/rbac/v1/";
    static final String STATISTICS = "/statistics-data-collection/";
    static final String ROOT = "/";
    private static final String[] BASES = {MAIN, INTERNAL, LOG, ALI, RBAC, STATISTICS};

    interface Handler {
        /** Returns a JsonElement (sent as JSON), a Resp, or null for "not found". */
        Object handle(Req r) throws Exception;
    }

    /** A raw answer: status, content type, bytes and extra headers. */
    static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Resp text(int status, String text) {
            return new Resp(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        Resp header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static final class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    final Store store;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<String> prefixRoutes = new ArrayList<>();
    private volatile boolean expireNextTokenCheck;

    private StubServer(int port, File storeFile) throws IOException {
        this.store = new Store(storeFile);
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        AccountApi.register(this);
        RecordApi.register(this);
        FileApi.register(this);
        ContentApi.register(this);
        SaasApi.register(this);
        BleApi.register(this);
        MonitorApi.register(this);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. The store lives in memory. */
    public static StubServer start(int port) throws IOException {
        return start(port, null);
    }

    /** As start(port), with the store loaded from and saved to the given JSON file. */
    public static StubServer start(int port, File storeFile) throws IOException {
        StubServer server = new StubServer(port, storeFile);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The server's root URL, e.g. "http://127.0.0.1:8080/", as the app's setting takes it. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code issued for a phone (or e-mail), used or not; null when none was issued. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            JsonObject entry = Json.obj(store.sms(), Store.normalizeAccount(phone));
            return entry == null ? null : Json.str(entry, "code");
        }
    }

    /**
     * Sets an account's membership (the billing side the app cannot reach): VIP for a year from
     * now, or none. Returns false when no account has that phone.
     */
    public boolean setVip(String phone, boolean vip) {
        synchronized (store) {
            JsonObject account = store.accountByName(phone);
            if (account == null) {
                return false;
            }
            long now = System.currentTimeMillis() / 1000L;
            JsonObject v = Json.objIn(account, "vip");
            v.addProperty("status", vip ? 1 : 0);
            v.addProperty("endTime", vip ? now + 365L * 24 * 3600 : 0L);
            if (vip) {
                v.addProperty("createTime", now);
            }
            store.save();
            return true;
        }
    }

    /**
     * The back office sends an account a message for its message centre (api/v2/message-center),
     * opening url when tapped. Returns the message id, or null when no account has that phone.
     */
    public String sendMessage(String phone, String title, String summary, String url) {
        synchronized (store) {
            JsonObject account = store.accountByName(phone);
            if (account == null) {
                return null;
            }
            String id = store.newId();
            JsonObject message = Json.of("id", id, "title", title, "summary", summary, "read_count", 0, "recalled", false,
                    "activityTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date()),
                    "extras", Json.of("messageId", id, "url", url, "switchToView", "web"));
            RecordApi.collection(account, "messages").add(id, message);
            store.save();
            return id;
        }
    }

    /**
     * The vendor publishes an Android release: the upgrade check answers it from then on (the
     * build itself is not held here). A versionCode of 0 or less withdraws it.
     */
    public void publishRelease(int versionCode, String notes, boolean force) {
        synchronized (store) {
            if (versionCode <= 0) {
                store.root.remove("release");
            } else {
                store.root.add("release", Json.of("id", versionCode, "versionCode", versionCode, "alertMessage", notes,
                        "forceUpdate", force ? 1 : 0, "disable", 0, "updateUrl", url() + "files/release/" + versionCode + ".apk"));
            }
            store.save();
        }
    }

    /**
     * The content team publishes a video group of the knowledge page (api/v1/first-group/list-user):
     * its name and its videos, each a title and a cover picture URL. Returns the group's id.
     */
    public int publishVideoGroup(String name, String... titlesAndCovers) {
        synchronized (store) {
            JsonArray groups = Json.arrIn(store.root, "videoGroups");
            int id = groups.size() + 1;
            JsonArray videos = new JsonArray();
            for (int i = 0; i + 1 < titlesAndCovers.length; i += 2) {
                videos.add(Json.of("id", id * 1000 + videos.size() + 1, "title", titlesAndCovers[i], "url", titlesAndCovers[i + 1],
                        "deleted", 0, "gmtUpdate", System.currentTimeMillis()));
            }
            groups.add(Json.of("firstGroupId", id, "firstGroup", name, "data", videos));
            store.save();
            return id;
        }
    }

    /**
     * The operations team publishes an app setting (user/functionConfig): its key and its value
     * (a JSON text, as the app parses it); a key published again replaces its value.
     */
    public void publishAppConfig(String key, String value) {
        synchronized (store) {
            JsonArray configs = Json.arrIn(store.root, "appConfigs");
            for (int i = configs.size() - 1; i >= 0; i--) {
                if (key.equals(Json.str(configs.get(i).getAsJsonObject(), "key"))) {
                    configs.remove(i);
                }
            }
            configs.add(Json.of("key", key, "value", value));
            store.save();
        }
    }

    /**
     * The vendor publishes a firmware image for one device family (factory and generation, as the
     * app's version check names them): type 1 OAD image, 2 thermometer OTA, 13 strip-box OTA.
     * The image is kept and served at the returned URL; the version check answers it from then on.
     * A null image withdraws the family's firmware.
     */
    public String publishFirmware(int factory, int generation, String version, int type, byte[] image) {
        synchronized (store) {
            if (image == null) {
                Json.objIn(store.root, "firmware").remove(factory + "-" + generation);
                store.save();
                return null;
            }
            String key = store.putFile("files/firmware/" + factory + "-" + generation + "/" + version + ".img",
                    version + ".img", null, image);
            String fileUrl = url() + key;
            Json.objIn(store.root, "firmware").add(factory + "-" + generation,
                    Json.of("version", version, "type", type, "fileUrl", fileUrl));
            store.save();
            return fileUrl;
        }
    }

    /**
     * Adds a member of the vendor's staff (the back office the app's admin build logs in with);
     * the password as the app sends it (its MD5).
     */
    public void addStaff(String username, String password) {
        synchronized (store) {
            Json.objIn(store.root, "staff").add(username, Json.of("password", password));
            store.save();
        }
    }

    /**
     * The rental service (its orders are placed outside the app) rents a monitor to the phone's
     * account: rented (status 4) to that phone and birthday, with one service period from now for
     * the given days. Returns false when no account has that phone.
     */
    public boolean rentMonitor(String phone, String serialNumber, String birthday, int days) {
        synchronized (store) {
            JsonObject account = store.accountByName(phone);
            if (account == null) {
                return false;
            }
            long now = System.currentTimeMillis();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            JsonObject monitors = RecordApi.collection(account, "monitor");
            int id = monitors.size() + 1;
            JsonObject service = Json.of("id", id, "serviceUuid", store.newId(), "packageId", "1", "orderPlatform", "app",
                    "orderTime", f.format(new Date(now)), "serviceStartTime", f.format(new Date(now)),
                    "serviceEndTime", f.format(new Date(now + days * 24L * 3600 * 1000)), "renew", 0);
            monitors.add(String.valueOf(id), Json.of("id", id, "serialNumber", serialNumber, "tel", phone, "birthday", birthday,
                    "status", 4, "cash", "0", "createTime", now / 1000L, "updateTime", now / 1000L,
                    "userId", Json.str(account, "userId"), "services", Json.list(service)));
            store.save();
            return true;
        }
    }

    /** Makes the next request that checks a token answer 201 (expired) and drop that token. */
    public void expireNextTokenCheck() {
        expireNextTokenCheck = true;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File storeFile = args.length > 1 ? new File(args[1]) : null;
        StubServer server = start(port, storeFile);
        System.out.println("stand-in server on " + server.url() + (storeFile != null ? " store " + storeFile : ""));
    }

    // ----- routing -----

    /** Registers a handler for a method ("*" for any) and a full path; a path ending in "*" is a prefix. */
    void on(String method, String fullPath, boolean auth, Handler handler) {
        routes.put(method + " " + fullPath, new Route(auth, handler));
        if (fullPath.endsWith("*") && !prefixRoutes.contains(fullPath)) {
            prefixRoutes.add(fullPath);
            prefixRoutes.sort((a, b) -> b.length() - a.length());
        }
    }

    /** An endpoint of the app's main API (base path ThermometerV2/) that needs a valid token. */
    void main(String method, String path, Handler handler) {
        on(method, MAIN + path, true, handler);
    }

    /** An endpoint of the app's main API answered without a token. */
    void mainOpen(String method, String path, Handler handler) {
        on(method, MAIN + path, false, handler);
    }

    private Route find(String method, String path) {
        Route route = routes.get(method + " " + path);
        if (route == null) {
            route = routes.get("* " + path);
        }
        return route;
    }

    private Route lookup(String method, String path) {
        Route route = find(method, path);
        if (route != null) {
            return route;
        }
        // Clients pair with base paths the code only implies: the same endpoint asked under
        // another of the app's bases, or at the root, is the same endpoint.
        String relative = null;
        for (String base : BASES) {
            if (path.startsWith(base)) {
                relative = path.substring(base.length());
                break;
            }
        }
        if (relative == null) {
            relative = path.substring(1);
        }
        for (String base : BASES) {
            route = find(method, base + relative);
            if (route != null) {
                return route;
            }
        }
        route = find(method, ROOT + relative);
        if (route != null) {
            return route;
        }
        for (String prefix : prefixRoutes) {
            String stem = prefix.substring(0, prefix.length() - 1);
            if (path.startsWith(stem)) {
                route = find(method, prefix);
                if (route != null) {
                    return route;
                }
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            Req r = new Req(exchange);
            String path = r.path.replaceAll("/{2,}", "/");
            Route route = lookup(r.method, path);
            if (route == null) {
                answer = Resp.text(404, "no such endpoint on the stand-in server: " + r.method + " " + path);
            } else {
                synchronized (store) {
                    JsonObject refused = route.auth ? authenticate(r) : null;
                    if (refused != null) {
                        answer = refused;
                    } else {
                        if (!route.auth) {
                            resolveOptional(r);
                        }
                        answer = route.handler.handle(r);
                        if (!"GET".equals(r.method)) {
                            store.save();
                        }
                    }
                }
                if (answer == null) {
                    answer = Resp.text(404, "not found: " + path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = fail(555, "stand-in server error: " + e);
        }
        send(exchange, answer);
    }

    /** Resolves the token of a request; returns the refusal to send, or null when it is valid. */
    private JsonObject authenticate(Req r) {
        String token = r.authToken();
        JsonObject t = token == null ? null : Json.obj(store.tokens(), token);
        if (t == null && (token = r.sentAuthToken()) != null) {
            // a header token never issued (the demo build sends a placeholder) leaves the token
            // the request itself carries
            t = Json.obj(store.tokens(), token);
        }
        if (t == null) {
            return fail(201, "token invalid");
        }
        if (expireNextTokenCheck) {
            expireNextTokenCheck = false;
            t.addProperty("expired", true);
        }
        if (t.get("expired").getAsBoolean()) {
            return fail(201, "token expired");
        }
        JsonObject account = store.accountById(Json.str(t, "userId"));
        if (account == null || Store.isDeleted(account)) {
            return fail(202, "user does not exist");
        }
        String device = Json.strOr(t, "device", "");
        String current = Json.strOr(account, "device", "");
        if (!device.equals(current) && !current.isEmpty() && !device.isEmpty()) {
            return fail(215, "signed in on another device");
        }
        r.account = account;
        r.token = token;
        return null;
    }

    /** On open endpoints a valid token still names the account, when one is sent. */
    private void resolveOptional(Req r) {
        String token = r.authToken();
        JsonObject t = token == null ? null : Json.obj(store.tokens(), token);
        if (t != null && !t.get("expired").getAsBoolean()) {
            JsonObject account = store.accountById(Json.str(t, "userId"));
            if (account != null && !Store.isDeleted(account)) {
                r.account = account;
                r.token = token;
            }
        }
    }

    private static void send(HttpExchange exchange, Object answer) throws IOException {
        Resp resp;
        if (answer instanceof Resp) {
            resp = (Resp) answer;
        } else if (answer instanceof JsonElement) {
            resp = new Resp(200, "application/json;charset=UTF-8",
                    Json.GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
        } else {
            resp = new Resp(200, "application/json;charset=UTF-8",
                    String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, String> h : resp.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", resp.type);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(resp.status, head || resp.body.length == 0 ? -1 : resp.body.length);
        if (!head && resp.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(resp.body);
            }
        }
        exchange.close();
    }

    // ----- envelopes -----

    /** {"code":200,"message":"Success","data":data} */
    static JsonObject ok(Object data) {
        return Json.of("code", 200, "message", "Success", "data", data);
    }

    /** A success envelope with no data. */
    static JsonObject ok() {
        return Json.of("code", 200, "message", "Success");
    }

    static JsonObject fail(int code, String message) {
        return Json.of("code", code, "message", message);
    }

    static JsonObject fail(int code, String message, Object data) {
        return Json.of("code", code, "message", message, "data", data);
    }

    /** The root URL as the request reached it, for URLs the server hands out. */
    static String origin(Req r) {
        String host = r.header("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + r.exchange.getLocalAddress().getPort();
        }
        return "http://" + host;
    }
}

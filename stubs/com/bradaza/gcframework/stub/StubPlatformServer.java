// Stand-in for the SDK platform server: the game's sign-in, billing and config server that the SDK
// talks to (init, binding, heartbeat, orders, gifts, server list and data reports), for tests and
// the example runner on this machine.
package com.bradaza.gcframework.stub;

import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.utils.CryptoUtil;
import com.bradaza.gcframework.utils.Md5Util;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The platform server stand-in: an HTTP server on 127.0.0.1 speaking the protocol of the SDK's
 * senders (encrypted JSON in and out, plain JSON for the server list), with its state in memory.
 * Start it with {@link #start(int)}; tests read what it got with {@link #received(String)} and
 * steer it with markPaid, setPrivacyVersion, refuse, withoutAge and queueHeartbeatMessage.
 */
public class StubPlatformServer {
    /** Game id -> game key; the sign of a request is md5(gameId + md5(gameKey)). */
    private static final Map<String, String> GAME_KEYS = new HashMap<String, String>();
    /** Redeem code -> gift. */
    private static final Map<String, String> REDEEM_CODES = new HashMap<String, String>();
    private static final List<String> SENSITIVE_WORDS = Arrays.asList("badword", "cheat", "scam");
    /** Paths the SDK sends without the public parameters, so without a sign. */
    private static final Set<String> UNSIGNED = new HashSet<String>(Arrays.asList("announcementVersion", "heartbeatCallback"));
    private static final String[] AD_POSITIONS = {"reward_1", "banner_1"};

    static {
        GAME_KEYS.put("1001", "gcsdk-example-key");
        REDEEM_CODES.put("WELCOME", "gold x100");
        REDEEM_CODES.put("VIP2024", "vip card x1");
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;
    /** Last path segment -> decrypted request texts (the request URI for the server list). */
    private final Map<String, List<String>> received = new HashMap<String, List<String>>();
    /** channelType + "|" + channelUserId -> {gcOpenId, gcUserName, age}. */
    private final Map<String, JsonObject> accounts = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> orderOwners = new HashMap<String, String>();
    /** roleId -> the gifts it redeemed, each {code, gift}. */
    private final Map<String, List<JsonObject>> gifts = new HashMap<String, List<JsonObject>>();
    /** channelUserId -> {errCode, promptMode, msg}. */
    private final Map<String, JsonObject> refusals = new HashMap<String, JsonObject>();
    /** channelUserIds whose bindings carry no age. */
    private final Set<String> ageless = new HashSet<String>();
    /** gcOpenId -> heartbeat data waiting for that account's next heartbeats. */
    private final Map<String, List<JsonObject>> heartbeatMessages = new HashMap<String, List<JsonObject>>();
    private int privacyVersion = 1;

    private StubPlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "stub-platform-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port, see getPort()). */
    public static StubPlatformServer start(int port) {
        try {
            return new StubPlatformServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in platform server on port " + port, e);
        }
    }

    /** Runs a server on the given port (default 18080) until the process is killed. */
    public static void main(String[] args) throws InterruptedException {
        StubPlatformServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stand-in platform server on " + server.base);
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The decrypted requests of a path, oldest first; "binding" and "/platform/binding" are the same. */
    public synchronized List<String> received(String path) {
        List<String> texts = received.get(path.substring(path.lastIndexOf('/') + 1));
        return texts == null ? new ArrayList<String>() : new ArrayList<String>(texts);
    }

    /** Marks an order paid; false when there is no such order. */
    public synchronized boolean markPaid(String orderId) {
        JsonObject order = orders.get(orderId);
        if (order == null) {
            return false;
        }
        order.addProperty("status", "paid");
        return true;
    }

    public synchronized void setPrivacyVersion(int version) {
        privacyVersion = version;
    }

    /** Refuses every later binding of this channel user with errCode and a prompt (none if promptMode is null). */
    public synchronized void refuse(String channelUserId, int errCode, String promptMode, String msg) {
        JsonObject refusal = new JsonObject();
        refusal.addProperty("errCode", errCode);
        refusal.addProperty("promptMode", promptMode);
        refusal.addProperty("msg", msg);
        refusals.put(channelUserId, refusal);
    }

    /** Later bindings of this channel user answer without an age, as for an account whose age isn't known. */
    public synchronized void withoutAge(String channelUserId) {
        ageless.add(channelUserId);
    }

    /** The next heartbeat of this account (one per queued message) answers with this. */
    public synchronized void queueHeartbeatMessage(String gcOpenId, int logout, int promptMode, String message, String messageKey) {
        List<JsonObject> queue = heartbeatMessages.get(gcOpenId);
        if (queue == null) {
            queue = new ArrayList<JsonObject>();
            heartbeatMessages.put(gcOpenId, queue);
        }
        queue.add(heartbeatData(logout, promptMode, message, messageKey));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/serverlist/")) {
                record("serverlist", exchange.getRequestURI().toString());
                String list = serverList(path);
                send(exchange, list == null ? 404 : 200, list == null ? "not found" : list);
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            String key = name.startsWith("simcity_") ? ConfigConstants.SIMCITY_ENCRYPT_KEY : ConfigConstants.ENCRYPT_KEY;
            String text = CryptoUtil.decrypt(key, read(exchange.getRequestBody()));
            JsonObject request;
            try {
                request = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                send(exchange, 400, "body is not an encrypted JSON object");
                return;
            }
            record(name, text);
            JsonObject reply = handle(path, name, request);
            if (reply == null) {
                send(exchange, 404, "not found");
            } else {
                send(exchange, 200, new String(CryptoUtil.encrypt(key, reply.toString()), StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized JsonObject handle(String path, String name, JsonObject req) {
        if (path.startsWith("/logreceive/")) {
            return name.startsWith("dsp_") || name.startsWith("simcity_") ? reply(0, "ok", new JsonObject()) : null;
        }
        if (!UNSIGNED.contains(name) && !signOk(req)) {
            String msg = "bad sign or unknown game";
            return reply(1001, msg, "binding".equals(name) ? prompt("Toast", msg) : new JsonObject());
        }
        if ("init".equals(name)) {
            return reply(0, "ok", config(req));
        } else if ("announcementVersion".equals(name)) {
            JsonObject data = new JsonObject();
            data.addProperty("privacy", privacyVersion);
            return reply(0, "ok", data);
        } else if ("binding".equals(name)) {
            return binding(req);
        } else if ("uploadRoles".equals(name) || "logout".equals(name)) {
            return reply(0, "ok", new JsonObject());
        } else if ("heartbeat".equals(name)) {
            return heartbeat(req);
        } else if ("heartbeatCallback".equals(name)) {
            JsonObject data = new JsonObject();
            data.addProperty("messageKey", str(req, "messageKey"));
            return reply(0, "ok", data);
        } else if ("recharge".equals(name)) {
            return recharge(req);
        } else if ("rechargeCancel".equals(name)) {
            JsonObject order = orders.get(str(req, "orderId"));
            if (order == null) {
                return reply(2001, "unknown order", new JsonObject());
            }
            if ("unpaid".equals(order.get("status").getAsString())) {
                order.addProperty("status", "cancelled");
            }
            return reply(0, "ok", order.deepCopy());
        } else if ("singleOrderStatus".equals(name)) {
            return singleOrderStatus(str(req, "gcOpenId"));
        } else if ("sensitiveWord".equals(name)) {
            String word = str(req, "word").toLowerCase();
            boolean hit = false;
            for (String sensitive : SENSITIVE_WORDS) {
                hit = hit || word.contains(sensitive);
            }
            JsonObject data = new JsonObject();
            data.addProperty("hasSensitiveWord", hit ? "1" : "0");
            return reply(0, "ok", data);
        } else if ("queryGift".equals(name)) {
            if (str(req, "roleId").isEmpty()) {
                return reply(3001, "roleId missing", new JsonObject());
            }
            JsonArray list = new JsonArray();
            List<JsonObject> got = gifts.get(str(req, "roleId"));
            if (got != null) {
                for (JsonObject gift : got) {
                    list.add(gift.deepCopy());
                }
            }
            JsonObject data = new JsonObject();
            data.add("gifts", list);
            return reply(0, "ok", data);
        } else if ("redeemCode".equals(name)) {
            return redeemCode(req);
        }
        return null;
    }

    private boolean signOk(JsonObject req) {
        String gameKey = GAME_KEYS.get(str(req, "gameId"));
        return gameKey != null && Md5Util.md5(str(req, "gameId") + Md5Util.md5(gameKey)).equals(str(req, "sign"));
    }

    /** The SDK config (fields of GCSdkConfigBean); extra and adParams are JSON texts. */
    private JsonObject config(JsonObject req) {
        JsonObject terms = new JsonObject();
        terms.addProperty("privacy", privacyVersion);
        JsonObject extra = new JsonObject();
        extra.add("termsVersion", terms);
        extra.addProperty("qiyukf_url", base + "/kf?");

        JsonObject showTime = new JsonObject();
        showTime.add("advA", hours(0, 11));
        showTime.add("advB", hours(12, 23));
        JsonObject adParams = new JsonObject();
        adParams.add("adShowTime", showTime);
        for (String advertiser : new String[]{"advA", "advB"}) {
            JsonObject positions = new JsonObject();
            for (String position : AD_POSITIONS) {
                JsonObject ids = new JsonObject();
                ids.addProperty("video", advertiser + "-" + position + "-video");
                ids.addProperty("banner", advertiser + "-" + position + "-banner");
                positions.add(position, ids);
            }
            adParams.add(advertiser, positions);
        }

        JsonObject config = new JsonObject();
        config.addProperty("enableLogin", "1");
        config.addProperty("loginDisableMsg", "");
        config.addProperty("isOfficial", "1");
        config.addProperty("enableLocalLog", "1");
        config.addProperty("extra", extra.toString());
        config.addProperty("serverUrl", base + "/serverlist");
        config.addProperty("cpExtra", "game=" + str(req, "gameId") + ";version=" + str(req, "gameVersion"));
        config.addProperty("enableShowAD", "1");
        config.addProperty("adParams", adParams.toString());
        config.addProperty("heartbeat_cycle_time", 30);
        config.addProperty("session_upload_cycle_time", 60);
        config.addProperty("enableData", "1");
        config.addProperty("dataUrl", base + "/logreceive");
        config.addProperty("redeemCodeUrl", base + "/activity/redeemCode");
        return config;
    }

    private JsonObject binding(JsonObject req) {
        String channelUserId = str(req, "channelUserId");
        JsonObject refusal = refusals.get(channelUserId);
        if (refusal != null) {
            String msg = refusal.get("msg").getAsString();
            return reply(refusal.get("errCode").getAsInt(), msg, refusal.get("promptMode").isJsonNull() ? new JsonObject() : prompt(refusal.get("promptMode").getAsString(), msg));
        }
        if (channelUserId.isEmpty()) {
            return reply(1002, "channelUserId missing", prompt("Toast", "channelUserId missing"));
        }
        String key = str(req, "channelType") + "|" + channelUserId;
        JsonObject account = accounts.get(key);
        String action = "login";
        if (account == null) {
            action = "register";
            account = new JsonObject();
            account.addProperty("gcOpenId", "gc" + Md5Util.md5(key).substring(0, 16));
            String channelUserName = str(req, "channelUserName");
            account.addProperty("gcUserName", channelUserName.isEmpty() ? "GUEST" + (accounts.size() + 1) : channelUserName);
            account.addProperty("age", 20);
            accounts.put(key, account);
        }
        JsonObject data = account.deepCopy();
        data.addProperty("gcToken", newId());
        data.addProperty("sdkSessionId", newId());
        data.addProperty("action", action);
        if (ageless.contains(channelUserId)) {
            data.remove("age");
        }
        return reply(0, "ok", data);
    }

    private JsonObject heartbeat(JsonObject req) {
        String gcOpenId = str(req, "gcOpenId");
        if (!hasAccount(gcOpenId)) {
            return reply(1003, "unknown account", new JsonObject());
        }
        List<JsonObject> queue = heartbeatMessages.get(gcOpenId);
        return reply(0, "ok", queue != null && !queue.isEmpty() ? queue.remove(0) : heartbeatData(0, 0, "", "none"));
    }

    private JsonObject recharge(JsonObject req) {
        String gcOpenId = str(req, "gcOpenId");
        if (!hasAccount(gcOpenId)) {
            return reply(1003, "unknown account", new JsonObject());
        }
        JsonObject order = new JsonObject();
        String orderId = "GC" + str(req, "gameId") + String.format("%06d", orders.size() + 1);
        order.addProperty("orderId", orderId);
        order.add("payMoney", req.get("payMoney"));
        order.addProperty("productId", str(req, "productId"));
        order.addProperty("productName", str(req, "productName"));
        order.addProperty("payType", str(req, "payType"));
        order.addProperty("status", "unpaid");
        orders.put(orderId, order);
        orderOwners.put(orderId, gcOpenId);
        return reply(0, "ok", order.deepCopy());
    }

    private JsonObject singleOrderStatus(String gcOpenId) {
        StringBuilder productIds = new StringBuilder();
        for (Map.Entry<String, JsonObject> entry : orders.entrySet()) {
            if (gcOpenId.equals(orderOwners.get(entry.getKey())) && "paid".equals(entry.getValue().get("status").getAsString())) {
                productIds.append(productIds.length() > 0 ? "," : "").append(entry.getValue().get("productId").getAsString());
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("productId", productIds.toString());
        return reply(0, "ok", data);
    }

    private JsonObject redeemCode(JsonObject req) {
        String roleId = str(req, "roleId");
        String code = str(req, "sdkRedeemCode");
        if (roleId.isEmpty()) {
            return reply(3001, "roleId missing", new JsonObject());
        }
        if (!REDEEM_CODES.containsKey(code)) {
            return reply(3002, "unknown code", new JsonObject());
        }
        List<JsonObject> got = gifts.get(roleId);
        if (got == null) {
            got = new ArrayList<JsonObject>();
            gifts.put(roleId, got);
        }
        for (JsonObject gift : got) {
            if (code.equals(gift.get("code").getAsString())) {
                return reply(3003, "code already used", new JsonObject());
            }
        }
        JsonObject gift = new JsonObject();
        gift.addProperty("code", code);
        gift.addProperty("gift", REDEEM_CODES.get(code));
        got.add(gift);
        return reply(0, "ok", gift.deepCopy());
    }

    /** GET /serverlist/<gameId>/<channelId>/<version>/index.json as plain JSON; null for other paths. */
    private static String serverList(String path) {
        String[] parts = path.split("/", -1);
        if (parts.length != 6 || !"index.json".equals(parts[5])) {
            return null;
        }
        JsonObject list = new JsonObject();
        if (!GAME_KEYS.containsKey(parts[2])) {
            list.addProperty("errCode", 1001);
            list.addProperty("msg", "unknown game");
            return list.toString();
        }
        JsonArray servers = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("serverId", parts[2] + "0" + i);
            item.addProperty("serverName", "S" + i + " (" + parts[3] + ")");
            item.addProperty("version", parts[4]);
            item.addProperty("status", "open");
            servers.add(item);
        }
        list.addProperty("errCode", 0);
        list.add("servers", servers);
        return list.toString();
    }

    private synchronized void record(String name, String text) {
        List<String> texts = received.get(name);
        if (texts == null) {
            texts = new ArrayList<String>();
            received.put(name, texts);
        }
        texts.add(text);
    }

    private boolean hasAccount(String gcOpenId) {
        for (JsonObject account : accounts.values()) {
            if (account.get("gcOpenId").getAsString().equals(gcOpenId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject heartbeatData(int logout, int promptMode, String message, String messageKey) {
        JsonObject data = new JsonObject();
        data.addProperty("logout", logout);
        data.addProperty("promptMode", promptMode);
        data.addProperty("limitMode", logout);
        data.addProperty("message", message);
        data.addProperty("messageKey", messageKey);
        return data;
    }

    private static JsonObject prompt(String promptMode, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("promptMode", promptMode);
        data.addProperty("loginDisableMsg", msg);
        data.addProperty("loginDisableTitle", "Sign-in refused");
        return data;
    }

    private static JsonObject reply(int errCode, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errCode", errCode);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply;
    }

    private static JsonArray hours(int from, int to) {
        JsonArray hours = new JsonArray();
        for (int hour = from; hour <= to; hour++) {
            hours.add(hour);
        }
        return hours;
    }

    /** A member as text; "" when absent or null. */
    private static String str(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}

package com.dortavel.stubserver;

/*
 * Stand-in for the app's own server (the Module/Action API under the base URL that
 * net.client.RetrofitClient names). It answers POST {base}/{Module}/{Action}, form-encoded,
 * with the JsonResponse envelope {"StatsCode":200,"Message":..,"Data":..,"Other":..},
 * from data kept in memory and seeded from stubs/server/seed.json. The Authorization header that
 * net.interceptor.HeaderInterceptor adds must be signed with a token from System/GetToken (else
 * HTTP 401, which makes the app fetch a new token); the user of a request is the one whose
 * SessionId (given at login) it carries. SMS codes are not sent anywhere: the server keeps them
 * and prints them to its log.
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimserver.NimServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubServer {

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A reply other than 200, or a 200 with its own message. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Data and Other of a 200 reply, with a message. */
    public static class Reply {
        final Object data, other;
        final String message;
        /** Fields that older screens read beside the envelope (Code, Status). */
        JsonObject top;
        /** The whole body, for older screens that read a bare JSON instead of the envelope. */
        JsonElement body;

        public Reply(Object data, Object other, String message) {
            this.data = data;
            this.other = other;
            this.message = message;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Pattern SESSION = Pattern.compile("SessionId=\"([^\"]*)\"");

    public final Store db;
    /**
     * The form in which the app sends a password (its DesCbcCipher encryption); stored passwords
     * are plain, and a login matches the plain or this form. Tests may set it.
     */
    public UnaryOperator<String> passwordForm = p -> p;
    /** SessionId -> UserId, phone -> last SMS code issued. */
    final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;

    public StubServer() {
        this(defaultSeed());
    }

    public StubServer(JsonObject seed) {
        db = new Store(seed);
        Accounts.register(this);
        Houses.register(this);
        Demands.register(this);
        Circles.register(this);
        Social.register(this);
        Groups.register(this);
        Legacy.register(this);
    }

    void on(String path, Handler h) {
        routes.put(path.toLowerCase(), h);
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public StubServer start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL to give the app, ending in a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    /** The last SMS code issued to this phone (what the user would read from the SMS). */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private void exchange(HttpExchange ex) {
        int status = 200;
        String body;
        try {
            String[] parts = ex.getRequestURI().getPath().replaceAll("/+$", "").split("/");
            String path = parts.length < 2 ? "" : parts[parts.length - 2] + "/" + parts[parts.length - 1];
            Handler h = routes.get(path.toLowerCase());
            if (parts.length >= 2 && ("images".equals(parts[parts.length - 2]) || "files".equals(parts[parts.length - 2])
                    || "apps".equals(parts[parts.length - 2]) || "certs".equals(parts[parts.length - 2]))) {
                image(ex, parts[parts.length - 2], parts[parts.length - 1]);
                return;
            }
            if (h == null || !"POST".equals(ex.getRequestMethod())) {
                status = 404;
                body = "{\"StatsCode\":404,\"Message\":\"no such path\"}";
            } else if (!path.equalsIgnoreCase("System/GetToken") && !signed(ex.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
                body = "{\"StatsCode\":401,\"Message\":\"鉴权失败，请重新获取授权码\"}";
            } else {
                String form = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                if (ex.getRequestURI().getRawQuery() != null) form = ex.getRequestURI().getRawQuery() + "&" + form;
                body = call(h, path, form, ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"StatsCode\":500,\"Message\":" + GSON.toJson(String.valueOf(e)) + "}";
        }
        try {
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    /**
     * Whether the header's signature r is the one a token this server handed out (System/GetToken)
     * gives for its time t and path u: the hex SHA-256 of "TokenName|TokenValue|t|Module|Action",
     * as yitunative.JniUtil.getDes makes it.
     */
    private boolean signed(String auth) {
        Map<String, String> h = new HashMap<>();
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(auth == null ? "" : auth);
        while (m.find()) h.put(m.group(1), m.group(2));
        String[] u = h.getOrDefault("u", "").split("/");
        if (u.length != 2 || !h.containsKey("r")) return false;
        synchronized (db) {
            for (JsonObject t : db.all("tokens"))
                if (sha256(Store.str(t, "TokenName"), Store.str(t, "TokenValue"), h.getOrDefault("t", ""), u[0], u[1]).equals(h.get("r"))) return true;
        }
        return false;
    }

    static String sha256(String... parts) {
        try {
            byte[] hash = java.security.MessageDigest.getInstance("SHA-256").digest(String.join("|", parts).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Serves an image that Photo/UploadImage (or a post's image upload) took, a group file, the app's install package or a broker's record certificate. */
    private void image(HttpExchange ex, String dir, String name) throws Exception {
        JsonObject img;
        synchronized (db) {
            img = dir.equals("files") ? db.get("groupFiles", "FileId", name.replaceAll("\\D", ""))
                    : dir.equals("apps") || dir.equals("certs") ? db.get(dir, "Name", name) : db.get("images", "Id", name.replaceAll("\\D", ""));
        }
        byte[] out = img == null ? new byte[0] : java.util.Base64.getDecoder().decode(Store.str(img, "Data"));
        ex.getResponseHeaders().set("Content-Type", dir.equals("images") ? "image/jpeg" : "application/octet-stream");
        ex.sendResponseHeaders(img == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        ex.close();
    }

    private String call(Handler h, String path, String form, String auth) throws Exception {
        JsonObject env = new JsonObject();
        Object data = null, other = null;
        JsonObject top = null;
        int code = 200;
        String message = "操作成功";
        try {
            synchronized (db) {
                Object result = h.handle(new Req(this, form, auth));
                if (result instanceof Reply && ((Reply) result).body != null) return GSON.toJson(((Reply) result).body);
                if (result instanceof Reply) {
                    data = ((Reply) result).data;
                    other = ((Reply) result).other;
                    message = ((Reply) result).message;
                    top = ((Reply) result).top;
                } else {
                    data = result;
                }
            }
        } catch (Fail f) {
            code = f.code;
            message = f.getMessage();
        } catch (RuntimeException e) {
            code = 500;
            message = "请求参数有误：" + e.getMessage();
        }
        env.addProperty("StatsCode", code);
        env.addProperty("Message", message);
        env.add("Data", GSON.toJsonTree(data));
        env.add("Other", GSON.toJsonTree(other));
        if (top != null) top.entrySet().forEach(e -> env.add(e.getKey(), e.getValue()));
        return GSON.toJson(env);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    public static JsonObject defaultSeed() {
        try {
            String file = System.getProperty("stubserver.seed", "stubs/server/seed.json");
            if (new File(file).exists())
                return JsonParser.parseString(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            InputStream in = StubServer.class.getResourceAsStream("/seed.json");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not found (set -Dstubserver.seed=PATH)", e);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server: " + s.baseUrl());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------- request

    /** One request: its form fields (names match regardless of case) and its user. */
    public static final class Req {
        final StubServer server;
        final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final JsonObject user;
        /** The SessionId the request carries ("" for none). */
        final String session;

        Req(StubServer server, String form, String auth) {
            this.server = server;
            for (String kv : form.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) p.put(kv.substring(0, eq), decode(kv.substring(eq + 1)));
            }
            Matcher m = SESSION.matcher(auth == null ? "" : auth);
            session = m.find() ? decode(m.group(1)) : "";
            Integer uid = server.sessions.get(session);
            user = uid == null ? null : server.db.get("users", "UserId", uid);
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k) {
            return i(k, 0);
        }

        int i(String k, int def) {
            try {
                return (int) Double.parseDouble(s(k).trim());
            } catch (Exception e) {
                return def;
            }
        }

        boolean has(String k) {
            return !s(k).isEmpty();
        }

        /** The user of the request, or a 403 (the app clears its login on 403). */
        JsonObject me() {
            if (user == null) throw new Fail(403, "请先登录");
            return user;
        }

        int uid() {
            return user == null ? 0 : user.get("UserId").getAsInt();
        }

        /** One page of a list as {List, PageSize}; page numbers start at base (0 or 1). */
        JsonObject page(List<JsonObject> all, int base) {
            int size = i("PageSize", 20) > 0 ? i("PageSize", 20) : 20;
            return pageAt(all, pageNo(base) * size, size);
        }

        /** The page number counted from 0, from PageIndex (or Page) counted from base. */
        int pageNo(int base) {
            return Math.max(0, (p.containsKey("PageIndex") ? i("PageIndex", base) : i("Page", base)) - base);
        }

        /** One page that starts at the offset the request gives under Start. */
        JsonObject pageFromStart(List<JsonObject> all) {
            return pageAt(all, Math.max(0, i("Start")), 20);
        }

        static JsonObject pageAt(List<JsonObject> all, int from, int size) {
            JsonObject o = new JsonObject();
            o.add("List", GSON.toJsonTree(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
            o.addProperty("PageSize", size);
            o.addProperty("Pagesize", size);
            o.addProperty("TotalCount", all.size());
            return o;
        }

        /** Just the list of one page. */
        List<JsonObject> pageList(List<JsonObject> all, int base) {
            int size = i("PageSize", 20) > 0 ? i("PageSize", 20) : 20;
            int from = pageNo(base) * size;
            return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
        }

        /** True when the record's text fields contain the keyword the request sends. */
        Predicate<JsonObject> matches(String keyParam, String... fields) {
            String key = s(keyParam).trim();
            return o -> key.isEmpty() || java.util.Arrays.stream(fields).anyMatch(f -> Store.str(o, f).contains(key));
        }
    }

    // ---------------------------------------------------------------- store

    /** Collections of JSON records by kind, with running ids. */
    public static final class Store {
        final Map<String, List<JsonObject>> kinds = new TreeMap<>();
        final JsonObject state = new JsonObject();
        int nextId;

        Store(JsonObject seed) {
            load(seed);
        }

        /** Drops what was written and holds the seed's data again; the IM server holds the seed's groups' teams and no messages. */
        public synchronized void load(JsonObject seed) {
            NimServer.clear();
            kinds.clear();
            state.entrySet().clear();
            if (seed.has("state")) for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("state").entrySet()) state.add(e.getKey(), e.getValue());
            nextId = 1000;
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (!e.getValue().isJsonArray()) continue;
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement x : e.getValue().getAsJsonArray()) l.add(x.getAsJsonObject());
                kinds.put(e.getKey(), l);
            }
            for (JsonObject g : all("groups")) Groups.team(this, g);
        }

        public List<JsonObject> all(String kind) {
            return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
        }

        public List<JsonObject> where(String kind, Predicate<JsonObject> p) {
            return all(kind).stream().filter(p).collect(Collectors.toList());
        }

        public JsonObject get(String kind, String field, Object value) {
            for (JsonObject o : all(kind)) if (str(o, field).equals(String.valueOf(value))) return o;
            return null;
        }

        /** The record, or a 500 reply when it is not there. */
        JsonObject need(String kind, String field, Object value) {
            JsonObject o = get(kind, field, value);
            if (o == null) throw new Fail(500, "数据不存在");
            return o;
        }

        /** Adds the record under a new id, set under each of the given id field names. */
        public JsonObject add(String kind, JsonObject o, String... idFields) {
            int id = ++nextId;
            for (String f : idFields) o.addProperty(f, id);
            all(kind).add(o);
            return o;
        }

        public boolean remove(String kind, Predicate<JsonObject> p) {
            return all(kind).removeIf(p);
        }

        /** Flips a link record (favourite, follow, praise...) between the user and a target. */
        boolean toggle(String kind, int userId, String type, Object target, Boolean on) {
            Predicate<JsonObject> same = o -> num(o, "UserId") == userId && str(o, "Type").equals(type)
                    && str(o, "TargetId").equals(String.valueOf(target));
            boolean had = all(kind).stream().anyMatch(same);
            boolean want = on == null ? !had : on;
            if (want && !had) all(kind).add(obj("UserId", userId, "Type", type, "TargetId", String.valueOf(target), "Date", now()));
            if (!want) remove(kind, same);
            return want;
        }

        boolean linked(String kind, int userId, String type, Object target) {
            return all(kind).stream().anyMatch(o -> num(o, "UserId") == userId && str(o, "Type").equals(type)
                    && str(o, "TargetId").equals(String.valueOf(target)));
        }

        List<String> targets(String kind, int userId, String type) {
            return all(kind).stream().filter(o -> num(o, "UserId") == userId && str(o, "Type").equals(type))
                    .map(o -> str(o, "TargetId")).collect(Collectors.toList());
        }

        long count(String kind, String type, Object target) {
            return all(kind).stream().filter(o -> str(o, "Type").equals(type) && str(o, "TargetId").equals(String.valueOf(target))).count();
        }

        static String str(JsonObject o, String f) {
            JsonElement e = o == null ? null : o.get(f);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        static int num(JsonObject o, String f) {
            try {
                return (int) Double.parseDouble(str(o, f));
            } catch (Exception e) {
                return 0;
            }
        }
    }

    // ---------------------------------------------------------------- helpers for the modules

    /** A JSON object from name, value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** A copy of the record with the given fields set (or replaced). */
    static JsonObject with(JsonObject o, Object... kv) {
        JsonObject c = o.deepCopy();
        JsonObject add = obj(kv);
        for (Map.Entry<String, JsonElement> e : add.entrySet()) c.add(e.getKey(), e.getValue());
        return c;
    }

    /** Copies the request's fields onto the record (for adds and edits). */
    static JsonObject fill(JsonObject o, Req r, String... fields) {
        for (String f : fields) if (r.p.containsKey(f)) o.addProperty(f, r.s(f));
        return o;
    }

    /** The objects of a JSON array (none for null). */
    static List<JsonObject> objs(JsonElement a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null && a.isJsonArray()) for (JsonElement e : a.getAsJsonArray()) l.add(e.getAsJsonObject());
        return l;
    }

    /** Base64 data from a form field whose '+' may have come through as a space. */
    static byte[] base64(String s) {
        return java.util.Base64.getMimeDecoder().decode(s.replace(' ', '+'));
    }

    static List<String> strs(JsonElement a) {
        List<String> l = new ArrayList<>();
        if (a != null && a.isJsonArray()) for (JsonElement e : a.getAsJsonArray()) l.add(e.getAsString());
        return l;
    }

    static JsonArray arr(Collection<?> c) {
        return GSON.toJsonTree(c).getAsJsonArray();
    }
}

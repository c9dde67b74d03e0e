// Stand-in for the vendor API server: one incoming request with the accessors route handlers read.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What a handler can read:
 * <ul>
 * <li>{@link #data()}: the JSON payload, whichever way the app sent it: the field {@code data} (query string,
 * form body or multipart text part) holding JSON, else a raw JSON object body, else an empty object.</li>
 * <li>{@link #param(String)}: a plain parameter (query string first, then form / multipart text fields).</li>
 * <li>{@link #str(String)}, {@link #integer(String, int)}, {@link #bool(String)}: a key of data(), falling back
 * to the plain parameter of that name.</li>
 * <li>{@link #body()}: the raw body as JSON (also arrays); {@link #bodyText()} as text.</li>
 * <li>{@link #files()} / {@link #file(String)}: multipart file parts.</li>
 * <li>{@link #token()}, {@link #session()}, {@link #vendor()}, {@link #vendorId()}: the X-REST-TOKEN session.</li>
 * <li>{@link #state()}: the server state (see {@link State}).</li>
 * </ul>
 */
public class Req {

    private final StubServer server;
    private final HttpExchange exchange;
    private final String method;
    private final String path;
    private final String contentType;
    private final byte[] rawBody;
    private final Map<String, String> query = new LinkedHashMap<>();
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final List<Upload> files = new ArrayList<>();
    private JsonObject data;
    private JsonElement body;
    private JsonObject session;
    private boolean sessionLooked;

    Req(StubServer server, HttpExchange exchange, String path) throws IOException {
        this.server = server;
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        this.path = path;
        String ct = exchange.getRequestHeaders().getFirst("Content-Type");
        this.contentType = ct == null ? "" : ct;
        this.rawBody = readAll(exchange.getRequestBody());
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), query);
        String lct = contentType.toLowerCase(Locale.ROOT);
        if (lct.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(rawBody, StandardCharsets.UTF_8), fields);
        } else if (lct.startsWith("multipart/")) {
            Multipart.parse(rawBody, contentType, fields, files);
        }
    }

    public StubServer server() {
        return server;
    }

    public State state() {
        return server.state();
    }

    public String method() {
        return method;
    }

    /** The path after "/api/" (or after "/" for web routes), without the query string. */
    public String path() {
        return path;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String token() {
        String t = header("X-REST-TOKEN");
        return t == null || t.trim().isEmpty() ? null : t.trim();
    }

    /** The live session row of the X-REST-TOKEN header, or null (no header, unknown or expired token). */
    public JsonObject session() {
        if (!sessionLooked) {
            sessionLooked = true;
            session = state().session(token());
        }
        return session;
    }

    /** The vendor row of the session, or null. */
    public JsonObject vendor() {
        JsonObject s = session();
        return s == null ? null : state().vendor(Js.integer(s, "vnd_id", -1));
    }

    public int vendorId() {
        JsonObject v = vendor();
        return v == null ? -1 : Js.integer(v, "vnd_id", -1);
    }

    public String param(String name) {
        if (query.containsKey(name)) return query.get(name);
        return fields.get(name);
    }

    /** All plain parameters (query string and form / multipart text fields). */
    public Map<String, String> params() {
        Map<String, String> all = new LinkedHashMap<>(fields);
        all.putAll(query);
        return Collections.unmodifiableMap(all);
    }

    public JsonObject data() {
        if (data == null) {
            JsonObject d = null;
            String p = param("data");
            if (p != null) d = asObject(Js.parse(p));
            if (d == null) d = asObject(body());
            data = d == null ? new JsonObject() : d;
        }
        return data;
    }

    private static JsonObject asObject(JsonElement e) {
        // A JSON string that itself holds JSON (double-encoded) is unwrapped once.
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) e = Js.parse(e.getAsString());
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public JsonElement body() {
        if (body == null) {
            String lct = contentType.toLowerCase(Locale.ROOT);
            if (lct.startsWith("multipart/") || lct.startsWith("application/x-www-form-urlencoded")) {
                body = com.google.gson.JsonNull.INSTANCE;
            } else {
                body = Js.parse(bodyText());
                if (body.isJsonPrimitive() && !looksJson(bodyText())) body = com.google.gson.JsonNull.INSTANCE;
            }
        }
        return body;
    }

    private static boolean looksJson(String s) {
        String t = s.trim();
        return t.startsWith("{") || t.startsWith("[") || t.startsWith("\"");
    }

    public String bodyText() {
        return new String(rawBody, StandardCharsets.UTF_8);
    }

    public String str(String key) {
        String v = Js.str(data(), key);
        return v != null ? v : param(key);
    }

    public String str(String key, String def) {
        String v = str(key);
        return v == null ? def : v;
    }

    public int integer(String key, int def) {
        if (Js.has(data(), key)) return Js.integer(data(), key, def);
        return Js.integer(Js.obj("v", param(key)), "v", def);
    }

    public double dbl(String key, double def) {
        if (Js.has(data(), key)) return Js.dbl(data(), key, def);
        return Js.dbl(Js.obj("v", param(key)), "v", def);
    }

    public boolean bool(String key) {
        if (Js.has(data(), key)) return Js.bool(data(), key);
        String p = param(key);
        return p != null && Js.bool(Js.obj("v", new JsonPrimitive(p)), "v");
    }

    /** A sub-object of data(), or null. */
    public JsonObject obj(String key) {
        return Js.objAt(data(), key);
    }

    public List<Upload> files() {
        return Collections.unmodifiableList(files);
    }

    /** The first file part with this field name, or null. */
    public Upload file(String field) {
        for (Upload u : files) if (u.field.equals(field)) return u;
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    @Override
    public String toString() {
        return method + " " + path;
    }
}

// Stand-in for the vendor API server: the answer a route gives, with builders for the envelopes the app parses.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Envelope (what gozo.com.util.Parser / DataParser / JSONArrayParser and galrarel ReturnSet read):
 * <pre>{"success":true|false, "message":"...", "errors":["..."], "errorCode":0, "data":...}</pre>
 * <ul>
 * <li>{@link #ok(JsonElement)} / {@link #ok(String, JsonElement)}: success with data (null data becomes {}).</li>
 * <li>{@link #fail(String, String...)}: success=false, data {}, the given message and error strings.</li>
 * <li>{@link #list(JsonArray)} / {@link #page(JsonArray, int, int)}: success with
 * data = {"dataList":[...], "pageSize":n, "totalCount":n} (JSONArrayParser / JSONData / JsonDTO).</li>
 * <li>{@link #raw(JsonElement)}: any JSON as is (e.g. a bare array), status 200.</li>
 * <li>{@link #put(String, Object)}: adds or replaces a top-level key of the envelope (e.g. "blockReason").</li>
 * <li>{@link #status(int)}: changes the HTTP status.</li>
 * <li>{@link #unauthorized()} (401, logs the app out), {@link #maintenance()} (503), {@link #notFound(String)}.</li>
 * <li>{@link #bytes(String, byte[])}: a file (uploads served back at /files/...).</li>
 * </ul>
 */
public class Reply {

    public static final String LIST_KEY = "dataList";

    private int status = 200;
    private JsonElement json;
    private byte[] bytes;
    private String contentType = "application/json; charset=utf-8";

    private Reply(JsonElement json) {
        this.json = json;
    }

    public static Reply ok() {
        return ok("", null);
    }

    public static Reply ok(JsonElement data) {
        return ok("", data);
    }

    public static Reply ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message == null ? "" : message);
        o.add("errors", new JsonArray());
        o.addProperty("errorCode", 0);
        o.add("data", data == null || data.isJsonNull() ? new JsonObject() : data);
        return new Reply(o);
    }

    /** success=false; message shown by screens that read "message", errors by those that read "errors". */
    public static Reply fail(String message, String... errors) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message == null ? "" : message);
        JsonArray e = new JsonArray();
        for (String s : errors) e.add(s);
        o.add("errors", e);
        o.addProperty("errorCode", 0);
        o.add("data", new JsonObject());
        return new Reply(o);
    }

    /** The whole list in one page. */
    public static Reply list(JsonArray items) {
        return ok(dto(items, items.size(), items.size()));
    }

    /** One page (pageNo from 1) of items; totalCount is the size of all items. */
    public static Reply page(JsonArray all, int pageNo, int pageSize) {
        if (pageSize <= 0) return list(all);
        int from = Math.max(0, (Math.max(pageNo, 1) - 1) * pageSize);
        JsonArray pageItems = new JsonArray();
        for (int i = from; i < all.size() && i < from + pageSize; i++) pageItems.add(all.get(i));
        return ok(dto(pageItems, pageSize, all.size()));
    }

    public static JsonObject dto(JsonArray items, int pageSize, int totalCount) {
        JsonObject d = new JsonObject();
        d.add(LIST_KEY, items);
        d.addProperty("pageSize", pageSize);
        d.addProperty("totalCount", totalCount);
        return d;
    }

    public static Reply raw(JsonElement any) {
        return new Reply(any == null ? JsonNull.INSTANCE : any);
    }

    /** 401: Volley turns it into AuthFailureError, Retrofit callers into UnAuthorizedException; both log out. */
    public static Reply unauthorized() {
        Reply r = fail("Unauthorized. Please sign in again.", "Your session has expired. Please sign in again.");
        r.put("errorCode", 401);
        r.put("data", Js.obj("errorCode", 401));
        return r.status(401);
    }

    public static Reply maintenance() {
        return fail("Server is under maintenance. Please try again later.",
                "Server is under maintenance. Please try again later.").status(503);
    }

    public static Reply notFound(String path) {
        return fail("No such service: " + path, "No such service: " + path).status(404);
    }

    public static Reply bytes(String contentType, byte[] content) {
        Reply r = new Reply(null);
        r.bytes = content;
        r.contentType = contentType;
        return r;
    }

    public static Reply html(String html) {
        return bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public Reply status(int code) {
        this.status = code;
        return this;
    }

    /** Adds a top-level key to a JSON object reply (e.g. validate's "blockReason"). */
    public Reply put(String key, Object value) {
        if (json != null && json.isJsonObject()) json.getAsJsonObject().add(key, Js.of(value));
        return this;
    }

    /** Replaces "message" (some screens read an object there, e.g. status_details). */
    public Reply message(Object message) {
        return put("message", message);
    }

    public int status() {
        return status;
    }

    public JsonElement json() {
        return json;
    }

    public String contentType() {
        return contentType;
    }

    public byte[] body() {
        if (bytes != null) return bytes;
        return Js.toJson(json == null ? JsonNull.INSTANCE : json).getBytes(StandardCharsets.UTF_8);
    }

    /** success flag of an envelope reply (false for non-envelopes). */
    public boolean success() {
        return json != null && json.isJsonObject() && Js.bool(json.getAsJsonObject(), "success");
    }
}

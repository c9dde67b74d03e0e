// Stand-in for the vendor API server: small null-safe Gson helpers the routes use to read and build JSON.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.Map;

/**
 * Reading: {@code str/integer/dbl/bool} never throw; a missing key or JSON null gives the default, and
 * numbers sent as strings ("3") read as numbers. Building: {@code obj("id", 1, "text", "Pune")},
 * {@code arr(a, b)}; values may be String, Number, Boolean, Character, JsonElement, Map, Collection or null.
 */
public final class Js {

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Js() {
    }

    public static JsonElement parse(String text) {
        if (text == null || text.trim().isEmpty()) return JsonNull.INSTANCE;
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            // Malformed text comes back as a string primitive holding the whole text. Gson's
            // JsonParser.parseString, used on its own, throws JsonSyntaxException instead.
            return new JsonPrimitive(text);
        }
    }

    public static JsonElement get(JsonObject o, String key) {
        if (o == null || key == null || !o.has(key)) return null;
        JsonElement e = o.get(key);
        // A key set to JSON null reads as absent here. JsonObject.get returns JsonNull.INSTANCE
        // for it instead.
        return e == null || e.isJsonNull() ? null : e;
    }

    public static boolean has(JsonObject o, String key) {
        return get(o, key) != null;
    }

    public static String str(JsonObject o, String key) {
        return str(o, key, null);
    }

    public static String str(JsonObject o, String key, String def) {
        JsonElement e = get(o, key);
        if (e == null) return def;
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isNumber()) {
                double d = p.getAsDouble();
                if (d == Math.rint(d) && Math.abs(d) < 1e15) return String.valueOf((long) d);
            }
            return p.getAsString();
        }
        return e.toString();
    }

    public static int integer(JsonObject o, String key, int def) {
        Double d = number(get(o, key));
        // This rounds to the nearest integer, so 3.7 gives 4. Gson's getAsInt truncates 3.7 to 3
        // and throws NumberFormatException on the string "3.7".
        return d == null ? def : (int) Math.round(d);
    }

    public static long lng(JsonObject o, String key, long def) {
        Double d = number(get(o, key));
        return d == null ? def : Math.round(d);
    }

    public static double dbl(JsonObject o, String key, double def) {
        Double d = number(get(o, key));
        return d == null ? def : d;
    }

    /** true for JSON true, 1, "1", "true", "yes". */
    public static boolean bool(JsonObject o, String key) {
        JsonElement e = get(o, key);
        if (e == null || !e.isJsonPrimitive()) return false;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsDouble() != 0;
        String s = p.getAsString().trim();
        // The strings "1" and "yes" count as true here. Gson's getAsBoolean reads a string with
        // Boolean.parseBoolean, so both give false there.
        return s.equals("1") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes");
    }

    public static JsonObject objAt(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public static JsonArray arrAt(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    /** The object under key, created (and stored) when missing. */
    public static JsonObject child(JsonObject o, String key) {
        JsonObject c = objAt(o, key);
        if (c == null) {
            c = new JsonObject();
            o.add(key, c);
        }
        return c;
    }

    /** The array under key, created (and stored) when missing. */
    public static JsonArray list(JsonObject o, String key) {
        JsonArray a = arrAt(o, key);
        if (a == null) {
            a = new JsonArray();
            o.add(key, a);
        }
        return a;
    }

    private static Double number(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) return null;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isNumber()) return p.getAsDouble();
        if (p.isBoolean()) return p.getAsBoolean() ? 1.0 : 0.0;
        try {
            String s = p.getAsString().trim();
            return s.isEmpty() ? null : Double.valueOf(s);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /** True when the element's text equals value's text ("3" equals 3, 3.0 equals 3). */
    public static boolean same(JsonElement e, Object value) {
        if (e == null || e.isJsonNull()) return value == null;
        if (value == null) return false;
        JsonElement v = of(value);
        if (e.isJsonPrimitive() && v.isJsonPrimitive()) {
            Double a = number(e), b = number(v);
            if (a != null && b != null) return a.doubleValue() == b.doubleValue();
            return e.getAsString().equals(v.getAsString());
        }
        return e.equals(v);
    }

    public static JsonElement of(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Character) return new JsonPrimitive((Character) v);
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> en : ((Map<?, ?>) v).entrySet()) o.add(String.valueOf(en.getKey()), of(en.getValue()));
            return o;
        }
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(of(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    /** obj("k1", v1, "k2", v2, ...) */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add(String.valueOf(kv[i]), of(kv[i + 1]));
        return o;
    }

    public static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(of(x));
        return a;
    }

    public static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    /** Copies every key of from into to (shallow: later values replace earlier ones). */
    public static JsonObject putAll(JsonObject to, JsonObject from) {
        if (from != null) for (Map.Entry<String, JsonElement> en : from.entrySet()) to.add(en.getKey(), en.getValue());
        return to;
    }

    public static String toJson(JsonElement e) {
        return GSON.toJson(e);
    }
}

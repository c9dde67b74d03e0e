// Stand-in for the vendor API server: its data (vendors, sessions, bookings, cabs, drivers, ...) in memory,
// loaded from the seed file(s) and changed by the routes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The state is one JSON object: "settings" (an object) and tables (arrays of row objects) such as
 * "vendors", "sessions", "bookings", "cabs", "drivers", ... Routes read and change rows in place.
 * <p>
 * Seed: the main seed file plus every "seed-*.json" next to it, merged in name
 * order: arrays are appended, objects merged key by key. String values of the form
 * {@code @now[+-N(d|h|m)...][ HH:mm]}, {@code @date...}, {@code @time...} are replaced at load time by
 * "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or "HH:mm:ss" relative to the current time (e.g. "@now+1d 09:00",
 * "@date-3d", "@now-2h"), so seeded trips stay upcoming/overdue whenever the server starts.
 * <p>
 * All public methods are synchronized on this object; the server handles requests one at a time under the
 * same lock, so tests may read and change the state while the app runs.
 */
public class State {

    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ROOT);
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss", Locale.ROOT);
    private static final Pattern MACRO = Pattern.compile("^@(now|date|time)((?:[+-]\\d+[dhm])*)(?: (\\d{1,2}):(\\d{2}))?$");
    private static final Pattern STEP = Pattern.compile("([+-]\\d+)([dhm])");

    private final Path seed;
    private final PrintStream log;
    private final Random random = new SecureRandom();
    private final Map<Integer, byte[]> fileBytes = new HashMap<>();
    private JsonObject root;
    private String baseUrl = "http://127.0.0.1:8765";

    public State(Path seed, PrintStream log) throws IOException {
        this.seed = seed;
        this.log = log;
        reset();
    }

    /** Reloads the seed: every change made since the start is dropped. */
    public synchronized void reset() throws IOException {
        JsonObject merged = new JsonObject();
        List<Path> files = new ArrayList<>();
        files.add(seed);
        Path dir = seed.toAbsolutePath().getParent();
        if (dir != null && Files.isDirectory(dir)) {
            try (var s = Files.list(dir)) {
                s.filter(p -> {
                    String n = p.getFileName().toString();
                    return n.startsWith("seed-") && n.endsWith(".json");
                }).sorted().forEach(files::add);
            }
        }
        for (Path p : files) {
            JsonElement e = Js.parse(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
            if (!e.isJsonObject()) throw new IOException("Seed file is not a JSON object: " + p);
            merge(merged, e.getAsJsonObject());
        }
        expand(merged, LocalDateTime.now());
        root = merged;
        fileBytes.clear();
        Js.child(root, "settings");
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> en : from.entrySet()) {
            JsonElement old = into.get(en.getKey());
            JsonElement add = en.getValue();
            if (old != null && old.isJsonArray() && add.isJsonArray()) old.getAsJsonArray().addAll(add.getAsJsonArray());
            else if (old != null && old.isJsonObject() && add.isJsonObject()) Js.putAll(old.getAsJsonObject(), add.getAsJsonObject());
            else into.add(en.getKey(), add.deepCopy());
        }
    }

    private static JsonElement expand(JsonElement e, LocalDateTime now) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(expand(en.getValue(), now));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, expand(a.get(i), now));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String v = macro(e.getAsString(), now);
            if (v != null) return new JsonPrimitive(v);
        }
        return e;
    }

    /** "@now+1d 09:00" and friends (see class comment); null when s is no macro. */
    public static String macro(String s, LocalDateTime now) {
        Matcher m = MACRO.matcher(s.trim());
        if (!m.matches()) return null;
        LocalDateTime t = now.withNano(0);
        Matcher st = STEP.matcher(m.group(2));
        while (st.find()) {
            long n = Long.parseLong(st.group(1));
            switch (st.group(2)) {
                case "d": t = t.plusDays(n); break;
                case "h": t = t.plusHours(n); break;
                default: t = t.plusMinutes(n); break;
            }
        }
        if (m.group(3) != null) t = t.withHour(Integer.parseInt(m.group(3))).withMinute(Integer.parseInt(m.group(4))).withSecond(0);
        switch (m.group(1)) {
            case "date": return t.format(DATE);
            case "time": return t.format(TIME);
            default: return t.format(DATE_TIME);
        }
    }

    // ---- generic table access ------------------------------------------------------------------------

    public synchronized JsonObject root() {
        return root;
    }

    public synchronized JsonObject settings() {
        return Js.child(root, "settings");
    }

    public synchronized boolean maintenance() {
        return Js.bool(settings(), "maintenance");
    }

    /** While true every /api/ request gets 503 (the app opens its maintenance screen). */
    public synchronized void setMaintenance(boolean on) {
        settings().addProperty("maintenance", on);
    }

    /** The rows of a table (created empty when missing). */
    public synchronized JsonArray table(String name) {
        return Js.list(root, name);
    }

    public synchronized List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows(table)) if (test.test(r)) out.add(r);
        return out;
    }

    /** Rows whose key equals value (compared as text/number: "3" matches 3). */
    public synchronized List<JsonObject> where(String table, String key, Object value) {
        return where(table, r -> Js.same(Js.get(r, key), value));
    }

    public synchronized JsonObject find(String table, String key, Object value) {
        for (JsonObject r : rows(table)) if (Js.same(Js.get(r, key), value)) return r;
        return null;
    }

    public synchronized int nextId(String table, String idKey) {
        int max = 0;
        for (JsonObject r : rows(table)) max = Math.max(max, Js.integer(r, idKey, 0));
        return max + 1;
    }

    /** Appends row, giving it the next id under idKey when it has none; returns the row. */
    public synchronized JsonObject insert(String table, String idKey, JsonObject row) {
        if (idKey != null && !Js.has(row, idKey)) row.addProperty(idKey, nextId(table, idKey));
        table(table).add(row);
        return row;
    }

    /** Removes the rows whose key equals value; returns how many. */
    public synchronized int remove(String table, String key, Object value) {
        JsonArray t = table(table);
        int n = 0;
        for (int i = t.size() - 1; i >= 0; i--) {
            JsonElement e = t.get(i);
            if (e.isJsonObject() && Js.same(Js.get(e.getAsJsonObject(), key), value)) {
                t.remove(i);
                n++;
            }
        }
        return n;
    }

    // ---- vendors and sessions ------------------------------------------------------------------------

    public synchronized JsonObject vendor(int vndId) {
        return find("vendors", "vnd_id", vndId);
    }

    public synchronized JsonObject vendorByEmail(String email) {
        if (email == null || email.trim().isEmpty()) return null;
        String e = email.trim();
        for (JsonObject v : rows("vendors")) {
            if (e.equalsIgnoreCase(Js.str(v, "vnd_email", ""))) return v;
            JsonArray linked = Js.arrAt(v, "vnd_social_emails");
            if (linked != null) for (JsonElement x : linked) if (e.equalsIgnoreCase(x.getAsString())) return v;
        }
        return null;
    }

    /** Matches the last 10 digits, so "+91 98765 00001" finds "9876500001". */
    public synchronized JsonObject vendorByPhone(String phone) {
        String want = digits(phone);
        if (want.isEmpty()) return null;
        for (JsonObject v : rows("vendors")) if (want.equals(digits(Js.str(v, "vnd_phone", "")))) return v;
        return null;
    }

    public static String digits(String phone) {
        if (phone == null) return "";
        String d = phone.replaceAll("\\D", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    /** The live session row for a token (null when unknown or expired). */
    public synchronized JsonObject session(String token) {
        if (token == null) return null;
        JsonObject s = find("sessions", "token", token);
        if (s == null) return null;
        if (Js.lng(s, "expires", Long.MAX_VALUE) < System.currentTimeMillis()) return null;
        return s;
    }

    /** Opens a session for the vendor; returns its token (the app's sessionId / X-REST-TOKEN). */
    public synchronized String newSession(JsonObject vendor, JsonObject device) {
        String token = randomHex(32);
        long now = System.currentTimeMillis();
        long hours = Js.lng(settings(), "sessionHours", 720);
        insert("sessions", null, Js.obj("token", token, "vnd_id", Js.integer(vendor, "vnd_id", -1),
                "created", now, "expires", now + hours * 3_600_000L, "device", device));
        return token;
    }

    public synchronized void endSession(String token) {
        remove("sessions", "token", token);
    }

    /** Makes the token expired (the next request with it gets 401). */
    public synchronized void expireSession(String token) {
        JsonObject s = find("sessions", "token", token);
        if (s != null) s.addProperty("expires", System.currentTimeMillis() - 1);
    }

    /** For tests: opens a session for the vendor with this e-mail and returns the token. */
    public synchronized String login(String email) {
        JsonObject v = vendorByEmail(email);
        if (v == null) throw new IllegalArgumentException("No vendor with e-mail " + email);
        return newSession(v, null);
    }

    // ---- messages --------------------------------------------------------------------------------------

    /** "Sends" an SMS: printed to the server log and kept in the "sms" table. */
    public synchronized void sms(String phone, String text) {
        insert("sms", "sms_id", Js.obj("phone", phone, "text", text, "created", now()));
        log.println("[stub-server] SMS to " + phone + ": " + text);
        log.flush();
    }

    /** Text of the last SMS sent to this number (last 10 digits compared), or null. */
    public synchronized String lastSms(String phone) {
        String want = digits(phone);
        String last = null;
        for (JsonObject r : rows("sms")) if (digits(Js.str(r, "phone", "")).equals(want)) last = Js.str(r, "text");
        return last;
    }

    public void log(String line) {
        log.println("[stub-server] " + line);
        log.flush();
    }

    // ---- uploaded files --------------------------------------------------------------------------------

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** "http://127.0.0.1:port" */
    public synchronized String baseUrl() {
        return baseUrl;
    }

    /** A stored path such as "/files/placeholder.png" as a full URL on this server (full URLs and null unchanged). */
    public synchronized String url(String stored) {
        if (stored == null || stored.isEmpty() || !stored.startsWith("/")) return stored;
        return baseUrl + stored;
    }

    /**
     * Keeps an uploaded file with the record it belongs to: adds a row to "uploads"
     * {upl_id, owner_table, owner_id, kind, file_name, content_type, size, url, created} and returns it.
     * The file is served back at its url (GET /files/&lt;upl_id&gt;/&lt;file name&gt;).
     */
    public synchronized JsonObject saveUpload(Upload up, String ownerTable, Object ownerId, String kind) {
        int id = nextId("uploads", "upl_id");
        String name = up.fileName.isEmpty() ? up.field + ".jpg" : up.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        JsonObject row = Js.obj("upl_id", id, "owner_table", ownerTable, "owner_id", ownerId, "kind", kind,
                "field", up.field, "file_name", name, "content_type", up.contentType, "size", up.size(),
                "url", baseUrl + "/files/" + id + "/" + name, "created", now());
        insert("uploads", "upl_id", row);
        fileBytes.put(id, up.bytes);
        return row;
    }

    public synchronized byte[] uploadBytes(int uplId) {
        return fileBytes.get(uplId);
    }

    // ---- misc --------------------------------------------------------------------------------------------

    public Random random() {
        return random;
    }

    public String randomHex(int len) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < len) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    /** n random decimal digits (first digit not 0). */
    public String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        sb.append(1 + random.nextInt(9));
        while (sb.length() < n) sb.append(random.nextInt(10));
        return sb.toString();
    }

    public static String now() {
        return LocalDateTime.now().withNano(0).format(DATE_TIME);
    }

    public static String today() {
        return LocalDateTime.now().format(DATE);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" (start of day); null when not a date. */
    public static LocalDateTime parseTime(String s) {
        if (s == null) return null;
        String t = s.trim();
        try {
            if (t.length() == 10) return LocalDateTime.parse(t + " 00:00:00", DATE_TIME);
            if (t.length() == 16) return LocalDateTime.parse(t + ":00", DATE_TIME);
            return LocalDateTime.parse(t.substring(0, Math.min(19, t.length())), DATE_TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static long millis(LocalDateTime t) {
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Sum of the vendor's "ledger" amounts (positive: owed to the vendor; negative: the vendor owes). */
    public synchronized double balance(int vndId) {
        double sum = 0;
        for (JsonObject r : where("ledger", "vnd_id", vndId)) sum += Js.dbl(r, "amount", 0);
        return Math.round(sum * 100) / 100.0;
    }
}

// Stand-in for the vendor API server (the "/api/..." host that the app's manifest meta-data hostName names):
// a small HTTP server on 127.0.0.1 whose answers are computed from a state seeded from stubs/server/seed.json.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The stand-in for the vendor API server.
 *
 * <h2>Start</h2>
 * <ul>
 * <li>In-process (tests, launcher): {@code StubServer s = StubServer.start(8765); ... s.stop();}
 * ({@code start(port, seedPath)} for another seed; {@code start(0)} picks a free port, see {@link #port()}).</li>
 * <li>Alone: {@code java -cp <test-classes>:<gson.jar> stubserver.StubServer [port] [seed.json]}.</li>
 * <li>Seed: system property {@code stubserver.seed}, else {@code stubs/server/seed.json} under the working
 * directory (or found upwards from the class files), plus any {@code seed-*.json} beside it.</li>
 * <li>Request lines go to the log (stdout) unless {@code -Dstubserver.quiet=true} or {@link #setQuiet(boolean)};
 * SMS texts (OTPs) are always printed: {@code [stub-server] SMS to 9876500001: ...}.</li>
 * </ul>
 *
 * <h2>Adding routes (one file per group)</h2>
 * Write {@code stubserver/routes/<Name>Routes.java} (public, no-arg constructor) implementing {@link RouteSet}:
 * <pre>
 * public class NewTripRoutes implements RouteSet {
 *     public void register(Router r) {
 *         r.vendor("vendor/booking/bidBooking", this::bid);     // needs a live X-REST-TOKEN session, else 401
 *         r.open("lookup/citylist1", this::cities);             // no session needed
 *         r.web("admpnl/vehicle/assureCabInfo", req -&gt; Reply.html("..."));  // page outside /api/
 *     }
 *     private Reply bid(Req req) {
 *         JsonObject trip = req.state().find("bookings", "bcb_id", req.integer("bcb_id", 0));
 *         if (trip == null) return Reply.fail("Trip not found", "Trip not found");
 *         ...
 *         return Reply.ok("Bid placed", Js.obj("bcb_id", 401));
 *     }
 * }
 * </pre>
 * Every class in package {@code stubserver.routes} implementing RouteSet is registered at start (the route
 * classes listed in loadRoutes are also looked up by name). A path registered twice stops the start with an error.
 * <ul>
 * <li>{@link Req}: {@code data()} (JSON payload from the {@code data} field, query, form, multipart or a raw
 * JSON body), {@code str/integer/dbl/bool(key)} (data key, else plain parameter), {@code param(name)},
 * {@code body()}, {@code files()/file(field)} (multipart parts as {@link Upload}), {@code token()},
 * {@code session()}, {@code vendor()}, {@code vendorId()}, {@code state()}.</li>
 * <li>{@link Reply}: {@code ok(data)}, {@code ok(message, data)}, {@code fail(message, errors...)},
 * {@code list(array)}, {@code page(array, pageNo, pageSize)}, {@code raw(json)}, {@code put(key, value)},
 * {@code message(obj)}, {@code status(code)}, {@code unauthorized()}, {@code html(..)}, {@code bytes(..)}.</li>
 * <li>{@link State}: tables as JSON arrays of rows ({@code rows, where, find, insert, remove, nextId}),
 * {@code settings()}, {@code vendor(id)}, {@code vendorByEmail/Phone}, sessions ({@code newSession,
 * endSession, expireSession, login(email)}), {@code sms(phone, text)}, {@code lastSms(phone)},
 * {@code saveUpload(upload, table, id, kind)}, {@code balance(vndId)}, time helpers.</li>
 * <li>{@link Js}: null-safe reads ({@code str, integer, dbl, bool, objAt, arrAt}) and builders
 * ({@code obj(k, v, ...)}, {@code arr(...)}).</li>
 * </ul>
 * Handlers run one at a time under the state's lock. An exception in a handler answers 500 (the app treats
 * that as a server error) and prints the stack trace.
 */
public class StubServer {

    public static final int DEFAULT_PORT = 8765;

    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private final HttpServer http;
    private final State state;
    private final Router router = new Router();
    private final PrintStream log;
    private volatile boolean quiet = Boolean.getBoolean("stubserver.quiet");

    private StubServer(int port, Path seed, PrintStream log) throws IOException {
        this.log = log;
        this.state = new State(seed, log);
        loadRoutes();
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.http.createContext("/", this::handle);
        this.state.setBaseUrl("http://127.0.0.1:" + http.getAddress().getPort());
    }

    /** Starts on 127.0.0.1:port with the default seed (port 0 = any free port). */
    public static StubServer start(int port) {
        return start(port, defaultSeed());
    }

    public static StubServer start(int port, Path seed) {
        try {
            StubServer s = new StubServer(port, seed, System.out);
            s.http.start();
            s.state.log("listening on " + s.state.baseUrl() + "/api/ (seed " + seed + ", "
                    + s.router.apiRoutes().size() + " routes)");
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("Stub server could not start on port " + port + ": " + e, e);
        }
    }

    public void stop() {
        http.stop(0);
        state.log("stopped");
    }

    public State state() {
        return state;
    }

    public Router router() {
        return router;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Back to the seed (drops every change). */
    public void reset() {
        try {
            state.reset();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", DEFAULT_PORT);
        Path seed = args.length > 1 ? Paths.get(args[1]) : defaultSeed();
        StubServer s = start(port, seed);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }

    // ---- seed and routes ----------------------------------------------------------------------------------

    static Path defaultSeed() {
        String prop = System.getProperty("stubserver.seed");
        if (prop != null && !prop.isEmpty()) return Paths.get(prop);
        Path rel = Paths.get("stubs", "server", "seed.json");
        if (Files.isRegularFile(rel)) return rel;
        try {
            URL where = StubServer.class.getProtectionDomain().getCodeSource().getLocation();
            for (Path p = Paths.get(where.toURI()); p != null; p = p.getParent()) {
                Path cand = p.resolve(rel);
                if (Files.isRegularFile(cand)) return cand;
            }
        } catch (URISyntaxException | RuntimeException ignored) {
            // fall through to the relative path (the error names it)
        }
        return rel;
    }

    private void loadRoutes() {
        Set<String> names = new LinkedHashSet<>();
        for (String n : new String[] {"SignInRoutes", "AccountRoutes", "NewTripRoutes", "TripRoutes", "CabRoutes", "DriversAndProfileRoutes",
                "GozoNowAndInboxRoutes", "LedgerRoutes"}) names.add("stubserver.routes." + n);
        try {
            URL dir = StubServer.class.getResource("routes");
            if (dir != null && "file".equals(dir.getProtocol())) {
                File[] files = new File(dir.toURI()).listFiles();
                if (files != null) {
                    List<String> found = new ArrayList<>();
                    for (File f : files) {
                        String n = f.getName();
                        if (n.endsWith(".class") && !n.contains("$")) found.add("stubserver.routes." + n.substring(0, n.length() - 6));
                    }
                    found.sort(null);
                    names.addAll(found);
                }
            }
        } catch (URISyntaxException | RuntimeException ignored) {
            // only the named route sets
        }
        for (String name : names) {
            Class<?> c;
            try {
                c = Class.forName(name, true, StubServer.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (!RouteSet.class.isAssignableFrom(c) || c.isInterface() || java.lang.reflect.Modifier.isAbstract(c.getModifiers())) continue;
            try {
                router.setOwner(c.getSimpleName());
                ((RouteSet) c.getDeclaredConstructor().newInstance()).register(router);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot register routes of " + name + ": " + e, e);
            }
        }
    }

    // ---- request handling ------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        long t0 = System.currentTimeMillis();
        // Some callers build URLs with a doubled slash (host ending in "/" + "/admpnl/..."): collapse them.
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        Reply reply;
        String who = "";
        try {
            synchronized (state) {
                if (path.startsWith("/api/")) {
                    String api = path.substring(5);
                    Router.Route route = router.findApi(api);
                    if (state.maintenance()) {
                        drain(ex);
                        reply = Reply.maintenance();
                    } else if (route == null) {
                        drain(ex);
                        reply = Reply.notFound(api);
                    } else {
                        Req req = new Req(this, ex, api);
                        if (req.vendorId() > 0) who = " vnd " + req.vendorId();
                        if (route.needsSession && req.session() == null) reply = Reply.unauthorized();
                        else reply = route.handler.handle(req);
                    }
                } else if (path.startsWith("/files/")) {
                    drain(ex);
                    reply = file(path.substring(7));
                } else {
                    Router.Route route = router.findWeb(path);
                    if (route == null) {
                        drain(ex);
                        reply = Reply.notFound(path);
                    } else {
                        reply = route.handler.handle(new Req(this, ex, path.substring(1)));
                    }
                }
            }
        } catch (Exception e) {
            log.println("[stub-server] ERROR in " + ex.getRequestMethod() + " " + path + ":");
            e.printStackTrace(log);
            reply = Reply.fail("Stub server error: " + e, "Stub server error: " + e).status(500);
        }
        if (reply == null) reply = Reply.fail("Route gave no reply", "Route gave no reply").status(500);
        byte[] body = reply.body();
        ex.getResponseHeaders().set("Content-Type", reply.contentType());
        ex.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
        if (!quiet) {
            String extra = reply.status() == 200 && reply.json() != null && reply.json().isJsonObject()
                    && reply.json().getAsJsonObject().has("success") ? (reply.success() ? " ok" : " fail") : "";
            log.println("[stub-server] " + ex.getRequestMethod() + " " + path + who + " -> " + reply.status() + extra
                    + " (" + (System.currentTimeMillis() - t0) + " ms)");
            log.flush();
        }
    }

    private static void drain(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
    }

    private Reply file(String rest) {
        if (rest.startsWith("placeholder")) return Reply.bytes("image/png", PLACEHOLDER_PNG);
        int slash = rest.indexOf('/');
        String id = slash < 0 ? rest : rest.substring(0, slash);
        try {
            byte[] b = state.uploadBytes(Integer.parseInt(id));
            if (b == null) return Reply.notFound("/files/" + rest);
            com.google.gson.JsonObject row = state.find("uploads", "upl_id", Integer.parseInt(id));
            return Reply.bytes(Js.str(row, "content_type", "application/octet-stream"), b);
        } catch (NumberFormatException e) {
            return Reply.notFound("/files/" + rest);
        }
    }
}

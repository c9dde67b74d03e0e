// Stand-in for the vendor API server: the registry of paths and their handlers.
package stubserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Paths are given without the leading "/api/" (e.g. "vendor/users/signin") and match whatever HTTP method
 * the app uses (some callers GET what others POST). Matching ignores case. Registering a path twice fails
 * at start, so two route classes can't silently answer the same endpoint.
 */
public class Router {

    public static final class Route {
        public final String path;
        public final boolean needsSession;
        public final boolean web;
        public final Handler handler;
        public final String owner;

        Route(String path, boolean needsSession, boolean web, Handler handler, String owner) {
            this.path = path;
            this.needsSession = needsSession;
            this.web = web;
            this.handler = handler;
            this.owner = owner;
        }
    }

    private final Map<String, Route> api = new LinkedHashMap<>();
    private final Map<String, Route> web = new LinkedHashMap<>();
    private String owner = "?";

    void setOwner(String owner) {
        this.owner = owner;
    }

    /** An /api/ path answered without a session (the handler may still read req.vendor()). */
    public void open(String path, Handler h) {
        add(api, path, false, false, h);
    }

    /** An /api/ path that needs a live X-REST-TOKEN session; otherwise the reply is 401 (the app logs out). */
    public void vendor(String path, Handler h) {
        add(api, path, true, false, h);
    }

    /** A page outside /api/ (e.g. "admpnl/vendor/operatorAgreement" for a WebView); no session check. */
    public void web(String path, Handler h) {
        add(web, path, false, true, h);
    }

    private void add(Map<String, Route> map, String path, boolean session, boolean isWeb, Handler h) {
        String key = key(path);
        Route old = map.get(key);
        if (old != null) {
            throw new IllegalStateException("Route " + path + " registered by " + owner + " is already registered by " + old.owner);
        }
        map.put(key, new Route(key, session, isWeb, h, owner));
    }

    public Route findApi(String path) {
        return api.get(key(path));
    }

    public Route findWeb(String path) {
        return web.get(key(path));
    }

    public Map<String, Route> apiRoutes() {
        return Collections.unmodifiableMap(api);
    }

    private static String key(String path) {
        String p = path.trim();
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.toLowerCase(Locale.ROOT);
    }
}

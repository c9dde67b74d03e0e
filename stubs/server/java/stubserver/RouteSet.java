// Stand-in for the vendor API server: a group of routes (each class in stubserver.routes implements this).
package stubserver;

public interface RouteSet {
    /** Registers this group's paths on the router (called once when the server starts). */
    void register(Router router);
}

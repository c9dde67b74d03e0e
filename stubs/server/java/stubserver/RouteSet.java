// Stand-in for the vendor API server: one area's routes (stubserver.routes.AreaNRoutes implements this).
package stubserver;

public interface RouteSet {
    /** Registers this area's paths on the router (called once when the server starts). */
    void register(Router router);
}

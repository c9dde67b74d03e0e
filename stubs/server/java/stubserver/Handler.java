// Stand-in for the vendor API server: the code behind one route.
package stubserver;

@FunctionalInterface
public interface Handler {
    Reply handle(Req req) throws Exception;
}

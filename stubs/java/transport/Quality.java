// Stand-in for datatransport Transformer (payload to bytes)
package transport;

public interface Quality {
    Object apply(Object payload);
}

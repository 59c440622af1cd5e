// Stand-in for datatransport Transformer (payload to bytes)
package transport;

public interface Transformer {
    Object apply(Object payload);
}

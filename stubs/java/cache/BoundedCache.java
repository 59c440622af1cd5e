// Stand-in for the bounded cache type that DelegatingProvider holds (library unclear)
package cache;

public final class BoundedCache {
    public BoundedCache(int maxSize) {
    }
}

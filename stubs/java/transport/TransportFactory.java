// Stand-in for datatransport TransportFactory
package transport;

public interface TransportFactory {
}

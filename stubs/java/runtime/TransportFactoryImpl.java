// Stand-in for datatransport TransportFactoryImpl
package runtime;

import transport.Encoding;
import transport.Quality;
import transport.TransportFactory;

public final class TransportFactoryImpl implements TransportFactory {
    public Transport getTransport(String name, Encoding encoding, Quality transformer) {
        return new Transport(name, encoding, transformer);
    }
}

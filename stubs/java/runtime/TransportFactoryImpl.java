// Stand-in for datatransport TransportFactoryImpl
package runtime;

import java.util.List;

import transport.Encoding;
import transport.Transformer;
import transport.TransportFactory;

public final class TransportFactoryImpl implements TransportFactory {
    private final List<Transport> made;

    TransportFactoryImpl(List<Transport> made) {
        this.made = made;
    }

    /**
     * Accepts any encoding; datatransport throws for unsupported ones.
     */
    public Transport getTransport(String name, Encoding encoding, Transformer transformer) {
        Transport transport = new Transport(name, encoding, transformer);
        made.add(transport);
        return transport;
    }
}

// Stand-in for datatransport TransportRuntime (no backend: factories make recording transports)
package runtime;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import config.EncodingConfig;

public final class TransportRuntime {
    private static final TransportRuntime INSTANCE = new TransportRuntime();

    /** Every transport its factories have made, oldest first. */
    public final List<Transport> transports = new ArrayList<>();

    public static void initialize(Context context) {
    }

    public static TransportRuntime getInstance() {
        return INSTANCE;
    }

    public TransportFactoryImpl newFactory(EncodingConfig config) {
        return new TransportFactoryImpl(transports);
    }
}

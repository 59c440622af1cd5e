// Stand-in for datatransport TransportRuntime (no backend: factories make recording transports)
package runtime;

import android.content.Context;
import config.EncodingConfig;

public final class TransportRuntime {
    private static final TransportRuntime INSTANCE = new TransportRuntime();

    public static void initialize(Context context) {
    }

    public static TransportRuntime getInstance() {
        return INSTANCE;
    }

    public TransportFactoryImpl newFactory(EncodingConfig config) {
        return new TransportFactoryImpl();
    }
}

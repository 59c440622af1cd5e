// Stand-in for the transport manager (library unclear)
package transport;

import failures.FailureTask;

public class TransportManager {
    public TransportEntry activeEntry;

    public static void close(TransportManager manager, TransportEntry entry, boolean graceful, Throwable cause, FailureTask onFailure, int mask) {
    }
}

// Stand-in for the transport manager's failure task
package failures;

import transport.TransportManager;

public final class FailureTask {
    public FailureTask(int kind, TransportManager manager, Throwable cause) {
    }
}

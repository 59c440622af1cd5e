// Stand-in for a future-to-callback bridge (library unclear)
package bridge;

import values.LoadedValue;

public final class FutureCallbacks {
    public static void deliver(LoadedValue value, ResultSink sink) {
    }

    public static void fail(Exception error, ResultSink sink) {
    }
}

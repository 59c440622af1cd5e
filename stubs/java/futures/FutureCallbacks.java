// Stand-in for CameraX Futures
package futures;

import concurrent.CompleterFuture;
import java.util.concurrent.Executor;
import listenable.ListenableResult;

public final class FutureCallbacks {
    public static void addCallback(Object future, Object callback, Executor executor) {
    }

    public static ListenableResult nonCancellable(CompleterFuture future) {
        return null;
    }
}

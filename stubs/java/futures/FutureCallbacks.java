// Stand-in for CameraX Futures
package futures;

import com.google.common.util.concurrent.ListenableFuture;
import concurrent.CompleterFuture;
import java.util.concurrent.Executor;

public final class FutureCallbacks {
    public static void addCallback(Object future, Object callback, Executor executor) {
    }

    /**
     * This stub returns null, where CameraX returns a non-cancellable wrapper.
     */
    public static ListenableFuture nonCancellable(CompleterFuture future) {
        return null;
    }
}

// Stand-in for CameraX ImmediateFuture.ImmediateFailedFuture
package futures;

import com.google.common.util.concurrent.ListenableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ImmediateFailedResult implements ListenableFuture {
    private final Throwable cause;

    public ImmediateFailedResult(int kind, Throwable cause) {
        this.cause = cause;
    }

    public void addListener(Runnable listener, Executor executor) {
        // A RuntimeException from the executor propagates in this stub; CameraX's ImmediateFuture
        // catches and logs it.
        executor.execute(listener);
    }

    public boolean cancel(boolean interrupt) {
        return false;
    }

    public boolean isCancelled() {
        return false;
    }

    public boolean isDone() {
        return true;
    }

    public Object get() throws ExecutionException {
        throw new ExecutionException(cause);
    }

    public Object get(long timeout, TimeUnit unit) throws ExecutionException {
        return get();
    }
}

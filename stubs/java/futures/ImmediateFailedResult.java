// Stand-in for CameraX ImmediateFuture.ImmediateFailedFuture
package futures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import listenable.ListenableResult;

public final class ImmediateFailedResult implements ListenableResult {
    private final Throwable cause;

    public ImmediateFailedResult(int kind, Throwable cause) {
        this.cause = cause;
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

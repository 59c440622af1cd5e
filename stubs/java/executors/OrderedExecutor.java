// Stand-in for CameraX SequentialExecutor
package executors;

import java.util.concurrent.Executor;

public final class OrderedExecutor implements Executor {
    /**
     * This stub drops each command, unlike SequentialExecutor.
     */
    @Override
    public void execute(Runnable command) {
    }
}

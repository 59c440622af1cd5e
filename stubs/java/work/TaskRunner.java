// Stand-in for profileinstaller direct executor
package work;

import java.util.concurrent.Executor;

public final class TaskRunner implements Executor {
    public TaskRunner(int kind) {
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}

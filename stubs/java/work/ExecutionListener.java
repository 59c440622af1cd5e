// Stand-in for WorkManager ExecutionListener
package work;

import common.WorkId;

public interface ExecutionListener {
    void onExecuted(WorkId id, boolean needsReschedule);
}

// Stand-in for WorkManager WorkSpecKt.generationalId
package helpers;

import common.WorkId;

public final class WorkIds {
    public static WorkId fromSpec(Object spec) {
        return new WorkId();
    }
}

// Stand-in for WorkManager Processor
package work;

import java.util.ArrayList;

public class WorkProcessor {
    public static final String TAG = "Processor";
    public final Object lock = new Object();
    public final ArrayList executionListeners = new ArrayList();

    public Object getRunner(String id) {
        // Always null, unlike WorkManager's lookup of tracked runners.
        return null;
    }

    public void removeRunner(String id) {
    }
}

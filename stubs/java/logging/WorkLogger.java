// Stand-in for WorkManager Logger
package logging;

public class WorkLogger {
    private static final WorkLogger INSTANCE = new WorkLogger();

    public static WorkLogger get() {
        return INSTANCE;
    }

    /**
     * Discards every message; WorkManager's logger writes it when its level allows debug output.
     */
    public void debug(String tag, String message) {
    }
}

// Stand-in for CameraX Preconditions
package preconditions;

public final class StateChecks {
    public static void checkState(String message, boolean state) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }
}

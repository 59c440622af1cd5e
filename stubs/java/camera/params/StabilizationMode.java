// Stand-in for camera2-pipe stabilization mode value class
package camera.params;

public final class StabilizationMode {
    public final long value;

    public StabilizationMode(long value) {
        this.value = value;
    }

    public static boolean matches(long a, long b) {
        return a == b;
    }
}

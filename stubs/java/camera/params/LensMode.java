// Stand-in for camera2-pipe lens state value class
package camera.params;

public final class LensMode {
    public final long value;

    public LensMode(long value) {
        this.value = value;
    }

    public static boolean matches(long a, long b) {
        return a == b;
    }
}

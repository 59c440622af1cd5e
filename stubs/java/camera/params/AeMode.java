// Stand-in for camera2-pipe AeMode value class
package camera.params;

public final class AeMode {
    public final int value;

    public AeMode(int value) {
        this.value = value;
    }
}

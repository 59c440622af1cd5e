// Stand-in for camera2-pipe FlashMode value class
package camera.params;

public final class FlashMode {
    public final int value;

    public FlashMode(int value) {
        this.value = value;
    }
}

// Stand-in for camera2-pipe AwbMode value class
package camera.params;

public final class AwbMode {
    public final int value;

    public AwbMode(int value) {
        this.value = value;
    }
}

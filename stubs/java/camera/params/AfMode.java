// Stand-in for camera2-pipe AfMode value class
package camera.params;

public final class AfMode {
    public final int value;

    public AfMode(int value) {
        this.value = value;
    }
}

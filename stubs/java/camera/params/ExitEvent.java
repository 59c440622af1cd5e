// Stand-in for camera2-pipe Result3A
package camera.params;

public final class ExitEvent {
    public ExitEvent(int status, Object frameMetadata) {
    }
}

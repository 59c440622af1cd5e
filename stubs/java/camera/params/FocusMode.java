// Stand-in for camera2-pipe focus mode value
package camera.params;

public final class FocusMode {
}

// Stand-in for camera2-pipe Request
package camera.params;

public final class CaptureParams {
}

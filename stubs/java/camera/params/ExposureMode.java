// Stand-in for camera2-pipe exposure mode value
package camera.params;

public final class ExposureMode {
}

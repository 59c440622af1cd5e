// Stand-in for CameraX capture target
package capture;

public class CaptureTarget {
}

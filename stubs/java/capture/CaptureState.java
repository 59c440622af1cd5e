// Stand-in for CameraX capture state
package capture;

public class CaptureState {
    public Object target;
}

// Stand-in for CameraX VideoCapture main surface tracker
package camera;

public class MainSurfaceUpdateTracker extends SurfaceUpdateTracker {
}

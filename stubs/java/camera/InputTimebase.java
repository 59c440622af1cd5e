// Stand-in for CameraX Timebase
package camera;

public final class InputTimebase {
}

// Stand-in for CameraX surface update entry
package app.camera.profiles;

public class SurfaceEntry {
}

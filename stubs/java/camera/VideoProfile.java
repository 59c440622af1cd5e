// Stand-in for CameraX VideoProfileProxy
package camera;

public final class VideoProfile {
}

// Stand-in for CameraX VideoSpec
package app.camera.profiles;

public final class VideoSpecification {
}

// Stand-in for CameraX MediaSpec
package app.camera.profiles;

public final class MediaSpecification {
    public VideoSpecification videoSpec;
}

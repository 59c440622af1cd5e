// Stand-in for CameraX SurfaceRequest output
package support;

public interface MediaOutput {
}

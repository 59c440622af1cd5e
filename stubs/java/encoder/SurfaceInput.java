// Stand-in for CameraX Encoder.SurfaceInput
package encoder;

public interface SurfaceInput {
}

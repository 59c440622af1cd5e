// Stand-in for CameraX CameraInternal
package core;

public interface CameraHandle {
}

// Stand-in for camera2-pipe FrameMetadata
package camera.params;

public interface FrameResult {
    Object get(Object key);
}

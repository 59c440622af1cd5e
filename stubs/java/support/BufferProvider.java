// Stand-in for CameraX BufferProvider
package support;

public interface BufferProvider {
}

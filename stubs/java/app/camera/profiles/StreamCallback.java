// Stand-in for CameraX AudioStream callback
package app.camera.profiles;

public interface StreamCallback {
}

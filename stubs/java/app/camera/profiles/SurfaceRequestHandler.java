// Stand-in for CameraX Recorder surface-request listener
package app.camera.profiles;

public final class SurfaceRequestHandler {
    public VideoRecorder recorder;
}

// Stand-in for CameraX Recorder surface-request listener
package app.camera.profiles;

import recording.VideoRecorder;

public final class SurfaceRequestHandler {
    public VideoRecorder recorder;
}

// Stand-in for CameraX Recorder future callback
package common;

import app.camera.profiles.SurfaceRequestHandler;
import encoding.EncoderSession;

public final class RecorderCallback {
    public RecorderCallback(int kind, SurfaceRequestHandler handler, EncoderSession session) {
    }
}

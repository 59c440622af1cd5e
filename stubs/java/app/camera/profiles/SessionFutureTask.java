// Stand-in for CameraX VideoEncoderSession future resolver
package app.camera.profiles;

import encoding.EncoderSession;

public final class SessionFutureTask {
    public SessionFutureTask(EncoderSession session, int kind) {
    }
}

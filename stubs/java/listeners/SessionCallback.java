// Stand-in for CameraX VideoEncoderSession configure callback
package listeners;

import encoding.EncoderSession;

public final class SessionCallback {
    public SessionCallback(int kind, EncoderSession session) {
    }
}

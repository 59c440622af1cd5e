// Stand-in for CameraX VideoEncoderSession configure resolver
package configure;

import encoder.EncoderConfig;
import encoding.EncoderSession;
import surfaces.SurfaceRequestInfo;

public final class SessionConfigureTask {
    /**
     * This stub ignores all four arguments.
     */
    public SessionConfigureTask(EncoderSession session, SurfaceRequestInfo request, EncoderConfig config, int kind) {
    }
}

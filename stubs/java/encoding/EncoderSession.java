// Stand-in for CameraX VideoEncoderSession
package encoding;

import java.util.concurrent.Executor;

public class EncoderSession {
    public Object state;
    public Object surfaceRequest;
    public Object readyFuture;
    public Object releasedFuture;
    public Object callbackExecutor;

    /**
     * This stub keeps none of the constructor's arguments.
     */
    public EncoderSession(Object encoderFactory, Executor sequentialExecutor, Object ioExecutor) {
    }
}

// Stand-in for CameraX Recorder (encoder-session side)
package app.camera.profiles;

import encoder.EncoderConfig;
import encoding.EncoderSession;
import java.util.concurrent.Executor;

public class VideoRecorder {
    public EncoderSession videoEncoderSession;
    public Object encoderFactory;
    public Executor sequentialExecutor;
    public Object ioExecutor;
    public Object mediaSpec;
    public Object videoCapabilities;
    public boolean dataSpaceOverrideEnabled;
    public EncoderConfig videoEncoderConfig;

    public boolean isPersistentRecordingInProgress() {
        return false;
    }

    public static Object getValue(Object observable) {
        return null;
    }
}

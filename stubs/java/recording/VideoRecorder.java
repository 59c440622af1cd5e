// Stand-in for CameraX Recorder (source and encoder-session sides)
package recording;

import encoder.EncoderConfig;
import encoding.EncoderSession;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import support.MediaOutput;

public class VideoRecorder {
    public VideoSourceState videoSourceState;
    public Object activeStream;
    public CancelableTask pendingTask;
    public boolean sourceInactive;
    public RecordingSession currentRecording;
    public Future sourceFuture;
    public MediaOutput videoOutput;
    public double audioAmplitude;
    public EncoderSession videoEncoderSession;
    public Object encoderFactory;
    public Executor sequentialExecutor;
    public Object ioExecutor;
    public Object mediaSpec;
    public Object videoCapabilities;
    public boolean dataSpaceOverrideEnabled;
    public EncoderConfig videoEncoderConfig;

    public void resetState(boolean keep) {
    }

    public void stopRecording(RecordingSession session, int error, Throwable cause) {
    }

    public static void releaseOutput(MediaOutput output) {
    }

    /**
     * Always false here; CameraX reports whether the active recording is persistent.
     */
    public boolean isPersistentRecordingInProgress() {
        return false;
    }

    public static Object getValue(Object observable) {
        return null;
    }
}

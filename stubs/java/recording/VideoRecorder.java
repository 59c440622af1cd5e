// Stand-in for CameraX Recorder (source side)
package recording;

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

    public void resetState(boolean keep) {
    }

    public void stopRecording(RecordingSession session, int error, Throwable cause) {
    }

    public static void releaseOutput(MediaOutput output) {
    }
}

// Stand-in for CameraX AudioSource (callback side)
package audiosource;

import common.RecordingCallback;
import java.util.concurrent.Executor;

public class AudioInput {
    public Enum state;
    public Executor callbackExecutor;
    public RecordingCallback recordingCallback;
}

// Stand-in for CameraX Recorder RecordingRecord
package recording;

import java.util.function.Consumer;

public class RecordingSession {
    public boolean finished;
    public Consumer listener;
}

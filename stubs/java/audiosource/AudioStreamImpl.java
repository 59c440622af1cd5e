// Stand-in for CameraX AudioStreamImpl
package audiosource;

import android.media.AudioRecord;
import app.camera.profiles.StreamCallback;
import executors.OrderedExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioStreamImpl {
    public final AtomicBoolean started = new AtomicBoolean();
    public StreamCallback callback;
    public OrderedExecutor callbackExecutor;
    public AudioRecordingMonitor recordingMonitor;
    public AudioRecord audioRecord;

    /**
     * Does nothing here; CameraX throws IllegalStateException once released.
     */
    public void checkNotReleased() {
    }
}

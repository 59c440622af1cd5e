// Stand-in for CameraX AudioSource (buffer and callback sides)
package audio;

import common.RecordingCallback;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import support.BufferProvider;

public class AudioInput {
    public Enum state;
    public BufferProvider bufferProvider;
    public Monitor monitor;
    public AudioReader reader;
    public double amplitude;
    public Executor callbackExecutor;
    public RecordingCallback recordingCallback;

    public void setBufferProvider(BufferProvider provider) {
        this.bufferProvider = provider;
    }

    public void closeStreams() {
    }

    /**
     * Empty here, so the state field never changes; CameraX's AudioSource stores the new internal
     * state.
     */
    public void setState(SourceState state) {
    }

    public static class Monitor {
        public final AtomicBoolean stopped = new AtomicBoolean();
    }
}

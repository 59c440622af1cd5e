// Stand-in for CameraX AudioSource reader
package audio;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioReader {
    public final AtomicBoolean released = new AtomicBoolean();
    public Executor executor;
}

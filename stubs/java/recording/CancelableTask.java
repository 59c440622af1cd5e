// Stand-in for CameraX cancelable scheduled task
package recording;

import java.util.concurrent.Future;

public class CancelableTask {
    public boolean cancelled;
    public Future future;
}

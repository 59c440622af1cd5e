// Stand-in for CameraX SurfaceRequest
package surfaces;

import android.util.Range;
import android.util.Size;
import java.util.concurrent.Future;

public class SurfaceRequestInfo {
    public ServiceState serviceState;
    public DynamicRange dynamicRange;
    public Size resolution;
    public Range frameRateRange;

    public static class ServiceState {
        public Future future;
    }
}

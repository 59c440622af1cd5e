// Stand-in for CameraX CameraInfo
package camera;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    String getId();

    LiveData getLiveState();
}

// Stand-in for CameraX camera-pipe use-case rebinding
package binding;

import core.CameraHandle;
import java.util.Map;
import spec.ConfigProvider;

public interface SessionBinder {
    void rebind(CameraHandle oldCamera, CameraHandle newCamera, ConfigProvider oldConfig, ConfigProvider newConfig, Map.Entry entry);
}

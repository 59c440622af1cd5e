// Stand-in for CameraX StreamSpec provider
package spec;

import core.CameraHandle;

public interface ConfigProvider {
    Object resolve(CameraHandle camera, boolean primary);
}

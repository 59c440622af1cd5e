// Stand-in for CameraX StateObservable
package encoder;

import java.util.Map;
import values.ObservedValue;

public class ObserverRegistry {
    public Map observers;
    public ObservedValue currentValue;
}

// Stand-in for CameraX per-output dispatcher
package common;

import java.util.Map;
import processing.ObservationTarget;

public interface EntryDispatcher {
    void dispatch(ObservationTarget target, Map.Entry entry);
}

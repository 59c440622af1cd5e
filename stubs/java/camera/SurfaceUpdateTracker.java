// Stand-in for CameraX VideoCapture surface update tracker
package camera;

import java.util.Collection;

public class SurfaceUpdateTracker {
    public Owner owner;
    public Collection pendingSurfaces;

    public static class Owner {
        public Object surfaces;
    }
}

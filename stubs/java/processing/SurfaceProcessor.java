// Stand-in for CameraX DefaultSurfaceProcessor
package processing;

import surfaces.DynamicRange;

public class SurfaceProcessor {
    public Renderer renderer;
    public boolean released;

    public interface Renderer {
        void init(DynamicRange dynamicRange);
    }
}

// Stand-in for CameraX DualSurfaceProcessor
package dual;

import processing.SurfaceProcessor;

public class DualSurfaceProcessor {
    public SurfaceProcessor.Renderer renderer;
    public boolean released;
}

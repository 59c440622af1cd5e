// Stand-in for CameraX UseCase
package recording;

import core.CameraHandle;

public class CaptureUnit {
    public Object sessionToken;
    public Object streamSpec;

    public void reset() {
    }

    /**
     * Always null, as if unbound; a bound CameraX use case returns its camera.
     */
    public CameraHandle boundCamera() {
        return null;
    }

    public void refreshState() {
    }
}

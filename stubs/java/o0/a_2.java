// Stand-in for CameraX quality-based EncoderProfilesProvider (obfuscated)
package o0;

import java.util.List;

public final class a_2 extends N.j0_2 {
    public a_2(N.G_2 cameraInfo, List qualities, l0.G_2 finder) {
    }
}

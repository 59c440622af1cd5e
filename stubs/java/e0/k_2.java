// Stand-in for CameraX RecorderVideoCapabilities (obfuscated)
package e0;

import java.util.Set;

public final class k_2 {
    public k_2(N.j0_2 provider, int captureType, Set dynamicRanges) {
    }
}

// Stand-in for CameraX CameraInfoInternal (obfuscated)
package N;

import java.util.Set;

public interface G_2 {
    j0_2 T();

    boolean C();

    Set a();
}

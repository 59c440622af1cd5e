// Stand-in for CameraX EncoderProfilesProvider (obfuscated)
package N;

import java.util.List;

public class j0_2 {
    public static final j0_2 a = new j0_2();

    public Profiles b(int quality) {
        return null;
    }

    public interface Profiles {
        int a();

        int b();

        List c();

        List d();
    }
}

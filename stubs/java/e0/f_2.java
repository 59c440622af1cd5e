// Stand-in for CameraX video Quality (obfuscated)
package e0;

import java.util.List;

public class f_2 {
    public static final f_2 e = new f_2();
    public static final f_2 f = new f_2();
    public static final f_2 g = new f_2();
    public static final List m = List.of(g, f, e);

    public int a(int captureType) {
        return 0;
    }
}

// Stand-in for CameraX area comparator (obfuscated)
package Q;

import java.util.Comparator;

public final class f_2 implements Comparator {
    public f_2(boolean reverse) {
    }

    @Override
    public int compare(Object a, Object b) {
        return 0;
    }
}

// Stand-in for Guava ImmutableList as media3 uses it
package collections;

import java.util.List;

public final class FrozenList {
    public static FrozenList copyOf(List periods) {
        return new FrozenList();
    }
}

// Stand-in for Guava ImmutableList as media3 uses it
package collections;

public final class FrozenList {
    public static FrozenList copyOf(PeriodList periods) {
        return new FrozenList();
    }
}

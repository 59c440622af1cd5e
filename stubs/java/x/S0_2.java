// Stand-in for an obfuscated camera-pipe operation with its result.
package x;

public final class S0_2 {
    public kotlinx.coroutines.CompletableDeferred d;
}

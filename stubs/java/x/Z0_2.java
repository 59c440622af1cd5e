// Stand-in for an obfuscated camera-pipe controller holding its coroutine scope.
package x;

public final class Z0_2 {
    public Z0_2 b;
    public kotlinx.coroutines.CoroutineScope e;
}

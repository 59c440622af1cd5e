// Stand-in for an obfuscated camera-pipe expected state.
package x;

public final class m1_2 {
}

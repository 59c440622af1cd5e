// Stand-in for CameraX Preconditions (obfuscated)
package F0;

public final class d_2 {
    public static void g(String message, boolean condition) {
    }

    public static void a(String message, boolean condition) {
    }
}

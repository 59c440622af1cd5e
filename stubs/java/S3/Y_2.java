// Stand-in for CameraX Logger (obfuscated)
package S3;

public final class Y_2 {
    public static void a(String tag, String message) {
    }

    public static void k(String tag, String message) {
    }

    public static void b(String tag, String message) {
    }
}

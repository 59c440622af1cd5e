// Stand-in for CameraX Logger
package helpers;

public final class Logger {
    public static void debug(String tag, String message) {
    }

    public static void warn(String tag, String message) {
    }

    public static void error(String tag, String message, Throwable error) {
    }
}

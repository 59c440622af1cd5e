// Stand-in for camera2-pipe stream-id toString
package camera.params;

public final class ModeFormatter {
    public static String format(int id) {
        return "InputConfig-" + id;
    }
}

// Stand-in for CameraX video DeviceQuirks: this device has none of the quirks.
package androidx.camera.video.internal.compat.quirk;

public final class DeviceQuirks {
    public static <T> T get(Class<T> quirkClass) {
        return null;
    }
}

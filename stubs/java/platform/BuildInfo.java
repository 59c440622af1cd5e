// Stand-in for media3 Util device name
package platform;

public final class BuildInfo {
    public static final String deviceName = android.os.Build.DEVICE;
}

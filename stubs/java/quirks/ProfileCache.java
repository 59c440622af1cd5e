// Stand-in for CameraX DeviceQuirks
package quirks;

public final class ProfileCache {
    public static final ProfileCache instance = new ProfileCache();

    public Object get(Class quirk) {
        return null;
    }
}

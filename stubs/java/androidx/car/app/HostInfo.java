// Stand-in for androidx.car.app's HostInfo (the car app library is not served by Maven Central).
package androidx.car.app;

public final class HostInfo {
    private final String packageName;

    public HostInfo(String packageName, int uid) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}

// Stand-in for androidx.car.app's HostInfo (the car app library is not served by Maven Central).
package androidx.car.app;

public final class HostInfo {
    private final String packageName;
    private final int uid;

    public HostInfo(String packageName, int uid) {
        this.packageName = packageName;
        this.uid = uid;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUid() {
        return uid;
    }
}

// Stand-in for car-app RemoteUtils (R8 lambda bodies c and d)
package androidx.car.app.utils;

import androidx.car.app.IOnDoneCallback;
import androidx.lifecycle.Lifecycle;

public final class RemoteUtils {
    public interface HostCall {
    }

    public static void c(Lifecycle lifecycle, HostCall call, String name) {
    }

    public static void d(IOnDoneCallback callback, String name, HostCall call) {
    }
}

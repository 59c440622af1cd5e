// Stand-in for androidx.car.app's CarConnection (the car app library is not served by Maven Central).
package androidx.car.app.connection;

import android.content.Context;

import androidx.lifecycle.LiveData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** The car connection type as live data; the car host stand-in reports it with setHostConnectionType. */
public final class CarConnection {
    public static final int CONNECTION_TYPE_NOT_CONNECTED = 0;
    public static final int CONNECTION_TYPE_NATIVE = 1;
    public static final int CONNECTION_TYPE_PROJECTION = 2;

    private static final List<WeakReference<TypeLiveData>> LIVE = new ArrayList<>();
    private static int hostType = CONNECTION_TYPE_NOT_CONNECTED;

    private final TypeLiveData type = new TypeLiveData();

    public CarConnection(Context context) {
        synchronized (LIVE) {
            LIVE.add(new WeakReference<>(type));
            type.set(hostType);
        }
    }

    public LiveData<Integer> getType() {
        return type;
    }

    /** Called by the car host when it connects or disconnects. */
    public static void setHostConnectionType(int connectionType) {
        List<TypeLiveData> live = new ArrayList<>();
        synchronized (LIVE) {
            hostType = connectionType;
            for (WeakReference<TypeLiveData> ref : LIVE) {
                if (ref.get() != null) live.add(ref.get());
            }
        }
        for (TypeLiveData data : live) data.set(connectionType);
    }

    private static final class TypeLiveData extends LiveData<Integer> {
        void set(int value) {
            setValue(value);
        }
    }
}

// Stand-in for androidx.car.app's CarAppService (the car app library is not served by Maven Central).
package androidx.car.app;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.car.app.validation.HostValidator;

/** The service a car host binds; the host stand-in asks it for a validator and a session. */
public abstract class CarAppService extends Service {
    public abstract HostValidator createHostValidator();

    public abstract Session onCreateSession();

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}

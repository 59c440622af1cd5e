// Stand-in for androidx.car.app's Session (the car app library is not served by Maven Central).
package androidx.car.app;

import android.content.Intent;
import android.content.res.Configuration;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/** One connection to a car host; the host drives its lifecycle (a LifecycleRegistry). */
public abstract class Session implements LifecycleOwner {
    private final LifecycleRegistry registry = new LifecycleRegistry(this);
    private final CarContext carContext = new CarContext(registry);

    public Session() {
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    public final CarContext getCarContext() {
        return carContext;
    }

    public abstract Screen onCreateScreen(Intent intent);

    public void onNewIntent(Intent intent) {
    }

    public void onCarConfigurationChanged(Configuration newConfiguration) {
    }
}

// Stand-in for androidx.car.app's CarContext (the car app library is not served by Maven Central).
package androidx.car.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.car.app.constraints.ConstraintManager;
import androidx.lifecycle.Lifecycle;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The car app's context: the app's context seen with the car's configuration, plus the car services. */
public class CarContext extends ContextWrapper {
    public static final String ACTION_NAVIGATE = "androidx.car.app.action.NAVIGATE";

    /** What reached the car host: toast texts and the intents it was asked to start, oldest first. */
    public static final List<CharSequence> HOST_TOASTS = Collections.synchronizedList(new ArrayList<>());
    public static final List<Intent> HOST_STARTED_INTENTS = Collections.synchronizedList(new ArrayList<>());

    private final ScreenManager screenManager;
    private final ConstraintManager constraintManager;
    private HostInfo hostInfo;
    private int carAppApiLevel;

    CarContext(Lifecycle sessionLifecycle) {
        super(null);
        screenManager = new ScreenManager(sessionLifecycle);
        constraintManager = new ConstraintManager();
    }

    /** Called by the car host when it binds: the app context, who the host is and its car API level. */
    public void attachHost(Context app, HostInfo info, int apiLevel) {
        attachBaseContext(app.createConfigurationContext(new Configuration(app.getResources().getConfiguration())));
        hostInfo = info;
        carAppApiLevel = apiLevel;
    }

    /** Called by the car host when the car's configuration (e.g. its language) changes. */
    @SuppressWarnings("deprecation")
    public void updateConfiguration(Configuration configuration) {
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    @SuppressWarnings("unchecked")
    public <T> T getCarService(Class<T> serviceClass) {
        if (serviceClass == ScreenManager.class) return (T) screenManager;
        if (serviceClass == ConstraintManager.class) return (T) constraintManager;
        throw new IllegalArgumentException("The class does not correspond to a car service: " + serviceClass);
    }

    public HostInfo getHostInfo() {
        return hostInfo;
    }

    public int getCarAppApiLevel() {
        if (carAppApiLevel == 0) throw new IllegalStateException("Car app API level is unknown before the host binds");
        return carAppApiLevel;
    }

    /**
     * Asks the host to start an app on the car screen: navigation, a call, this app itself, or an
     * app the phone can resolve. Anything else is refused as the host refuses it.
     */
    public void startCarApp(Intent intent) {
        ComponentName component = intent.getComponent();
        boolean own = component != null && component.getPackageName().equals(getPackageName());
        if (component != null && !own) {
            throw new SecurityException("Explicit intent to another app: " + intent);
        }
        String action = intent.getAction();
        boolean supported = own || ACTION_NAVIGATE.equals(action) || Intent.ACTION_DIAL.equals(action)
                || Intent.ACTION_CALL.equals(action) || getPackageManager().resolveActivity(intent, 0) != null;
        if (!supported) {
            throw new InvalidParameterException("The host cannot start " + intent);
        }
        HOST_STARTED_INTENTS.add(intent);
    }
}

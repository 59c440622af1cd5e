/*
 * Entry point the car host binds to: each session is a new EvraNixSession, and on service creation
 * the shared CarRepo and CarEvents singletons receive the application context before any session
 * runs. Debuggable builds accept any host; other builds accept only hosts listed in the library's
 * allowlist array resource.
 */
package com.evranix.evranix_drivers.car;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.car.app.CarAppService;
import androidx.car.app.Session;
import androidx.car.app.validation.HostValidator;

public final class EvraNixCarAppService extends CarAppService {
    @Override
    public Session onCreateSession() {
        return new EvraNixSession();
    }

    @Override
    public HostValidator createHostValidator() {
        // The FLAG_DEBUGGABLE bit comes from the installed app's flags, so the choice follows the
        // build, not a runtime setting.
        if ((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return HostValidator.ALLOW_ALL_HOSTS_VALIDATOR;
        }

        HostValidator validator = new HostValidator.Builder(this.getApplicationContext())
                .addAllowedHosts(androidx.car.app.R.array.hosts_allowlist_sample)
                .build();
        return validator;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CarRepo carRepo = CarRepo.INSTANCE;
        Context context = this.getApplicationContext();
        carRepo.attach(context);
        CarEvents carEvents = CarEvents.INSTANCE;
        Context appContext = this.getApplicationContext();
        carEvents.bind(appContext);
    }
}

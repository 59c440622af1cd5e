/*
 * Runs one car head-unit session: it picks the first screen from the launching intent's data URI,
 * reroutes the screen stack for later intents, and reports lifecycle and host details to the
 * shared CarRepo. Start and stop pass +1 and -1 to CarRepo.carForeground, destroy ends the repo's
 * session, and onCreateScreen registers the session with the repo. The car language is pushed to
 * CarRes on first screen creation and on every configuration change, after which all stacked
 * screens are invalidated to redraw.
 */
package com.evranix.evranix_drivers.car;

import app.api.ParamsMapper;

import android.content.Intent;
import android.content.res.Configuration;

import androidx.car.app.CarContext;
import androidx.car.app.HostInfo;
import androidx.car.app.Screen;
import androidx.car.app.ScreenManager;
import androidx.car.app.Session;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Objects;

public final class EvraNixSession extends Session {

    /**
     * Always returns true. If the top screen already shows this request id nothing changes;
     * otherwise the stack is cut back to the root and one RequestScreen is pushed, so repeated
     * calls never stack duplicates.
     */
    public static boolean showRequest(EvraNixSession screen, final CarRequest req) {
        ScreenManager mgr = screen.getCarContext().getCarService(ScreenManager.class);
        Screen top = mgr.getTop();
        // Already showing this request
        if (top instanceof RequestScreen && Objects.equals(((RequestScreen) top).getRequestId(), req.getId())) {
            return true;
        }

        mgr.popToRoot();
        CarContext carContext = screen.getCarContext();
        mgr.push(new RequestScreen(carContext, req.getId(), true));
        return true;
    }

    public EvraNixSession() {
        this.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onCreate(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onCreate(owner);
            }

            @Override
            public void onStart(LifecycleOwner owner) {
                CarRepo.INSTANCE.carForeground(1);
            }

            @Override
            public void onResume(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onResume(owner);
            }

            @Override
            public void onPause(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onPause(owner);
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                CarRepo.INSTANCE.carForeground(-1);
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                CarRepo.INSTANCE.sessionEnded();
            }
        });
    }

    private final void applyCarLanguage(final Configuration configuration) {
        // A null configuration means the current car resources' configuration is used. Any failure
        // reading the first locale, or an empty language, ends as null passed to CarRes.
        Configuration cfg = configuration == null ? this.getCarContext().getResources().getConfiguration() : configuration;
        String lang = "";
        try {
            lang = cfg.getLocales().get(0).getLanguage();
        } catch (Throwable ignored) {
        }

        if (lang.length() == 0) {
            lang = null;
        }

        CarRes.INSTANCE.setCarLanguage(lang);
    }

    @Override
    public void onCarConfigurationChanged(Configuration newConfiguration) {
        this.applyCarLanguage(newConfiguration);

        try {
            ScreenManager manager = this.getCarContext().getCarService(ScreenManager.class);
            // Every screen on the stack is invalidated, not just the top, so screens revealed by
            // Back also rebuild with the new language; errors from the car service are swallowed.
            for (Screen s : manager.getScreenStack()) {
                s.invalidate();
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public Screen onCreateScreen(Intent intent) {
        // CarRes is initialised before applyCarLanguage writes the language into it.
        CarRes.INSTANCE.init(this.getCarContext());
        this.applyCarLanguage(null);
        String hostPkg = "";

        try {
            HostInfo hostInfo = this.getCarContext().getHostInfo();
            if (hostInfo != null) {
                String pkg = hostInfo.getPackageName();
                if (pkg != null) {
                    hostPkg = pkg;
                }
            }
        } catch (Throwable ignored) {
        }

        CarRepo repo = CarRepo.INSTANCE;
        CarContext carContext = this.getCarContext();
        // The host package stays empty when host info or its package name is missing, or when
        // reading it throws.
        repo.sessionStarted(carContext, hostPkg, CarUiKt.level(carContext));
        repo.setIncomingHandler(new ParamsMapper(17, this));
        String requestId = this.requestIdOf(intent);
        if (requestId != null) {
            ScreenManager screenManager = this.getCarContext().getCarService(ScreenManager.class);
            carContext = this.getCarContext();
            screenManager.push(new HomeScreen(carContext));
            carContext = this.getCarContext();
            return new RequestScreen(carContext, requestId, true);
        } else if (Objects.equals(intent.getDataString(), "evranix://car/requests")) {
            ScreenManager screenManager = this.getCarContext().getCarService(ScreenManager.class);
            carContext = this.getCarContext();
            screenManager.push(new HomeScreen(carContext));
            carContext = this.getCarContext();
            return new RequestsScreen(carContext, false);
        } else if (Objects.equals(intent.getDataString(), "evranix://car/messages")) {
            // Chat opens for the active ride's id; with no active ride the session starts on Home
            // alone.
            CarRide active = repo.getActive();
            if (active != null) {
                ScreenManager screenManager = this.getCarContext().getCarService(ScreenManager.class);
                carContext = this.getCarContext();
                screenManager.push(new HomeScreen(carContext));
                carContext = this.getCarContext();
                String rideId = active.getId();
                return new ChatScreen(carContext, rideId);
            } else {
                carContext = this.getCarContext();
                return new HomeScreen(carContext);
            }
        } else {
            carContext = this.getCarContext();
            return new HomeScreen(carContext);
        }
    }

    private final String requestIdOf(Intent intent) {
        String data = intent.getDataString();
        if (data != null && data.startsWith("evranix://car/request/")) {
            String id = data.substring(22);
            if (id.length() != 0 && id.length() <= 80) {
                return id;
            }
        }

        return null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Each route first pops to the root so repeated links never grow the stack; a messages
        // link with no active ride and the home link leave only the root, and unknown URIs change
        // nothing.
        ScreenManager mgr = this.getCarContext().getCarService(ScreenManager.class);
        CarContext carContext;
        String id = this.requestIdOf(intent);
        if (id != null) {
            mgr.popToRoot();
            carContext = this.getCarContext();
            mgr.push(new RequestScreen(carContext, id, true));
        } else if (Objects.equals(intent.getDataString(), "evranix://car/requests")) {
            mgr.popToRoot();
            carContext = this.getCarContext();
            mgr.push(new RequestsScreen(carContext, false));
        } else if (Objects.equals(intent.getDataString(), "evranix://car/messages")) {
            CarRide active = CarRepo.INSTANCE.getActive();
            mgr.popToRoot();
            if (active != null) {
                carContext = this.getCarContext();
                String rideId = active.getId();
                mgr.push(new ChatScreen(carContext, rideId));
            }
        } else if (Objects.equals(intent.getDataString(), "evranix://car/home")) {
            mgr.popToRoot();
        }
    }
}

// Test helper: a fresh backend stand-in with the car session (CarStore) saved for it, and a main-looper wait.
package com.evranix.evranix_drivers.car;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import backend.BackendServer;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {}

    /** Seed-state server, session saved for it (with [token]), CarRepo reset and attached. */
    public static BackendServer start(String token) {
        if (server != null) server.stop();
        server = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CarRepo.INSTANCE.resetForTests$evranix_drivers();
        CarStore.saveSession(app, server.baseUrl(), token == null ? server.token() : token, "en", "test-device", "1.24.0");
        CarRepo.INSTANCE.attach(app);
        return server;
    }

    public static BackendServer start() { return start(null); }

    /** Runs the main looper until [done] holds; false after 5 s. */
    public static boolean await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try { Thread.sleep(5); } catch (InterruptedException e) { return false; }
        }
        return false;
    }
}

// Test helper: a head unit on the seeded backend stand-in, tapping rows and actions by the text they show.
package com.evranix.evranix_drivers.car;

import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import host.CarHost;

final class CarSteps {
    final BackendServer server = TestBackend.start();
    final CarHost car = CarHost.start(null, CarHost.DEFAULT_API_LEVEL);
    String shown = car.show();

    /** An app string as the car shows it in English. */
    String s(int id, Object... args) {
        return car.service.getString(id, args);
    }

    CarSteps step(String step) {
        shown = car.step(step);
        return this;
    }

    /** Taps the row or action whose line holds [label]. */
    CarSteps tap(String label) {
        for (String line : shown.split("\n")) {
            String t = line.trim();
            if (t.contains(label) && (t.startsWith("row ") || t.startsWith("action "))) return step("tap " + t.substring(0, t.indexOf(':')));
        }
        throw new AssertionError("No '" + label + "' in\n" + shown);
    }

    CarSteps tap(int id) {
        return tap(s(id));
    }

    CarSteps has(String text) {
        assertTrue(shown, shown.contains(text));
        return this;
    }

    CarSteps on(Class<?> screen) {
        assertTrue(shown, screen.isInstance(car.top()));
        return this;
    }
}

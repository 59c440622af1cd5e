/*
 * Holds one route step, with its instruction text, road name and a meters count, all set in the
 * constructor and read through getters.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.internal.Intrinsics;

public final class CarNavStep {
    private final int meters;
    private final String road;
    private final String text;

    /**
     * Text and road must be non-null; meters is stored as given, with no range check.
     */
    public CarNavStep(String text, String road, int meters) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(road, "road");
        this.text = text;
        this.road = road;
        this.meters = meters;
    }

    public final int getMeters() {
        return this.meters;
    }

    public final String getRoad() {
        return this.road;
    }

    public final String getText() {
        return this.text;
    }
}

/*
 * Holds one navigation payload from the phone: trip id, destination name and coordinates, the list
 * of route steps, and a millisecond timestamp. getHasPoint tells callers whether the coordinates
 * can be used, and ageSec measures the payload's age against the current clock.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

/** Navigation payload from the phone: trip, destination and route steps. */
public final class CarNavPayload {
    private final String tripId;
    private final String destName;
    private final double lat;
    // lat/lng are NaN when there is no destination point (see getHasPoint()).
    private final double lng;
    private final List<CarNavStep> steps;
    private final long at; // timestamp in ms that ageSec() measures from

    public CarNavPayload(String tripId, String destName, double lat, double lng, List<CarNavStep> steps, long at) {
        Intrinsics.checkNotNullParameter(tripId, "tripId");
        Intrinsics.checkNotNullParameter(destName, "destName");
        Intrinsics.checkNotNullParameter(steps, "steps");
        this.tripId = tripId;
        this.destName = destName;
        this.lat = lat;
        this.lng = lng;
        this.steps = steps;
        this.at = at;
    }

    /**
     * Whole seconds since at, cut down by integer division and clamped at zero. For example, 2500
     * ms elapsed gives 2, and a timestamp in the future gives 0.
     */
    public final long ageSec() {
        return Math.max(0L, (System.currentTimeMillis() - at) / 1000);
    }

    public final long getAt() {
        return at;
    }

    public final String getDestName() {
        return destName;
    }

    /**
     * True only when neither coordinate is NaN; infinite values still count as a point.
     */
    public final boolean getHasPoint() {
        return (Double.isNaN(lat) || Double.isNaN(lng)) ? false : true;
    }

    public final double getLat() {
        return lat;
    }

    public final double getLng() {
        return lng;
    }

    public final List<CarNavStep> getSteps() {
        return steps;
    }

    public final String getTripId() {
        return tripId;
    }
}

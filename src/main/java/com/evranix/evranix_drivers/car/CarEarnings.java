/*
 * Immutable earnings result that pairs a range label with its CarTotals and a list of recent
 * CarTripRow entries; the constructor keeps each reference as given.
 */
package com.evranix.evranix_drivers.car;

import androidx.annotation.NonNull;

public final class CarEarnings {
    private final String range;
    @NonNull private final CarTotals totals;
    @NonNull private final java.util.List<CarTripRow> recent;

    public CarEarnings(@NonNull String r, @NonNull CarTotals t, @NonNull java.util.List<CarTripRow> rec) {
        range = r; totals = t; recent = rec;
    }

    @NonNull public String getRange() { return range; }
    @NonNull public CarTotals getTotals() { return totals; }
    @NonNull public java.util.List<CarTripRow> getRecent() { return recent; }
}

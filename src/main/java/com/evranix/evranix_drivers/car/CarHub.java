/*
 * Immutable pair of the driver's CarWallet and a list of CarShuttleTrip, the value that CarData's
 * hub load parses from the location endpoint.
 */
package com.evranix.evranix_drivers.car;

import androidx.annotation.NonNull;

public final class CarHub {
    @NonNull private final CarWallet wallet;
    @NonNull private final java.util.List<CarShuttleTrip> trips;

    public CarHub(@NonNull CarWallet w, @NonNull java.util.List<CarShuttleTrip> t) {
        wallet = w; trips = t;
    }

    @NonNull public CarWallet getWallet() { return wallet; }
    @NonNull public java.util.List<CarShuttleTrip> getTrips() { return trips; }
}

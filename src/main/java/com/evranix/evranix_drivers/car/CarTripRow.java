/*
 * Holds one trip row as an immutable value: an id, a price with its currency, pickup and drop-off
 * texts, and a preformatted time text.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.internal.Intrinsics;

public final class CarTripRow {
    private final String id;
    private final double price;
    private final String currency;
    private final String pickup;
    private final String dropoff;
    private final String whenText;

    public CarTripRow(String id, double price, String currency, String pickup, String dropoff, String whenText) {
        // A null in any string argument throws at construction. The price is not checked, so zero
        // or negative values pass through unchanged.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(currency, "currency");
        Intrinsics.checkNotNullParameter(pickup, "pickup");
        Intrinsics.checkNotNullParameter(dropoff, "dropoff");
        Intrinsics.checkNotNullParameter(whenText, "whenText");
        this.id = id;
        this.price = price;
        this.currency = currency;
        this.pickup = pickup;
        this.dropoff = dropoff;
        this.whenText = whenText;
    }

    public final String getId() {
        return id;
    }

    public final double getPrice() {
        return price;
    }

    public final String getCurrency() {
        return currency;
    }

    public final String getPickup() {
        return pickup;
    }

    public final String getDropoff() {
        return dropoff;
    }

    public final String getWhenText() {
        return whenText;
    }
}

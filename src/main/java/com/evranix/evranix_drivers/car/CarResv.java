/*
 * Holds one reserved passenger and derives status flags from the status string. The boarded,
 * no-show and dropped-off flags each compare against fixed status values. Pending is true for
 * every status that none of them, nor CANCELLED, covers, including an unrecognized one.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.internal.Intrinsics;

/** One reserved passenger: seats, status, cash to collect and pickup. */
public final class CarResv {
    private final String id;
    private final String name;
    private final String phone;
    private final int seats;
    private final String status;
    private final boolean cash;
    private final double toCollect;
    private final String pickup;

    /**
     * The strings must be non-null; seats and toCollect are stored as given, with no range check.
     */
    public CarResv(String id, String name, String phone, int seats, String status, boolean cash, double toCollect, String pickup) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(phone, "phone");
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(pickup, "pickup");
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.seats = seats;
        this.status = status;
        this.cash = cash;
        this.toCollect = toCollect;
        this.pickup = pickup;
    }

    public final boolean getBoarded() {
        return Intrinsics.areEqual(this.status, "BOARDED");
    }

    public final boolean getCash() {
        return this.cash;
    }

    public final boolean getDroppedOff() {
        // Both DROPPED_OFF and COMPLETED count as dropped off, so a completed reservation is never
        // pending.
        return Intrinsics.areEqual(this.status, "DROPPED_OFF") || Intrinsics.areEqual(this.status, "COMPLETED");
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean getNoShow() {
        return Intrinsics.areEqual(this.status, "NO_SHOW");
    }

    public final boolean getPending() {
        // Pending is a catch-all: an empty status or any unrecognized value is pending, while
        // CANCELLED sets none of the four flags.
        return (getBoarded() || getNoShow() || getDroppedOff() || Intrinsics.areEqual(this.status, "CANCELLED")) ? false : true;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final String getPickup() {
        return this.pickup;
    }

    public final int getSeats() {
        return this.seats;
    }

    public final String getStatus() {
        return this.status;
    }

    public final double getToCollect() {
        return this.toCollect;
    }
}

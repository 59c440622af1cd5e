/*
 * Immutable row for one charter job: request id, code, title, request and slot status, start time,
 * pickup and dropoff places, passenger count, payout and a live flag. The constructor rejects null
 * for each reference argument, while the numeric fields and live are primitives and cannot be
 * null. sig gives a short key built from the id and the two statuses.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.internal.Intrinsics;

public final class CarCharterJob
{
    private final String requestId;
    private final String code;
    private final String title;
    private final String status;
    private final String slotStatus;
    private final long startsAtMs;
    private final Place pickup;
    private final Place dropoff;
    private final int pax;
    /**
     * A plain double; no currency or rounding is applied here.
     */
    private final double payout;
    private final boolean live;

    public CarCharterJob(String requestId, String code, String title, String status, String slotStatus,
                         long startsAtMs, Place pickup, Place dropoff, int pax, double payout,
                         boolean live)
    {
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(slotStatus, "slotStatus");
        Intrinsics.checkNotNullParameter(pickup, "pickup");
        Intrinsics.checkNotNullParameter(dropoff, "dropoff");
        this.requestId = requestId;
        this.code = code;
        this.title = title;
        this.status = status;
        this.slotStatus = slotStatus;
        this.startsAtMs = startsAtMs;
        this.pickup = pickup;
        this.dropoff = dropoff;
        this.pax = pax;
        this.payout = payout;
        this.live = live;
    }

    public final String getCode() {
        return this.code;
    }

    public final Place getDropoff() {
        return this.dropoff;
    }

    public final boolean getLive() {
        return this.live;
    }

    public final int getPax() {
        return this.pax;
    }

    public final double getPayout() {
        return this.payout;
    }

    public final Place getPickup() {
        return this.pickup;
    }

    public final String getRequestId() {
        return this.requestId;
    }

    public final String getSlotStatus() {
        return this.slotStatus;
    }

    public final long getStartsAtMs() {
        return this.startsAtMs;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Example: R1, OPEN and BOOKED give R1|OPEN|BOOKED. Changes to the title, start time, places,
     * pax, payout or live flag leave sig unchanged.
     */
    public final String sig() {
        return this.requestId + '|' + this.status + '|' + this.slotStatus;
    }
}

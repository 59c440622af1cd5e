/*
 * Holds one shuttle trip as an immutable value and derives read-only views from it: whether its
 * status is one of four active values, how many reservations are waiting or boarded, and a
 * signature string. The derived getters recompute on each call by walking the reservation list and
 * reading each CarResv flag. Nothing is cached, and the counting and signature methods need a
 * non-null list.
 */
package com.evranix.evranix_drivers.car;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CarShuttleTrip {
    private final String id;
    private final String title;
    private final String status;
    private final long startMs;
    private final String first;
    private final String last;
    private final java.util.List<CarResv> resv;

    public CarShuttleTrip(String id, String title, String status, long startMs, String first, String last, java.util.List<CarResv> resv) {
        this.id = id;
        this.title = title;
        this.status = status;
        this.startMs = startMs;
        this.first = first;
        this.last = last;
        this.resv = resv;
    }

    public final String getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final String getStatus() {
        return status;
    }

    public final long getStartMs() {
        return startMs;
    }

    public final String getFirst() {
        return first;
    }

    public final String getLast() {
        return last;
    }

    public final java.util.List<CarResv> getResv() {
        return resv;
    }

    /**
     * True for IN_PROGRESS, SCHEDULED, ACCEPTED or DISPATCHED. Any other status, including null,
     * gives false.
     */
    public final boolean getLive() {
        return Intrinsics.areEqual(this.status, "IN_PROGRESS") ||
                Intrinsics.areEqual(this.status, "SCHEDULED") ||
                Intrinsics.areEqual(this.status, "ACCEPTED") ||
                Intrinsics.areEqual(this.status, "DISPATCHED");
    }

    public final int getWaitingCount() {
        int i = 0;
        for (CarResv r : resv) {
            if (r.getPending()) {
                i++;
                // Incrementing past Integer.MAX_VALUE wraps to a negative number, so a negative
                // count means overflow and becomes an exception.
                if (i < 0) {
                    CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
        }
        return i;
    }

    public final boolean getInProgress() {
        return Intrinsics.areEqual(this.status, "IN_PROGRESS");
    }

    public final int getBoardedCount() {
        int i = 0;
        for (CarResv r : resv) {
            // A reservation counts if it is boarded or already dropped off, so a passenger stays
            // counted after drop-off.
            if (r.getBoarded() || r.getDroppedOff()) {
                i++;
                if (i < 0) {
                    CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
        }
        return i;
    }

    /**
     * Joins the id, the status and each reservation's id:status with no item limit. For example,
     * id t1 with status SCHEDULED and reservations r1/A and r2/B gives t1|SCHEDULED|r1:A,r2:B, and
     * an empty list ends with a bare bar.
     */
    public final String sig() {
        return id + '|' + status + '|' +
                CollectionsKt.joinToString(resv, ",", "", "",
                        -1, "...", item -> describeResvBody((CarResv) item));
    }

    private static final CharSequence describeResvBody(CarResv r) {
        Intrinsics.checkNotNullParameter(r, "it");
        return r.getId() + ":" + r.getStatus();
    }
}

package com.evranix.evranix_drivers.car;

/**
 * Immutable except for resv, which is kept exactly as passed. The count methods iterate it, so it
 * must not be null.
 */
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
     * Only these four status values count as live. Any other status makes this false.
     */
    public final boolean getLive() {
        return F6.Intrinsics.areEqual(this.status, "IN_PROGRESS") ||
                F6.Intrinsics.areEqual(this.status, "SCHEDULED") ||
                F6.Intrinsics.areEqual(this.status, "ACCEPTED") ||
                F6.Intrinsics.areEqual(this.status, "DISPATCHED");
    }

    /**
     * Counts reservations whose getPending() is true, and is 0 for an empty list. The sign check
     * below catches the count wrapping past Integer.MAX_VALUE.
     */
    public final int getWaitingCount() {
        int i = 0;
        for (CarResv r : resv) {
            if (r.getPending()) {
                i++;
                if (i < 0) {
                    r6.CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
        }
        return i;
    }

    public final boolean getInProgress() {
        return F6.Intrinsics.areEqual(this.status, "IN_PROGRESS");
    }

    /**
     * Dropped-off riders are counted too, so this counts everyone who has boarded at some point,
     * not only those still aboard. A reservation that is both boarded and dropped off counts once.
     */
    public final int getBoardedCount() {
        int i = 0;
        for (CarResv r : resv) {
            if (r.getBoarded() || r.getDroppedOff()) {
                i++;
                if (i < 0) {
                    r6.CollectionsKt.throwCountOverflow();
                    throw null;
                }
            }
        }
        return i;
    }

    /**
     * Starts with id and status separated by '|', e.g. "t1|SCHEDULED|", followed by a part built
     * from each reservation's id and status.
     */
    public final String sig() {
        return id + '|' + status + '|' +
                r6.CollectionsKt___CollectionsKt.z(resv, ",", null, null,
                        item -> describeResvBody((CarResv) item), 30);
    }

    private static final CharSequence describeResvBody(CarResv r) {
        F6.Intrinsics.checkNotNullParameter(r, "it");
        return A.AuthorityBuilder.combine(r.getId(), r.getStatus());
    }
}

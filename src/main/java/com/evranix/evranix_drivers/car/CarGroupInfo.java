package com.evranix.evranix_drivers.car;

import androidx.annotation.NonNull;

public final class CarGroupInfo {
    private final int count, liveCount;
    private final long nextStartMs;
    public static final Companion Companion = new Companion();
    /**
     * This is the shared empty value, with count 0, start 0 and live 0, returned by
     * Companion.getNONE.
     */
    public static final CarGroupInfo NONE = new CarGroupInfo(0, 0L, 0);

    /**
     * Constructor order is count, next start, live count, which differs from field order.
     */
    public CarGroupInfo(int c, long n, int lc) { count = c; nextStartMs = n; liveCount = lc; }

    public int getCount() { return count; }
    /** Start of the group's next ride, in epoch ms. */
    public long getNextStartMs() { return nextStartMs; }
    /** How many of the group's rides are live. */
    public int getLiveCount() { return liveCount; }

    public static final class Companion {
        private Companion() {}

        @NonNull public CarGroupInfo getNONE() { return NONE; }
    }
}

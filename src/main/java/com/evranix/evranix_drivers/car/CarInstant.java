/*
 * Immutable quote for taking a trip instantly: an availability flag with a reason and a currency,
 * plus optional amounts for the normal and instant earnings, the premium, and two percentages.
 * Each Double may be null on its own, so callers must check every amount before formatting or
 * comparing it.
 */
package com.evranix.evranix_drivers.car;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CarInstant {
    private final boolean available;
    @NonNull private final String reason;
    @NonNull private final String currency;
    /**
     * These are boxed Doubles so that a missing amount is null rather than zero.
     */
    @Nullable private final Double normalEarning, instantEarning, premium;
    @Nullable private final Double pctBefore, pctAfter;

    public CarInstant(boolean a, @NonNull String r, @NonNull String c,
                      @Nullable Double ne, @Nullable Double ie, @Nullable Double p,
                      @Nullable Double pb, @Nullable Double pa) {
        available = a; reason = r; currency = c;
        normalEarning = ne; instantEarning = ie; premium = p;
        pctBefore = pb; pctAfter = pa;
    }

    public boolean getAvailable() { return available; }
    @NonNull public String getReason() { return reason; }
    @NonNull public String getCurrency() { return currency; }
    @Nullable public Double getNormalEarning() { return normalEarning; }
    @Nullable public Double getInstantEarning() { return instantEarning; }
    @Nullable public Double getPremium() { return premium; }
    @Nullable public Double getPctBefore() { return pctBefore; }
    @Nullable public Double getPctAfter() { return pctAfter; }
}

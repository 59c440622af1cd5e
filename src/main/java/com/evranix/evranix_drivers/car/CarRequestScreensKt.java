/*
 * Builds the price-updated label for a request. When CarRepo still has an earlier fare for that
 * request id, the fare is appended in parentheses, formatted in the ride's currency through a
 * second string resource; otherwise the bare label is returned.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.internal.Intrinsics;

public final class CarRequestScreensKt {
    public static final String priceUpdatedText(CarRequest r) {
        Intrinsics.checkNotNullParameter(r, "r");
        java.lang.Double prior = CarRepo.INSTANCE.previousFare(r.getId());
        String base = CarUiKt.cs(2131689711);
        if (prior != null) {
            return base + " (" + CarUiKt.cs(2131689836, CarText.INSTANCE.money(prior, r.getRide().getCurrency())) + ")";
        }
        return base;
    }
}

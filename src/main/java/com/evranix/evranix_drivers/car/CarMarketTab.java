package com.evranix.evranix_drivers.car;

import kotlin.text.StringsKt;
import androidx.annotation.NonNull;

/** One market tab. */
public final class CarMarketTab {
    @NonNull private final String service, label;
    /**
     * requested is a separate number stored alongside count.
     */
    private final int count, requested;
    private final boolean instantTake;

    public CarMarketTab(@NonNull String s, @NonNull String l, int c, int r, boolean instant) {
        service = s; label = l; count = c; requested = r; instantTake = instant;
    }

    @NonNull public String getService() { return service; }
    @NonNull public String getLabel() { return label; }
    public int getCount() { return count; }
    public int getRequested() { return requested; }
    public boolean getInstantTake() { return instantTake; }

    @NonNull
    public String title() {
        // When StringsKt.isBlank(label) holds, the service name from CarMarket is shown; otherwise the
        // label is shown as given.
        return StringsKt.isBlank(label) ? CarMarket.INSTANCE.serviceName(service) : label;
    }
}

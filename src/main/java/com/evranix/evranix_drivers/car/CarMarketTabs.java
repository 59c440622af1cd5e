/*
 * Immutable marketplace tab set produced by CarData's marketTabs load: the CarMarketTab list plus
 * a gate code and a gate message, each stored as given.
 */
package com.evranix.evranix_drivers.car;

import androidx.annotation.NonNull;

/** The market tabs plus the gate code and message. */
public final class CarMarketTabs {
    @NonNull private final java.util.List<CarMarketTab> tabs;
    @NonNull private final String gateCode, gateMessage;

    public CarMarketTabs(@NonNull java.util.List<CarMarketTab> t, @NonNull String gc, @NonNull String gm) {
        tabs = t; gateCode = gc; gateMessage = gm;
    }

    @NonNull public java.util.List<CarMarketTab> getTabs() { return tabs; }
    @NonNull public String getGateCode() { return gateCode; }
    @NonNull public String getGateMessage() { return gateMessage; }
}

/*
 * Wraps one of GuidanceScreen's two external navigation hand-offs as a Function0: kind 0 opens the
 * payload's point in maps, and any other kind opens it in Waze.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function0;

public final class GuidanceActionCallback implements Function0 {
    public final int kind;
    public final GuidanceScreen screen;
    public final CarNavPayload payload;

    public GuidanceActionCallback(GuidanceScreen screen, CarNavPayload payload, int kind) {
        this.kind = kind;
        this.screen = screen;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return GuidanceScreen.openInMaps(this.screen, this.payload);
            default:
                return GuidanceScreen.openInWaze(this.screen, this.payload);
        }
    }

}

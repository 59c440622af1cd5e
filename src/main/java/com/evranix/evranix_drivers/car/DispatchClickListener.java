/*
 * Maps a fixed kind number to a static action. Kinds 0 and 1 retry the earnings load through two
 * different EarningsScreen methods, and every other kind asks CarRepo to refresh now with no
 * callback.
 */
package com.evranix.evranix_drivers.car;

import androidx.car.app.model.OnClickListener;

/** Click listener that runs the static screen handler chosen by {@code kind}. */
public final class DispatchClickListener implements OnClickListener {
    public final int kind;

    public DispatchClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick() {
        switch (this.kind) {
            case 0:
                EarningsScreen.retryEarningsLoad();
                return;
            case 1:
                EarningsScreen.retryEarningsLoadAlt();
                return;
            case 2:
                CarRepo.INSTANCE.refreshNow(null);
                return;
            default:
                CarRepo.INSTANCE.refreshNow(null);
                return;
        }
    }
}

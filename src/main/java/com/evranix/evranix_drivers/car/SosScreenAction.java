package com.evranix.evranix_drivers.car;

import E6.a_2;

public final class SosScreenAction implements a_2 {
    public final int which;
    public final SosScreen screen;

    public SosScreenAction(SosScreen sosScreen, int which) {
        this.which = which;
        this.screen = sosScreen;
    }

    @Override
    public final Object b() {
        // 0 confirms the SOS. Any other value cancels it.
        switch (this.which) {
            case 0:
                return SosScreen.onConfirm(this.screen);
            default:
                return SosScreen.onCancel(this.screen);
        }
    }
}

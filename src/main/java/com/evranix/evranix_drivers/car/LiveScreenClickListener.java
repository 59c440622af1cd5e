/*
 * Handles clicks bound to a LiveScreen. Mode 0 marks all items read through CarTabs, mode 1 goes
 * through CarWorkScreensKt.popScreen, and any other mode pops the top screen directly from the
 * screen's ScreenManager.
 */
package com.evranix.evranix_drivers.car;

import androidx.car.app.model.OnClickListener;

public final class LiveScreenClickListener implements OnClickListener {

    public final int mode;
    public final LiveScreen screen;

    public LiveScreenClickListener(LiveScreen screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public void onClick() {
        switch (mode) {
            case 0:
                CarTabs.markAllRead(screen);
                break;
            case 1:
                CarWorkScreensKt.popScreen(screen);
                break;
            default:
                screen.getScreenManager().pop();
                break;
        }
    }
}

/*
 * Function0 that TripToolsScreen attaches to its rows; which selects the screen to push with the
 * ride id: 0 SOS, 1 chat, 2 notes, 3 no-show, and any other value cancel.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function0;

public final class TripToolsAction implements Function0 {
    public final int which;
    public final TripToolsScreen screen;

    public TripToolsAction(TripToolsScreen tripToolsScreen, int which) {
        this.which = which;
        this.screen = tripToolsScreen;
    }

    @Override
    public final Object invoke() {
        switch (this.which) {
            case 0:
                return TripToolsScreen.openSos(this.screen);
            case 1:
                return TripToolsScreen.openChat(this.screen);
            case 2:
                return TripToolsScreen.openNotes(this.screen);
            case 3:
                return TripToolsScreen.openNoShow(this.screen);
            // The cancel row passes 4, which reaches this default along with any other unmatched
            // value.
            default:
                return TripToolsScreen.openCancel(this.screen);
        }
    }
}

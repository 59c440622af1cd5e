/*
 * Click listener shared by several car screens, with action choosing the call: 0
 * ChatScreen.openPresets, 1 GroupTripsScreen.popScreen, 2 and 3 pop the message or notes screen
 * through getScreenManager, 4 NotificationScreen.popScreen, 5 RequestsScreen.openRejected, and any
 * other value SafeScreen.retryRender.
 */
package com.evranix.evranix_drivers.car;

import androidx.car.app.model.OnClickListener;

public final class ScreenClickListener implements OnClickListener {
    public final int action;
    public final SafeScreen screen;

    public ScreenClickListener(SafeScreen safeScreen, int action) {
        this.action = action;
        this.screen = safeScreen;
    }

    /**
     * Cases 0 to 5 each cast screen to one subclass, so action must match the screen passed in or
     * the cast throws ClassCastException. The default case needs no cast.
     */
    @Override
    public final void onClick() {
        switch (action) {
            case 0:
                ChatScreen.openPresets((ChatScreen) this.screen);
                break;
            case 1:
                GroupTripsScreen.popScreen((GroupTripsScreen) this.screen);
                break;
            case 2:
                ((MessageScreen) this.screen).getScreenManager().pop();
                break;
            case 3:
                ((NotesScreen) this.screen).getScreenManager().pop();
                break;
            case 4:
                NotificationScreen.popScreen((NotificationScreen) this.screen);
                break;
            case 5:
                RequestsScreen.openRejected((RequestsScreen) this.screen);
                break;
            default:
                SafeScreen.retryRender(this.screen);
                break;
        }
    }
}

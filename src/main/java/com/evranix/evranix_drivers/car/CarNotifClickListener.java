/*
 * Handles clicks on car notifications. Mode 0 opens the notification through CarTabs using the
 * screen manager and car context, and mode 1 has a NotificationScreen speak it with the given
 * text. The constructor used fixes the mode, and first and second hold different types in each
 * mode.
 */
package com.evranix.evranix_drivers.car;

import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.OnClickListener;

public final class CarNotifClickListener implements OnClickListener {

    public final int mode;
    public final Object first;
    public final Object second;
    public final CarNotif notif;

    public CarNotifClickListener(ScreenManager manager, CarContext context, CarNotif notif) {
        this.mode = 0;
        this.first = manager;
        this.second = context;
        this.notif = notif;
    }

    public CarNotifClickListener(NotificationScreen screen, CarNotif notif, String text) {
        this.mode = 1;
        this.first = screen;
        this.notif = notif;
        this.second = text;
    }

    @Override
    public void onClick() {
        switch (mode) {
            case 0:
                CarTabs.openNotification((ScreenManager) first, (CarContext) second, notif);
                break;
            // Every mode other than 0 is the speak case.
            default:
                final NotificationScreen screen = (NotificationScreen) first;
                final String text = (String) second;
                NotificationScreen.speak(screen, notif, text);
                break;
        }
    }
}

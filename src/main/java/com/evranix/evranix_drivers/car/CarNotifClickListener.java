package com.evranix.evranix_drivers.car;

import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.OnClickListener;

/**
 * The constructor used decides the mode. The managers give mode 0, which opens the notification; a
 * NotificationScreen with text gives mode 1, which speaks it.
 */
public final class CarNotifClickListener implements OnClickListener {

    public final int mode;
    public final Object first;
    public final Object second;
    public final CarNotif notif;

    /**
     * Parameter names are swapped against their types: the ScreenManager goes to first and the
     * CarContext to second.
     */
    public CarNotifClickListener(ScreenManager context, CarContext manager, CarNotif notif) {
        this.mode = 0;
        this.first = context;
        this.second = manager;
        this.notif = notif;
    }

    public CarNotifClickListener(NotificationScreen screen, CarNotif notif, String text) {
        this.mode = 1;
        this.first = screen;
        this.notif = notif;
        // The text is stored in second and read back as a String in mode 1.
        this.second = text;
    }

    @Override
    public void onClick() {
        switch (mode) {
            case 0:
                CarTabs.openNotification((ScreenManager) first, (CarContext) second, notif);
                break;
            default:
                final NotificationScreen screen = (NotificationScreen) first;
                final String str = (String) second;
                NotificationScreen.speak(screen, notif, str);
                break;
        }
    }
}

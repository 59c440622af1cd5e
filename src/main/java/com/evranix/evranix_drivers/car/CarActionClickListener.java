package com.evranix.evranix_drivers.car;

import callbacks.ActionCallback;

import androidx.car.app.model.OnClickListener;

/**
 * Runs one screen action on the shared callback by mode. Any value other than 0 to 6 falls through
 * to TripToolsScreen.
 */
public final class CarActionClickListener implements OnClickListener {

    public final int mode;
    public final ActionCallback handler;

    /**
     * The mode is the last argument.
     */
    public CarActionClickListener(ActionCallback handler, int mode) {
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public void onClick() {
        switch (mode) {
            case 0:
                CarSettingsHubScreen.onRowClicked(handler);
                break;
            case 1:
                CarTabs.runAction(handler);
                break;
            case 2:
                CarTabs.runWorkAction(handler);
                break;
            case 3:
                CarUiKt.runBigClick(handler);
                break;
            case 4:
                CarUiKt.runIconClick(handler);
                break;
            case 5:
                CarWorkScreensKt.runRetry(handler);
                break;
            case 6:
                CarWorkScreensKt.runRefresh(handler);
                break;
            default:
                TripToolsScreen.runAction(handler);
                break;
        }
    }
}

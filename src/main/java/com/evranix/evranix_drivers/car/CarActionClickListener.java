/*
 * Wraps a Kotlin no-argument function as a car-app click listener, with an integer mode choosing
 * how the function runs when the item is tapped. Mode 3 hands the function to CarUiKt.runBigClick
 * and mode 4 to CarUiKt.runIconClick. Any mode outside 0 to 6 goes through
 * TripToolsScreen.runRowAction, and the remaining modes invoke it directly.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function0;

import androidx.car.app.model.OnClickListener;

public final class CarActionClickListener implements OnClickListener {

    public final int mode;
    public final Function0 handler;

    public CarActionClickListener(Function0 handler, int mode) {
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public void onClick() {
        // Modes 0, 1, 2, 5 and 6 behave the same, so only 3, 4 and the default produce distinct
        // behaviour.
        switch (mode) {
            case 0:
                handler.invoke();
                break;
            case 1:
                handler.invoke();
                break;
            case 2:
                handler.invoke();
                break;
            case 3:
                CarUiKt.runBigClick(handler);
                break;
            case 4:
                CarUiKt.runIconClick(handler);
                break;
            case 5:
                handler.invoke();
                break;
            case 6:
                handler.invoke();
                break;
            default:
                TripToolsScreen.runRowAction(handler);
                break;
        }
    }
}

/*
 * Serves as one click listener for many car screens, with the mode picking which static screen or
 * tab handler runs. In most modes first holds the screen instance and second holds the item or
 * text the click concerns. Each handler receives both values cast to the types it expects, so a
 * mode paired with the wrong objects surfaces as a ClassCastException only when the user taps.
 */
package com.evranix.evranix_drivers.car;

import androidx.car.app.model.OnClickListener;

public final class CarClickListener implements OnClickListener {

    public final int mode;
    public final Object first;
    public final Object second;

    public CarClickListener(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick() {
        switch (mode) {
            case 0:
                // Mode 0 is the case where first is not a screen: it holds the CarLoad to reload,
                // and second holds the LiveScreen.
                CarTabs.reloadInbox((CarLoad) first, (LiveScreen) second);
                break;
            case 1:
                CharterJobScreen.dial((CharterJobScreen) first, (String) second);
                break;
            case 2:
                CharterListScreen.openJob((CharterListScreen) first, (CarCharterJob) second);
                break;
            case 3:
                ChatScreen.speak((ChatScreen) first, (CarMsg) second);
                break;
            case 4:
                CourierListScreen.openTask((CourierListScreen) first, (CarCourier) second);
                break;
            case 5:
                CourierTaskScreen.dialPhone((CourierTaskScreen) first, (CarCourier) second);
                break;
            case 6:
                GuidanceScreen.toggleVoice((GuidanceScreen) first, (CarNavStep) second);
                break;
            case 7:
                HomeScreen.onCallPassenger((HomeScreen) first, (CarRide) second);
                break;
            case 8:
                MarketListScreen.onCardClicked((MarketListScreen) first, (CarMarketCard) second);
                break;
            case 9:
                MarketTabsScreen.onTabClicked((MarketTabsScreen) first, (CarMarketTab) second);
                break;
            case 10:
                MessagePresetsScreen.sendPreset((MessagePresetsScreen) first, (String) second);
                break;
            case 11:
                NotesScreen.readAloud((NotesScreen) first, (CarRide) second);
                break;
            case 12:
                RequestsScreen.openRequest((RequestsScreen) first, (CarRequest) second);
                break;
            case 13:
                ShuttleListScreen.openTrip((ShuttleListScreen) first, (CarShuttleTrip) second);
                break;
            // Every mode above 13 lands here and opens a shuttle reservation, so a new mode needs
            // its own case before this default.
            default:
                ShuttleTripScreen.openReservation((ShuttleTripScreen) first, (CarResv) second);
                break;
        }
    }
}

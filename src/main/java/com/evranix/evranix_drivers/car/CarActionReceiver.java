/*
 * Handles ride accept and decline broadcasts. onReceive checks the ride id and the action, calls
 * goAsync, then starts CarRepo.rideAction with a CarActionCallback that holds the verb, context,
 * ride id and pending result. onActionResult takes those same values plus the ApiResult and
 * reports the outcome.
 */
package com.evranix.evranix_drivers.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class CarActionReceiver extends BroadcastReceiver {

    /**
     * verb is the short action ("accept" or "decline") that onReceive derived from the intent
     * action.
     */
    public static Unit onActionResult(String verb, Context context, String rideId, PendingResult pending, ApiResult res)
    {
        return processResult(verb, context, rideId, pending, res);
    }

    //==================================INTERNAL==========================================
    private static Unit processResult(String verb, Context context, String rideId, PendingResult pending, ApiResult res)
    {
        Intrinsics.checkNotNullParameter(res, "res");
        try
        {
            if (res.getOk())
            {
                if (Intrinsics.areEqual(verb, "accept"))
                {
                    CarNotifier.INSTANCE.result(context, CarText.INSTANCE.s(2131689687), CarText.INSTANCE.s(2131689688));
                    CarVoice.INSTANCE.say(context, CarText.INSTANCE.s(2131689730), false);
                }
                CarRepo.INSTANCE.refreshNow(null);
            }
            else
                if (!res.getDuplicate())
                {
                    if (ApiResultGone.INSTANCE.check(res))
                        CarRepo.INSTANCE.removeRequest(rideId);

                    CarNotifier.INSTANCE.result(context, CarText.INSTANCE.s(2131689549), CarApi.INSTANCE.explain(res));
                }

        }
        finally
        {
            pending.finish();
        }
        return Unit.INSTANCE;
    }
    //================================INTERNAL===============================================

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");

        String rideId = intent.getStringExtra("rideId");
        if (rideId == null) rideId = "";

        // A missing or empty ride id returns here, before goAsync, so nothing is left pending.
        if (rideId.length() == 0) return;
        action = intent.getAction();
        if (action == null) return;

        // Turns the full action string into the short verb; any unknown action returns before
        // goAsync.
        switch (action)
        {
            case "com.evranix.driversss.car.ACCEPT" :    action = "accept"; break;
            case "com.evranix.driversss.car.DECLINE": action = "decline";  break;
            default: return;
        }
        // Every goAsync must be matched by one finish, which processResult calls.
        PendingResult pending = goAsync();

        CarRepo.INSTANCE.attach(context);
        CarNotifier.INSTANCE.clear(context);
        CarRepo.INSTANCE.rideAction(rideId, action, false, null, new CarActionCallback(action, context, rideId, pending));
    }
}

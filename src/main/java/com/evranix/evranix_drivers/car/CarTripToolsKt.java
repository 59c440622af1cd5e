/*
 * Provides car-screen helpers for a ride: calling the passenger and showing a long toast.
 * callPassengerFromCar reports a contact attempt through CarRepo only after CarNav says the dial
 * started. The request's result is passed to a callback that discards it.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.internal.Intrinsics;
import androidx.car.app.CarContext;
import androidx.car.app.CarToast;

import org.json.JSONObject;

import kotlin.Unit;

public final class CarTripToolsKt {
    /**
     * Dials the passenger and, once the dial has started, reports a
     * contact attempt for the ride.
     */
    public static final void callPassengerFromCar(CarContext ctx, CarRide r) {
        try {
            Intrinsics.checkNotNullParameter(ctx, "ctx");
            Intrinsics.checkNotNullParameter(r, "r");
            boolean placed = CarNav.INSTANCE.dial(ctx, r.getPassengerPhone());
            // When dialing does not start, no contact attempt is reported.
            if (!placed) return;
            JSONObject extra = new JSONObject();
            extra.put("method", "CALL");
            extra.put("channel", "call");
            CarRepo.INSTANCE.rideAction(r.getId(), "contact-attempt", true, extra,
                    result -> consumeResultBody((ApiResult) result));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static final void toast(CarContext ctx, String text) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(text, "text");
        try {
            // Toast failures are swallowed, so a display error never reaches the caller.
            androidx.car.app.CarToast.makeText(ctx, text, androidx.car.app.CarToast.LENGTH_LONG).show();
        } catch (Throwable t) {
            // ignore
        }
    }

    /**
     * Callback for rideAction that ignores the outcome and returns Unit.
     */
    private static final Unit consumeResultBody(ApiResult it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Unit.INSTANCE;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

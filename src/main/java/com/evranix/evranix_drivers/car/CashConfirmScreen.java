/*
 * Shows a confirmation pane for collecting cash on the in-progress ride named by rideId. When the
 * driver taps the done button, it completes that ride through CarRepo.rideAction, sending a body
 * that holds the ride price as cashCollected. Each rebuild of buildTemplate re-checks sign-in, the
 * busy state and the active ride, so the same screen becomes a sign-in, busy or gone template as
 * the shared CarRepo state changes. submit sets the busy text before the request, and its callback
 * clears it on both success and failure.
 */
package com.evranix.evranix_drivers.car;

import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.Pane;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;

import org.json.JSONObject;

import com.evranix.evranix_drivers.R;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Asks the driver to confirm the cash collected for an in-progress ride, then completes the ride
 * with {@code {cashCollected: price}}.
 */
public final class CashConfirmScreen extends LiveScreen {

    /**
     * Id of the ride this screen confirms; each build compares it with the active ride's id, so a
     * different active ride never gets this pane.
     */
    private final String rideId;

    public CashConfirmScreen(CarContext ctx, String rideId) {
        super(ctx);
        this.rideId = rideId;
    }

    @Override
    public Template buildTemplate() {
        CarRepo repo = CarRepo.INSTANCE;
        if (repo.getAuth() != CarRepo.Auth.OK) {
            return signInTemplate(repo.getAuth() == CarRepo.Auth.EXPIRED, false);
        }
        // The busy text is set while a submission is in flight, so the busy pane replaces the
        // confirm button until it is cleared.
        if (getBusyText() != null) {
            return busyPane(CarUiKt.cs(R.string.car_done_busy), false);
        }

        CarRide ride = repo.getActive();
        // Both checks must pass: the active ride must be this one and still IN_PROGRESS.
        // Otherwise, for example once the ride has been completed, the gone template is returned.
        if (ride != null && Intrinsics.areEqual(ride.getId(), this.rideId)
                && Intrinsics.areEqual(ride.getStatus(), "IN_PROGRESS")) {
            Pane.Builder pane = new Pane.Builder();
            pane.addRow(new Row.Builder()
                    .setTitle(CarUiKt.cs(R.string.car_cash_confirm))
                    .addText(CarText.INSTANCE.money(ride.getPrice(), ride.getCurrency()))
                    .build());
            pane.addRow(new Row.Builder().setTitle(CarUiKt.cs(R.string.car_cash_note)).build());

            CarContext cctx = getCarContext();
            pane.addAction(CarUiKt.bigAction(cctx, CarUiKt.cs(R.string.car_cash_done), CarPalette.INSTANCE.getOk(), true,
                    () -> {
                        submit(ride);
                        return Unit.INSTANCE;
                    }));

            Template template = new PaneTemplate.Builder(pane.build())
                    .setTitle(CarUiKt.cs(R.string.car_done_busy))
                    .setHeaderAction(Action.BACK)
                    .build();
            return template;
        }

        // The ride is no longer in progress.
        return goneTemplate(CarUiKt.cs(R.string.car_done_busy), CarUiKt.cs(R.string.car_done_gone));
    }

    /**
     * Sets the busy text first, then sends the complete action. JSONObject.put can throw the
     * checked JSONException, which the catch passes on unchecked through rethrow.
     */
    private final void submit(CarRide ride) {
        try {
            setBusy(CarUiKt.cs(R.string.car_cash_done_busy));
            JSONObject body = new JSONObject();
            body.put("cashCollected", ride.getPrice());
            CarRepo.INSTANCE.rideAction(ride.getId(), "complete", true, body,
                    (ApiResult res) -> {
                        // When alive() is false the result is dropped, so no speech, busy change
                        // or navigation happens.
                        if (!alive()) return Unit.INSTANCE;
                        if (res.getOk()) {
                            // Announce the completion, refresh the ride state, then leave the screen.
                            CarVoice.INSTANCE.say(getCarContext(), CarUiKt.cs(R.string.car_cash_receipts_voice), false);
                            // The busy text is cleared and navigation runs only inside
                            // refreshNow's callback. Calling popToRoot before push leaves the
                            // message screen directly above the root.
                            CarRepo.INSTANCE.refreshNow(() -> {
                                setBusy(null);
                                getScreenManager().popToRoot();
                                getScreenManager().push(new MessageScreen(
                                        getCarContext(),
                                        CarUiKt.cs(R.string.car_done_title),
                                        CarUiKt.cs(R.string.car_cash_receipts_done)));
                            });
                        } else {
                            // On failure the busy text is cleared first, so the confirm pane
                            // returns, and fail reports the result.
                            setBusy(null);
                            fail(res);
                        }
                        return Unit.INSTANCE;
                    });
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /** Rethrows a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets any Throwable be thrown without declaring it. The
        // RuntimeException return type is never produced; it only lets callers write throw
        // rethrow(e).
        throw (T) thrown;
    }
}

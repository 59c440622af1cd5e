/*
 * Confirms and reports a passenger no-show for the screen's ride, and has a second button that
 * calls the passenger. The prompt is shown only while the active ride has this id and the status
 * ARRIVED; otherwise the gone pane is shown. submit marks the screen busy and sends a "no-show"
 * ride action. On success, onSubmitResult refreshes the repo, then pops to root and shows a toast.
 * Other failures either just clear busy or store an explained error that the next build puts above
 * the prompt.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.internal.Intrinsics;
import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;

import com.evranix.evranix_drivers.R;

import kotlin.Unit;

/** Reports a passenger no-show for this screen's ride once it has ARRIVED; also offers calling
 *  the passenger. */
public final class NoShowScreen extends LiveScreen {
    private final String rideId;
    /**
     * Text from the last failed submit; set only in onSubmitResult and shown on each rebuild.
     */
    private String error;

    public NoShowScreen(@NonNull CarContext carContext, @NonNull String rideId) {
        super(carContext);
        this.rideId = rideId;
    }

    @NonNull
    @Override
    public Template buildTemplate() {
        if (CarRepo.INSTANCE.getAuth() != CarRepo.Auth.OK)
            return signInTemplate(CarRepo.INSTANCE.getAuth() == CarRepo.Auth.EXPIRED, false);

        CarRide active = CarRepo.INSTANCE.getActive();
        // All three must hold: an active ride, the same id and status exactly "ARRIVED".
        if (active == null || !Intrinsics.areEqual(active.getId(), rideId)
                || !Intrinsics.areEqual(active.getStatus(), "ARRIVED"))
            return goneTemplate(CarUiKt.cs(R.string.car_no_show_title), CarUiKt.cs(R.string.car_journey_center_hidden_body));

        // Checked after the ride check, so a ride that leaves ARRIVED shows the gone pane even
        // during a submit.
        if (getBusyText() != null) return busyPane(CarUiKt.cs(R.string.car_no_show_title), false);

        // The last error, if any, goes above the prompt.
        String context = this.error != null
                ? this.error.concat("\n") : "";
        // With error "Timeout", the body becomes "Timeout\n" followed by the prompt; with no
        // error, it is the prompt alone.
        String body = context + CarUiKt.cs(R.string.car_no_show_body);
        MessageTemplate.Builder builder = new MessageTemplate.Builder(body)
                .setTitle(CarUiKt.cs(R.string.car_no_show_title))
                .setHeaderAction(Action.BACK);

        CarContext carContext = getCarContext();
        builder.addAction(CarUiKt.bigAction(carContext, CarUiKt.cs(R.string.common_yes),
                CarPalette.INSTANCE.getBrand(), true, () -> reportNoShow(this, active)));

        // The second button, drawn with the bad palette colour, runs callPassenger.
        builder.addAction(CarUiKt.bigAction(carContext, CarUiKt.cs(R.string.txt_cancel),
                CarPalette.INSTANCE.getBad(), false, () -> callPassenger(this, active)));

        MessageTemplate build = builder.build();
        return build;
    }

    private final void submit(CarRide ride) {
        setBusy(CarUiKt.cs(R.string.loading));
        // Sends no body and passes true, where the message action passes false.
        CarRepo.INSTANCE.rideAction(ride.getId(), "no-show", true, null, res -> onSubmitResult(res));
    }

    private final Unit onSubmitResult(ApiResult res) {
        if (!alive()) return Unit.INSTANCE;
        if (res.getOk()) {
            CarRepo.INSTANCE.refreshNow(() -> afterNoShowRefresh(this));
            return Unit.INSTANCE;
        }
        // Unauthorized and duplicate results clear busy without storing an error message.
        if (res.getUnauthorized() || res.getDuplicate()) {
            setBusy(null);
            return Unit.INSTANCE;
        }
        // Busy is cleared after the error is set, so the rebuild it triggers shows the message.
        this.error = CarApi.INSTANCE.explain(res);
        setBusy(null);
        return Unit.INSTANCE;
    }

    /**
     * Runs only after refreshNow completes; busy is cleared first, then the whole stack is popped
     * to root and the toast is shown.
     */
    private static final void afterNoShowRefresh(NoShowScreen screen) {
        screen.setBusy(null);
        screen.getScreenManager().popToRoot();
        CarContext carContext = screen.getCarContext();
        CarTripToolsKt.toast(carContext, CarUiKt.cs(R.string.toast_no_show_sent));
    }

    static final Unit reportNoShow(NoShowScreen screen, CarRide ride) {
        screen.submit(ride);
        return Unit.INSTANCE;
    }

    static final Unit callPassenger(NoShowScreen screen, CarRide ride) {
        CarContext carContext = screen.getCarContext();
        CarTripToolsKt.callPassengerFromCar(carContext, ride);
        return Unit.INSTANCE;
    }
}

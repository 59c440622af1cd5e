/*
 * Runs the driver's break screen in the car UI, drawing from CarRepo's break state each time the
 * template is built. When the driver is on break it shows the minutes left and one action to end
 * the break; otherwise it offers a 15-minute and a 30-minute break. Both paths go through start or
 * CarRepo.endBreak. While a start request is pending, the busy text makes buildTemplate show a
 * busy pane.
 */
package com.evranix.evranix_drivers.car;

import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;

import com.evranix.evranix_drivers.R;

import kotlin.Unit;

/** The driver's break: a short or long break takes the driver offline until it ends; a running
 *  break can be ended early. */
public final class BreakScreen extends LiveScreen {

    public BreakScreen(CarContext carContext) {
        super(carContext);
    }

    /** Ends a running break, else starts the short one. */
    public static void onPrimaryClick(BreakScreen screen) {
        // The on-break test is read at click time rather than when the template was built, so one
        // action both ends a running break and starts the short one.
        if (CarRepo.INSTANCE.getOnBreak()) CarRepo.INSTANCE.endBreak();
        else screen.start(15);
    }

    /** Starts the long break. */
    public static void onSecondaryClick(BreakScreen screen) {
        screen.start(30);
    }

    private void start(int minutes) {
        // Busy text must be set before the request, so the screen shows the busy pane until the
        // callback clears it.
        setBusy(CarUiKt.cs(R.string.car_break_starting));
        CarRepo.INSTANCE.startBreak(minutes, err -> {
            // The callback can arrive after the screen has been closed; it then returns without
            // touching the UI.
            if (!alive()) return Unit.INSTANCE;
            setBusy(null);
            // A null err means success: the busy pane goes away and the template rebuilds from the
            // new on-break state.
            if (err != null) info(CarUiKt.cs(2131689523), err);
            return Unit.INSTANCE;
        });
    }

    @Override
    public Template buildTemplate() {
        CarRepo repo = CarRepo.INSTANCE;
        // The sign-in check comes before everything else, so neither the busy pane nor break
        // actions appear without a valid session.
        if (repo.getAuth() != CarRepo.Auth.OK)
            return signInTemplate(repo.getAuth() == CarRepo.Auth.EXPIRED, false);
        String title = CarUiKt.cs(2131689523);
        if (getBusyText() != null) return busyPane(title, false);
        MessageTemplate.Builder b;
        if (repo.getOnBreak()) {
            int left = repo.breakMinutesLeft();
            // When breakMinutesLeft is 0 or less, the minute count is replaced by the end-soon
            // text; for example, 7 minutes left shows the formatted 7 minutes, while 0 shows the
            // end-soon message.
            b = new MessageTemplate.Builder(left > 0
                    ? CarUiKt.cs(2131689518, CarText.INSTANCE.minutes(left))
                    : CarUiKt.cs(R.string.car_break_end_soon))
                    .addAction(new Action.Builder().setTitle(CarUiKt.cs(R.string.car_break_end))
                            .setOnClickListener(new BreakClickListener(this, 0)).build());
        } else {
            b = new MessageTemplate.Builder(CarUiKt.cs(2131689522))
                    .addAction(new Action.Builder()
                            .setTitle(CarUiKt.cs(R.string.car_break_for, CarText.INSTANCE.minutes(15)))
                            .setOnClickListener(new BreakClickListener(this, 0)).build())
                    .addAction(new Action.Builder()
                            .setTitle(CarUiKt.cs(R.string.car_break_for, CarText.INSTANCE.minutes(30)))
                            .setOnClickListener(new BreakClickListener(this, 1)).build());
        }
        return b.setTitle(title).setIcon(CarUiKt.carIcon(getCarContext(), 2131230838, null))
                .setHeaderAction(Action.BACK).build();
    }
}

/*
 * Shows the active ride's notes, shortened, with one action that reads them aloud and one that
 * closes this screen. buildTemplate shows the gone pane unless the active ride has this screen's
 * id and its notes are not blank. Both actions work on the ride that was read at build time.
 */
package com.evranix.evranix_drivers.car;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;

import com.evranix.evranix_drivers.R;

/** The active ride's notes, shortened, with one button that reads them aloud and one that closes
 *  this screen. */
public final class NotesScreen extends LiveScreen {
    private final String rideId;

    public NotesScreen(@NonNull CarContext carContext, @NonNull String rideId) {
        super(carContext);
        this.rideId = rideId;
    }

    @NonNull
    @Override
    public Template buildTemplate() {
        CarRide active = CarRepo.INSTANCE.getActive();
        // Blank notes count as gone, so the screen never shows an empty body.
        if (active == null || !Intrinsics.areEqual(active.getId(), rideId)
                || StringsKt.isBlank(active.getNotes()))
            return goneTemplate(CarUiKt.cs(R.string.car_notes_title), CarUiKt.cs(R.string.car_notes_gone_body));

        // Only the displayed text is shortened with 300; readAloud passes the ride's full notes to
        // say.
        MessageTemplate.Builder builder = new MessageTemplate.Builder(
                CarText.INSTANCE.shorten(active.getNotes(), 300))
                .setTitle(CarUiKt.cs(R.string.car_notes_title))
                .setHeaderAction(Action.BACK)
                .addAction(new Action.Builder().setTitle(CarUiKt.cs(R.string.car_notes_read_aloud))
                        .setOnClickListener(() -> readAloud(this, active)).build())
                .addAction(new Action.Builder().setTitle(CarUiKt.cs(R.string.car_done))
                        .setOnClickListener(() -> close(this)).build());
        MessageTemplate build = builder.build();
        return build;
    }

    /**
     * Uses the ride captured when the template was built, not a fresh lookup.
     */
    static final void readAloud(NotesScreen screen, CarRide ride) {
        CarVoice voice = CarVoice.INSTANCE;
        CarContext carContext = screen.getCarContext();
        voice.say(carContext, ride.getNotes(), true);
    }

    private static final void close(NotesScreen screen) {
        screen.getScreenManager().pop();
    }
}

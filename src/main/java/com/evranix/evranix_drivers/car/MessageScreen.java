package com.evranix.evranix_drivers.car;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;

import com.evranix.evranix_drivers.R;

/** Shows a title and a short read-only message with a single button that closes this screen —
 *  used to confirm that a quick message was sent. */
public final class MessageScreen extends SafeScreen {
    private final String title;
    private final String message;

    public MessageScreen(@NonNull CarContext carContext, @NonNull String title, @NonNull String message) {
        super(carContext);
        this.title = title;
        this.message = message;
    }

    @NonNull
    @Override
    public Template buildTemplate() {
        // The header back and the Done action both just close this screen; nothing else runs on
        // close.
        MessageTemplate.Builder builder = new MessageTemplate.Builder(message)
                .setTitle(title)
                .setHeaderAction(Action.BACK);
        builder.addAction(new Action.Builder()
                .setTitle(CarUiKt.cs(R.string.car_done))
                .setOnClickListener(() -> close(this))
                .build());
        MessageTemplate build = builder.build();
        return build;
    }

    /**
     * Pops only this screen, returning to whatever pushed it.
     */
    private static final void close(MessageScreen screen) {
        screen.getScreenManager().pop();
    }
}

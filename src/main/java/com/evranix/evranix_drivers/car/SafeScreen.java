/*
 * Base screen whose onGetTemplate runs the subclass's buildTemplate. If building throws, it
 * records the screen and exception class names in CarStore and returns an error MessageTemplate
 * with a retry action instead of propagating. templateOrThrow calls buildTemplate without the
 * guard.
 */
package com.evranix.evranix_drivers.car;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;

public abstract class SafeScreen extends Screen {
    public SafeScreen(CarContext carContext) {
        super(carContext);
    }

    private static final void invalidateToRetry(SafeScreen safeScreen) {
        safeScreen.invalidate();
    }

    /**
     * Invalidating makes the host call onGetTemplate again, which reruns buildTemplate.
     */
    public static void retryRender(SafeScreen safeScreen) {
        invalidateToRetry(safeScreen);
    }

    public abstract Template buildTemplate();

    // Shows an error message with a retry action instead of crashing when building the template fails.
    @Override
    public final Template onGetTemplate() {
        try {
            return buildTemplate();
        } catch (Throwable e) {
            try {
                CarStore store = CarStore.INSTANCE;
                CarContext carContext = getCarContext();
                // Only class names are recorded, not the message. A failure while recording is
                // swallowed, so the error template is still returned.
                store.noteError(carContext, getClass().getSimpleName() + ": " + e.getClass().getSimpleName());
            } catch (Throwable ignored) {
            }
            MessageTemplate template = new MessageTemplate.Builder(CarUiKt.cs(2131689699)).setTitle(CarUiKt.cs(2131689512)).setHeaderAction(Action.APP_ICON).addAction(new Action.Builder().setTitle(CarUiKt.cs(2131689724)).setOnClickListener(new ScreenClickListener(this, 6)).build()).build();
            return template;
        }
    }

    /**
     * No catch here, so any exception from buildTemplate reaches the caller.
     */
    public final Template templateOrThrow$app_release() {
        return buildTemplate();
    }
}

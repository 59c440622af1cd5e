package com.evranix.evranix_drivers.car;

import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.model.Template;

/** The `more` destination pushed as its own screen; reuses the shared content builder
 *  ([CarTabs.INSTANCE.moreContent]). */
public final class MoreScreen extends LiveScreen {
    public MoreScreen(@NonNull CarContext carContext) {
        super(carContext);
    }

    @NonNull
    @Override
    public Template buildTemplate() {
        // A signed-out session gets the sign-in pane before any shared content is built.
        if (CarRepo.INSTANCE.getAuth() != CarRepo.Auth.OK)
            return signInTemplate(CarRepo.INSTANCE.getAuth() == CarRepo.Auth.EXPIRED, false);
        // The content comes from CarTabs, so changes there show here too.
        return CarTabs.INSTANCE.moreContent(this, true);
    }
}

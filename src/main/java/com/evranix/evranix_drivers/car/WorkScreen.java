/*
 * Renders the Work tab through CarTabs when auth is OK, otherwise a sign-in template, and asks
 * CarTabs for ensureWork whenever the screen is shown.
 */
package com.evranix.evranix_drivers.car;

import androidx.car.app.CarContext;
import androidx.car.app.model.Template;

/** The Work tab, shown while signed in. */
public final class WorkScreen extends LiveScreen {

    public WorkScreen(CarContext carContext) {
        super(carContext);
    }

    @Override
    public Template buildTemplate() {
        if (CarRepo.INSTANCE.getAuth() != CarRepo.Auth.OK) {
            return signInTemplate(CarRepo.INSTANCE.getAuth() == CarRepo.Auth.EXPIRED, false);
        }
        return CarTabs.INSTANCE.workContent(this, true);
    }

    @Override
    public void onShown() {
        // onShown does not check auth, so ensureWork runs even while the sign-in template is
        // displayed.
        CarTabs.INSTANCE.ensureWork();
    }
}

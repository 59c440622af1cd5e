/*
 * Boots the car app through CarHost with no saved session and checks what the head unit renders on
 * start. Before each test, both the in-memory CarRepo state and the stored session are wiped, so
 * every test starts as a signed-out driver. The text helper resolves the expected string in a
 * chosen locale, so each assertion matches the language the screen is currently using.
 */
package com.evranix.evranix_drivers.car;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;

import com.evranix.evranix_drivers.R;

import host.CarHost;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The car app as a head unit starts it: EvraNixCarAppService -> EvraNixSession -> screens. */
@RunWith(RobolectricTestRunner.class)
public class CarAppStartTest {
    /**
     * Copies the context's configuration and sets the locale from a language tag such as "ar". It
     * then reads the string through a derived configuration context, so ctx itself keeps its own
     * locale.
     */
    private static String text(Context ctx, String lang, int id) {
        Configuration cfg = new Configuration(ctx.getResources().getConfiguration());
        cfg.setLocale(Locale.forLanguageTag(lang));
        return ctx.createConfigurationContext(cfg).getString(id);
    }

    @Before
    public void noSavedSession() {
        // Both resets are needed: clearing only the stored session would leave CarRepo holding
        // state from an earlier test in the same run.
        CarRepo.INSTANCE.resetForTests$evranix_drivers();
        CarStore.clearSession(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newDriverSeesSignInOnHome() {
        // A null deep link starts the app on its default screen, which the next line requires to
        // be HomeScreen.
        CarHost car = CarHost.start(null, CarHost.DEFAULT_API_LEVEL);
        assertTrue(car.top() instanceof HomeScreen);
        String shown = car.show();
        assertTrue(shown, shown.contains(text(car.service, "en", R.string.auto_signin_body)));
        // The host renders actions as "action N: label", so this also requires sign-in to be the
        // first action listed.
        assertTrue(shown, shown.contains("action 1: " + text(car.service, "en", R.string.auto_action_sign_in)));
    }

    @Test
    public void carLanguageSwitchesTheScreenText() {
        CarHost car = CarHost.start(null, CarHost.DEFAULT_API_LEVEL);
        // step returns the screen as rendered after the car's language changes, so the body must
        // now match the Arabic string for the same id.
        String shown = car.step("lang ar");
        assertTrue(shown, shown.contains(text(car.service, "ar", R.string.auto_signin_body)));
    }
}

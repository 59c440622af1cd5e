/*
 * Opens the settings hub from tab 4 in a field initializer, then toggles rows on each settings
 * screen and checks both CarStore.prefs and the toggles rendered again. The @After step restores
 * the default prefs and "auto" language, because CarStore.prefs is static and would otherwise
 * carry over to later tests.
 */
package com.evranix.evranix_drivers.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.res.Configuration;

import com.evranix.evranix_drivers.R;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The car settings hub and its four screens; every change is stored and shown again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final CarSteps c = new CarSteps().step("tab 4").tap(R.string.wk_settings_title).on(CarSettingsHubScreen.class);

    @After
    public void reset() {
        CarStore.setPrefs(c.car.service, new CarPrefs(), "auto", null);
    }

    /**
     * Toggles rows 1 to rows in order, then leaves and reopens the screen so shown reflects the
     * stored prefs rather than the screen's own state.
     */
    private void toggleAll(int screen, int rows) {
        c.tap(screen);
        for (int i = 1; i <= rows; i++) c.step("toggle " + i);
        c.step("back").tap(screen);
    }

    @Test
    public void carSettingsAreKept() {
        toggleAll(R.string.car_settings, 5);
        // The five toggles turn the first five flags from their default true to false, and the
        // last three flags and the replies keep their defaults.
        assertEquals(new CarPrefs(false, false, false, false, false, true, true, false, ""), CarStore.prefs);
        assertFalse(c.shown, c.shown.contains("[toggle on]"));
    }

    @Test
    public void voiceSettingsAreKept() {
        toggleAll(R.string.car_voice_settings, 3);
        // The three voice toggles change flags six to eight: the first two turn false and the
        // third turns true, which the screen shows as miles switched on.
        assertEquals(new CarPrefs(true, true, true, true, true, false, false, true, ""), CarStore.prefs);
        c.has(c.s(R.string.c_p_units_miles) + " | " + c.s(R.string.c_p_units_miles_sub) + " [toggle on]");
    }

    @Test
    public void quickRepliesAreKept() {
        toggleAll(R.string.car_replies, 1);
        // After reopening, toggle 6 is applied on its own. Together with row 1 turned off, this
        // stores the reply keys as one comma-separated string.
        c.step("toggle 6");
        assertEquals("arrived,five_min,where,wait,traffic", CarStore.prefs.getReplies());
        c.has(c.s(R.string.car_reply_on_way) + " [toggle off]").has(c.s(R.string.car_reply_traffic) + " [toggle on]");
    }

    @Test
    public void languageSwitchesTheCarTexts() {
        Configuration cfg = new Configuration(c.car.service.getResources().getConfiguration());
        // The expected Arabic strings are read through a context with the ar locale, while s()
        // keeps returning English.
        cfg.setLocale(new Locale("ar"));
        Context ar = c.car.service.createConfigurationContext(cfg);
        c.tap(R.string.car_language).on(LanguageScreen.class).has("row 1: " + c.s(R.string.wk_lang_auto) + " (selected)");
        // Choosing row 3 relabels the screen straight away and stores "ar" as the language mode.
        c.step("tap row 3").has(ar.getString(R.string.wk_lang_title)).has("row 3: العربية (selected)");
        assertEquals("ar", CarStore.getLangMode());
        // Goes back to Home, reaches settings again through the Arabic labels, and picks row 4,
        // which switches the texts back to English.
        c.step("back").step("back").on(HomeScreen.class).has(ar.getString(R.string.wk_settings_title)).tap(ar.getString(R.string.wk_settings_title))
                .tap(ar.getString(R.string.car_language)).step("tap row 4").has(c.s(R.string.wk_lang_title)).has("row 4: English (selected)");
    }
}

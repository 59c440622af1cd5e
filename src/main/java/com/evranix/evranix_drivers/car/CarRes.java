/*
 * Picks the car-screen language and serves localized strings through a cached Context built for
 * that language. init must run first: until it stores the application context, localized returns
 * null and s returns an empty string. arabic decides the language again on every call. localized
 * rebuilds the configuration Context only when that decision differs from the cached "ar" or "en".
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** Resources for the car screens in "ar" or "en", chosen from the language mode in CarStore,
 *  else from the car language, else from the phone language. */
public final class CarRes {
    private static volatile Context app;
    /**
     * cacheLang and cacheCtx form a pair that localized writes together; a cached context is used
     * only when its language matches.
     */
    private static String cacheLang = "";
    private static Context cacheCtx;

    public static final CarRes INSTANCE = new CarRes();
    private static volatile String carLanguage;

    private CarRes() {
    }

    public static boolean arabic() {
        String cl;
        CarStore store = CarStore.INSTANCE;
        String langMode = store.getLangMode();
        // The hash codes only preselect a branch, and each branch is confirmed with equals. Any
        // other mode falls through to the car language, then the phone language.
        int hashCode = langMode.hashCode();
        if (hashCode != 3121) {
            if (hashCode != 3241) {
                if (hashCode == 96801 && langMode.equals("app")) {
                    return store.getAppArabic();
                }
            } else if (langMode.equals("en")) {
                return false;
            }
        } else if (langMode.equals("ar")) {
            return true;
        }
        // A car language set through setCarLanguage outranks the phone default. Only the exact
        // code "ar" selects Arabic, so a value such as "ar-EG" does not.
        String str = carLanguage;
        if (str != null) {
            cl = str;
        } else {
            cl = Locale.getDefault().getLanguage();
        }
        return Intrinsics.areEqual(cl, "ar");
    }

    private final Context localized() {
        String lang;
        Context ctx = app;
        if (ctx == null) {
            return null;
        }
        if (arabic()) {
            lang = "ar";
        } else {
            lang = "en";
        }
        Context context = cacheCtx;
        if (context != null && Intrinsics.areEqual(cacheLang, lang)) {
            return context;
        }
        // Copying the current configuration keeps the other settings and swaps only the locale and
        // layout direction, which becomes right-to-left for "ar".
        Configuration configuration = new Configuration(ctx.getResources().getConfiguration());
        Locale locale = new Locale(lang);
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        Context createConfigurationContext = ctx.createConfigurationContext(configuration);
        cacheLang = lang;
        cacheCtx = createConfigurationContext;
        return createConfigurationContext;
    }

    public final String getCarLanguage() {
        return carLanguage;
    }

    public final void setCarLanguage(String str) {
        carLanguage = str;
    }

    public final void init(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        // Stores the application context, not the one passed in, so the cached context is built
        // from a context that outlives the caller.
        app = ctx.getApplicationContext();
    }

    /** Locale-aware [android.content.res.Resources.getString] backed by the configured context; "" on failure. */
    public final String s(int resId, Object... args) {
        Intrinsics.checkNotNullParameter(args, "args");
        Context ctx = localized();
        if (ctx == null) {
            return "";
        }
        try {
            // With no arguments the plain getString is used, so a resource holding a literal %
            // never goes through the formatter.
            if (args.length == 0) {
                return ctx.getString(resId);
            }
            return ctx.getString(resId, args);
        } catch (Throwable th) {
            return "";
        }
    }
}

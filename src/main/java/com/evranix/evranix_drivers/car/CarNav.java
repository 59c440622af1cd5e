/*
 * Starts dial and navigation intents through CarContext.startCarApp and reports each failure to
 * the driver as a CarToast instead of throwing. The class holds no state, and INSTANCE exists only
 * as a singleton handle. Toast text comes from string resources read through CarUiKt.cs, and most
 * toasts sit in their own try so a failing toast cannot escape either.
 */
package com.evranix.evranix_drivers.car;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import android.content.Intent;
import android.net.Uri;

import androidx.car.app.CarContext;
import androidx.car.app.CarToast;

import java.util.ArrayList;
import java.util.Locale;

/** Dialing and navigation launches from the car screens. */
public final class CarNav {
    public static final CarNav INSTANCE = new CarNav();

    private CarNav() {
    }

    /** Opens the dialer for a number. Toasts and returns false when the number is blank or the dialer can't be started. */
    public static boolean dial(CarContext ctx, String phone) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(phone, "phone");
        if (StringsKt.isBlank(phone)) {
            try { CarToast.makeText(ctx, CarUiKt.cs(2131689675), CarToast.LENGTH_LONG).show(); }
            catch (Throwable ignored) { }
            return false;
        }
        try {
            // The number is trimmed, then URI-encoded, so "+1 555 " becomes tel:%2B1%20555. Any
            // Throwable from the launch falls to the catch below, which toasts and returns false.
            String uri = "tel:" + Uri.encode(StringsKt.trim(phone).toString());
            ctx.startCarApp(new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
            return true;
        } catch (Throwable e) {
            try { CarToast.makeText(ctx, CarUiKt.cs(2131689676), CarToast.LENGTH_LONG).show(); }
            catch (Throwable ignored) { }
            return false;
        }
    }

    /**
     * Starts navigation to a place: by coordinates, with the label as the pin name, when the place
     * has a point; otherwise as a text search on its title. With no point, name or address it
     * toasts and launches nothing, and any failure shows the launch-failure toast.
     */
    public static void navigate(CarContext ctx, Place place, String label) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(place, "place");
        Intrinsics.checkNotNullParameter(label, "label");
        try {
            Uri uri;
            if (place.getHasPoint()) {
                Double lat = place.getLat();
                Double lng = place.getLng();
                String encode = Uri.encode(label);
                // For lat 24.7, lng 46.7 and label "Gate 3" this gives
                // geo:24.7,46.7?q=24.7,46.7(Gate%203); the label is encoded but the coordinates
                // print through Double.toString.
                uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + encode + ")");
            } else {
                // Only a place whose name and address are both blank is rejected; either one being
                // non-blank is enough to go on to the title search.
                if (StringsKt.isBlank(place.getName()) && StringsKt.isBlank(place.getAddress())) {
                    // This toast has no try of its own, so if it throws, the outer catch shows the
                    // launch-failure toast instead.
                    CarToast.makeText(ctx, CarUiKt.cs(2131689673), CarToast.LENGTH_LONG).show();
                    return;
                }
                // A geo:0,0 URI with a q parameter asks the handler to search the encoded text
                // rather than centre on a point.
                uri = Uri.parse("geo:0,0?q=" + Uri.encode(place.title()));
            }
            ctx.startCarApp(new Intent(CarContext.ACTION_NAVIGATE, uri));
        } catch (Throwable th) {
            try {
                CarToast.makeText(ctx, CarUiKt.cs(2131689674), CarToast.LENGTH_LONG).show();
            } catch (Throwable ignored) {
            }
        }
    }

    /** Launches an external navigation app from the car screen: Waze (app, then its web link) when
     *  [app] is "waze", otherwise Google Maps, then a generic geo intent.
     *  Toasts if none of them can be started. */
    public static void openExternal(CarContext ctx, double lat, double lng, String app) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(app, "app");
        // Locale.US fixes the decimal separator as a dot and six places are kept, so 24.1234567
        // and 46.5 give "24.123457,46.500000"; the geo fallback below uses the raw doubles
        // instead.
        String ll = String.format(Locale.US, "%.6f,%.6f", lat, lng);
        ArrayList<Intent> candidates = new ArrayList<>();
        if (app.equals("waze")) {
            Intent w = new Intent(Intent.ACTION_VIEW, Uri.parse("waze://?ll=" + ll + "&navigate=yes")).setPackage("com.waze");
            candidates.add(w);
            candidates.add(new Intent(Intent.ACTION_VIEW, Uri.parse("https://waze.com/ul?ll=" + ll + "&navigate=yes")));
        } else {
            Intent g = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + ll + "&mode=d")).setPackage("com.google.android.apps.maps");
            candidates.add(g);
            candidates.add(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng)));
        }
        // Candidates are tried in order: the intent pinned to the app's package, then the unpinned
        // link or geo intent. The first launch that does not throw ends the method.
        for (Intent it : candidates) {
            try { ctx.startCarApp(it); return; } catch (Throwable ignored) { }
        }
        // Reached only when every candidate threw; the app string is passed as a format argument
        // for the toast text.
        try { CarToast.makeText(ctx, CarUiKt.cs(2131689513, app), CarToast.LENGTH_LONG).show(); }
        catch (Throwable ignored) { }
    }
}

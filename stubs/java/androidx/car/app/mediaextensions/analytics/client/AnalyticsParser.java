// Stand-in for car-app media analytics parser (R8 lambda body b)
package androidx.car.app.mediaextensions.analytics.client;

import android.os.Bundle;

public final class AnalyticsParser {
    public static void b(AnalyticsCallback callback, String action, Bundle extras) {
    }
}

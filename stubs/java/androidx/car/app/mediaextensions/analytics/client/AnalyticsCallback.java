// Stand-in for car-app media analytics callback
package androidx.car.app.mediaextensions.analytics.client;

public interface AnalyticsCallback {
}

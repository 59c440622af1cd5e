/*
 * Holds a saved car session: four non-null strings for the server base URL, token, device id and
 * app version, plus a long save time, all fixed at construction. The class only stores and returns
 * these values. It does not check the URL format or the token, and it does not compare savedAt
 * with the clock.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.internal.Intrinsics;

/** Saved car session: server base URL, token, device id, app version and save time. */
public final class CarSessionData {
    private final String baseUrl;
    private final String token;
    private final String deviceId;
    private final String appVersion;
    private final long savedAt;

    /**
     * Each string must be non-null, though blank values pass; savedAt is stored as given, with no
     * check on its range or unit.
     */
    public CarSessionData(String baseUrl, String token, String deviceId, String appVersion, long savedAt) {
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        Intrinsics.checkNotNullParameter(appVersion, "appVersion");
        this.baseUrl = baseUrl;
        this.token = token;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.savedAt = savedAt;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final String getBaseUrl() {
        return this.baseUrl;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final long getSavedAt() {
        return this.savedAt;
    }

    public final String getToken() {
        return this.token;
    }
}

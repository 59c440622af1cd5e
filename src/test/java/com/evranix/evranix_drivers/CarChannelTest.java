/*
 * Exercises the "car", "background", "integrity" and "car_events" channels through a FlutterHost
 * against a local BackendServer: saving and testing a session, preferences, navigation hand-off,
 * settings intents, integrity checks and the event stream.
 */
package com.evranix.evranix_drivers;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import backend.BackendServer;
import host.FlutterHost;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static host.FlutterHost.value;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The car, background and integrity channels and the car event stream, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class CarChannelTest {
    /**
     * One backend is shared by every test in the class and is stopped once in stop.
     */
    private static final BackendServer backend = BackendServer.start();
    private FlutterHost host;

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Before
    public void start() {
        host = new FlutterHost();
    }

    private Object car(String method, String args) {
        return host.call("car", method, args);
    }

    private boolean save(String token) {
        // Saves a session that points at the local backend and returns the channel's boolean
        // reply.
        return value(car("saveSession", "{\"baseUrl\":\"" + backend.baseUrl() + "\",\"token\":\"" + token + "\"}"));
    }

    private Intent started() {
        // The intent started most recently, checked after each settings call.
        return host.started.get(host.started.size() - 1);
    }

    @Test
    public void saveSessionIsUsedBySelfTestAndStatus() {
        assertTrue(save(backend.token()));
        Map<String, Object> test = value(car("selfTest", null));
        assertEquals(true, test.get("ok"));
        // selfTest uses the saved session against the backend, which answers with HTTP 200 for the
        // right token.
        assertEquals(200, test.get("httpStatus"));
        assertEquals(true, ((Map<?, ?>) value(car("status", null))).get("sessionSaved"));
    }

    @Test
    public void selfTestReportsAWrongToken() {
        assertTrue(save("wrong"));
        Map<String, Object> test = value(car("selfTest", null));
        assertEquals(false, test.get("ok"));
        // A rejected token is reported as not ok and flagged as unauthorized.
        assertEquals(true, test.get("unauthorized"));
    }

    @Test
    public void saveSessionRejectsAnEmptyTokenAndClearSessionForgets() {
        // An empty token is refused and saves nothing.
        assertFalse(save(""));
        assertTrue(save(backend.token()));
        assertEquals(true, value(car("clearSession", null)));
        assertEquals(false, ((Map<?, ?>) value(car("status", null))).get("sessionSaved"));
    }

    @Test
    public void setPrefsKeepsAbsentFlags() {
        car("setPrefs", "{\"sound\":false,\"langMode\":\"ar\"}");
        Map<?, ?> status = value(car("status", null));
        assertEquals(false, status.get("sound"));
        // alerts was absent from the update and stays true, while sound and langMode change.
        assertEquals(true, status.get("alerts"));
        assertEquals("ar", status.get("langMode"));
    }

    @Test
    public void navigationIsSentAndCleared() {
        // The argument's json field is itself a JSON string of a destination and steps, which ends
        // up in CarRepo.
        car("sendNavigation", "{\"json\":\"{\\\"destName\\\":\\\"Mall\\\",\\\"steps\\\":[{\\\"text\\\":\\\"Turn left\\\",\\\"meters\\\":50}]}\"}");
        assertEquals("Turn left", com.evranix.evranix_drivers.car.CarRepo.INSTANCE.getNav().getSteps().get(0).getText());
        assertEquals(true, value(car("clearNavigation", null)));
        // clearNavigation replies true before the route is gone; it is only dropped once posted
        // work runs.
        host.idle();
        assertNull(com.evranix.evranix_drivers.car.CarRepo.INSTANCE.getNav());
    }

    @Test
    public void diagnosticsAndSmallCalls() {
        Map<?, ?> d = value(car("diagnostics", null));
        // Under the test runtime the androidAutoInstalled check reports false.
        assertEquals(false, d.get("androidAutoInstalled"));
        assertEquals(true, value(car("isSupported", null)));
        assertEquals(true, value(car("driverPing", null)));
        assertNull(car("noSuchMethod", null));
    }

    @Test
    public void permissionRequestsAndSettingsScreens() {
        assertEquals(true, value(car("requestLocation", null)));
        // The location request uses request code 7102.
        assertEquals(7102, shadowOf(host.activity).getLastRequestedPermission().requestCode);
        assertEquals(true, value(car("openNotificationSettings", null)));
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", started().getAction());
        car("clearSession", null);
        assertEquals(true, value(car("openAndroidAuto", null)));
        // With no session saved, openAndroidAuto opens the app-details settings screen here.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started().getAction());
        assertEquals(true, value(car("openAndroidAutoSettings", null)));
    }

    @Test
    public void backgroundChannel() {
        assertEquals(false, value(host.call("background", "isIgnoringBatteryOptimizations", null)));
        assertEquals(true, value(host.call("background", "requestIgnoreBatteryOptimizations", null)));
        // Asking for the battery exemption opens the system request screen.
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", started().getAction());
        assertEquals(true, value(host.call("background", "openAutoStartSettings", null)));
        // Auto-start settings target a vendor security app by component.
        assertEquals("com.miui.securitycenter", started().getComponent().getPackageName());
        assertEquals(true, value(host.call("background", "openAppDetails", null)));
        // status is not handled on this channel, so the reply is null.
        assertNull(host.call("background", "status", null));
    }

    @Test
    public void integritySnapshotCountsFakeGpsApps() {
        PackageInfo fake = new PackageInfo();
        fake.packageName = "com.lexa.fakegps";
        shadowOf(host.activity.getPackageManager()).installPackage(fake);
        Map<?, ?> snap = value(host.call("integrity", "snapshot", null));
        // Installing one package from the known fake-location list gives a mockApps count of 1.
        assertEquals(1, snap.get("mockApps"));
        assertEquals(false, snap.get("rooted"));
        assertEquals(false, value(host.call("integrity", "isMockSettingOn", null)));
    }

    @Test
    public void carEventsStreamAfterListen() {
        host.call("car_events", "listen", null);
        // Events are sent from posted work, so the looper must be idled before any show up.
        host.idle();
        assertFalse(host.events.isEmpty());
        assertEquals("app.evranix.driver/car_events", host.events.get(0)[0]);
        // Each recorded event holds the channel name and its payload; the first payload is a list
        // that starts with a map.
        assertTrue(((List<?>) host.events.get(0)[1]).get(0) instanceof Map);
    }
}

/*
 * Drives the Drive tab through CarSteps, which taps rows and actions by their shown text against a
 * seeded BackendServer, and then checks both the rendered text and the server's JSON data. Every
 * test starts with location permission and a simulated GPS fix. Tests change server state directly
 * through db() or set() to force cases such as a block code, offers mode or a newly booked
 * request. Deep links are checked both while a session is running and on a cold start.
 */
package com.evranix.evranix_drivers.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.evranix.evranix_drivers.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home, going online, requests, a request, offers, deep links and the request notification. */
@RunWith(RobolectricTestRunner.class)
public class DriveScreensTest {
    /**
     * Because this is a field initializer, each test gets its own CarSteps, server and car host.
     */
    final CarSteps c = located(new CarSteps());

    /** The driver's phone has a location fix and the permission to read it. */
    static CarSteps located(CarSteps c) {
        // The permission is granted on the application, and the fix is then pushed into the shadow
        // LocationManager so the app's location reads return it.
        shadowOf(c.car.service.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.045);
        fix.setLongitude(31.236);
        fix.setAccuracy(5f);
        // The fix carries the current time so it counts as a recent one.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) c.car.service.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return c;
    }

    /**
     * Scans the server's rides array linearly and fails with the id when no ride matches.
     */
    static String status(CarSteps c, String id) throws Exception {
        for (int i = 0; i < c.server.db().getJSONArray("rides").length(); i++) {
            JSONObject r = c.server.db().getJSONArray("rides").getJSONObject(i);
            if (r.getString("id").equals(id)) return r.getString("status");
        }
        throw new AssertionError(id);
    }

    @Test
    public void goOnlineSeeRequestsThenGoOffline() throws Exception {
        // After going online, the requests row reads with a count of 2, the number of open
        // requests in the seed.
        c.step("show").has("tab 1: " + c.s(2131689805) + " (active)").tap(R.string.car_go_online)
                .has(c.s(R.string.car_online)).has(c.s(R.string.car_requests, 2));
        assertTrue(c.server.db().getJSONObject("driver").getBoolean("online"));
        // The requests screen shows one map marker and the seeded pickup name.
        c.tap(c.s(R.string.car_requests, 2)).on(RequestsScreen.class).has(c.s(2131689722)).has("marker 1").has("Tahrir Square");
        c.step("back").tap(R.string.car_go_offline).has(c.s(R.string.car_offline));
        assertEquals(false, c.server.db().getJSONObject("driver").getBoolean("online"));
    }

    @Test
    public void groupTripsRowOpensGroupTrips() {
        c.tap(c.s(R.string.car_group_rides, 2)).on(GroupTripsScreen.class).has(c.s(R.string.group_summary, 2));
    }

    @Test
    public void goingOnlineRefusedShowsTheExplainedError() throws Exception {
        // A block code on the driver record makes the server refuse going online. The car then
        // opens MessageScreen with the driver-required title and the explained commission error.
        c.server.db().getJSONObject("driver").put("blockCode", "COMMISSION_LIMIT_REACHED");
        c.tap(R.string.car_go_online).on(MessageScreen.class).has(c.s(R.string.car_driver_required))
                .has(c.s(R.string.car_err_commission));
    }

    @Test
    public void switchingTabsShowsEachTab() throws Exception {
        // Tabs are switched by number, and returning to tab 1 shows the Home content with its
        // go-online action again.
        c.step("tab 2").has("tab 2: " + c.s(2131689808) + " (active)").step("tab 4").has("tab 4: " + c.s(2131689662) + " (active)")
                .step("tab 1").has(c.s(R.string.car_go_online));
    }

    @Test
    public void openAndAcceptARequest() throws Exception {
        // Accepting the ride starts a NAVIGATE intent to the pickup's geo point and returns Home,
        // which now offers the arrived action.
        c.tap(R.string.car_go_online).tap(c.s(R.string.car_requests, 2)).step("tap row 1").on(RequestScreen.class)
                .has(c.s(R.string.c_cp_request)).has(c.s(R.string.c_cp_pickup)).tap(R.string.c_cp_accept).on(HomeScreen.class)
                .has("started: androidx.car.app.action.NAVIGATE geo:30.0444,31.2357").has(c.s(R.string.car_arrived));
        assertEquals("ACCEPTED", status(c, "r-101"));
    }

    @Test
    public void declineARequestListsItUnderDeclined() throws Exception {
        // Declining row 2 adds a declined row with a count of 1, and opening that row lists the
        // declined City Stars request.
        c.tap(R.string.car_go_online).tap(c.s(R.string.car_requests, 2)).step("tap row 2").tap(R.string.c_cp_decline)
                .on(RequestsScreen.class).tap(c.s(2131689715, 1)).on(RequestsScreen.class).has(c.s(2131689717, 1)).has("City Stars");
        // The shown rate is 47 accepted out of 51 decisions, about 92.2 percent, which displays as
        // 92.
        c.step("back").step("back").has(c.s(R.string.car_acceptance, 92)); // 47 of 50 seeded decisions, then a decline
    }

    @Test
    public void offersModeSendsAPrice() throws Exception {
        // In OFFERS mode, the pass action opens a price screen, and the chosen price is sent as an
        // offer.
        c.server.db().getJSONObject("dispatch").put("dispatchMode", "OFFERS");
        c.tap(R.string.car_go_online).tap(c.s(R.string.car_requests, 2)).step("tap row 1").tap(R.string.c_cp_pass)
                .on(OfferPriceScreen.class).has(c.s(2131689742)).tap(c.s(2131689708, 10)).on(HomeScreen.class);
        // The sent offer appears on the request row, and cancelling it returns to RequestScreen
        // with the pass action again.
        c.tap(c.s(R.string.car_requests, 2)).has(c.s(2131689727)).step("tap row 1").tap(R.string.c_cp_cancel_offer)
                .on(RequestScreen.class).has(c.s(R.string.c_cp_pass));
        // The mode is changed through the server. After a 4 s wait, a poll picks it up and Home
        // shows fixed mode.
        c.server.set("dispatchMode", "FIXED");
        c.step("back").step("wait 4").step("back").has(c.s(R.string.car_fixed));
    }

    @Test
    public void deepLinksOpenTheirScreensColdAndWarm() throws Exception {
        // Warm start: each intent is delivered to the running session and opens its own screen.
        c.step("intent evranix://car/request/r-101").on(RequestScreen.class).step("intent evranix://car/requests")
                .on(RequestsScreen.class).step("intent evranix://car/home").on(HomeScreen.class);
        // Cold start: a new host started without a link shows HomeScreen.
        CarSteps cold = new CarSteps();
        assertTrue(cold.car.step("show").contains("HomeScreen"));
        host.CarHost linked = host.CarHost.start("evranix://car/request/r-102", host.CarHost.DEFAULT_API_LEVEL);
        assertTrue(linked.top() instanceof RequestScreen);
        // A host started with a request link puts RequestScreen on top of Home, two screens in
        // all, so going back leads Home.
        assertEquals(2, linked.screens.getScreenStack().size());
    }

    /** A new request r-105 reaches the server after the first poll. */
    static void newRequest(CarSteps c) {
        // book() returns the id of the request it adds, so this asserts that the new request is
        // r-105.
        assertEquals("r-105", c.server.book());
    }

    @Test
    public void newRequestOpensInApp() throws Exception {
        c.tap(R.string.car_go_online);
        newRequest(c);
        // Advancing 7 s lets a poll see r-105, and with the default prefs the request opens
        // straight into RequestScreen.
        c.step("wait 7").on(RequestScreen.class);
        assertEquals("r-105", ((RequestScreen) c.car.top()).getRequestId());
    }

    @Test
    public void notificationAcceptTakesTheRide() throws Exception {
        // With these prefs, the new request appears as a notification on Home rather than opening
        // RequestScreen, as the next steps check.
        CarStore.prefs = new CarPrefs(true, true, true, false, true, true, true, false, "");
        c.tap(R.string.car_go_online);
        newRequest(c);
        // The notification's first action accepts the ride, and after 1 s Home shows the arrived
        // action.
        c.step("wait 7").on(HomeScreen.class).has(c.s(R.string.car_notif_new_request)).has("notification action 1: " + c.s(R.string.car_accept))
                .step("notif 1 action 1").step("wait 1").has(c.s(R.string.car_arrived));
        assertEquals("ACCEPTED", status(c, "r-105"));
    }
}

/*
 * Puts a seeded ride into a given status for driver drv-1 directly in the server data, lets the
 * car poll for 4 s, then drives trip actions from Home or the trip tools screen. Each test checks
 * both the rendered text and the ride's server record. Fields such as _cashCollected,
 * _contactAttempts and _cancelledBy are read back from the ride to confirm what the server stored.
 */
package com.evranix.evranix_drivers.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evranix.evranix_drivers.R;

import host.StartApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The active trip: its steps from home, cash, parcels, call, chat, notes, no-show, cancel, SOS and guidance. */
@RunWith(RobolectricTestRunner.class)
public class TripScreensTest {
    /**
     * Reuses the location setup from DriveScreensTest, so trips start with location permission and
     * a GPS fix.
     */
    final CarSteps c = DriveScreensTest.located(new CarSteps());

    /** Makes [id] the driver's trip in [status] on the server and lets the car poll it. */
    CarSteps trip(String id, String status) throws Exception {
        // Backdates the arrival by 400 000 ms, which is 6 min 40 s, for rides that are set as
        // already arrived.
        ride(id).put("status", status).put("driverId", "drv-1").put("_arrivedAt", System.currentTimeMillis() - 400_000);
        // The 4 s wait lets a poll pick up the changed ride before Home is checked.
        return c.step("wait 4").on(HomeScreen.class);
    }

    JSONObject ride(String id) throws Exception {
        for (int i = 0; i < c.server.db().getJSONArray("rides").length(); i++) {
            JSONObject r = c.server.db().getJSONArray("rides").getJSONObject(i);
            if (r.getString("id").equals(id)) return r;
        }
        throw new AssertionError(id);
    }

    /** Opens the trip tools from home. */
    CarSteps tools(String id, String status) throws Exception {
        // The trip tools screen opens from the row that shows the ic_stat_head icon.
        return trip(id, status).tap("{ic_stat_head}").on(TripToolsScreen.class);
    }

    @Test
    public void arriveThenStartTheTrip() throws Exception {
        trip("r-101", "ACCEPTED").tap(R.string.car_arrived).has(c.s(R.string.car_start_trip));
        assertEquals("ARRIVED", ride("r-101").getString("status"));
        c.tap(R.string.car_start_trip).has(c.s(R.string.car_complete_trip));
        assertEquals("IN_PROGRESS", ride("r-101").getString("status"));
    }

    @Test
    public void startNeedingAPinIsRefusedInTheCar() throws Exception {
        // A ride that needs a PIN is refused at start inside the car, and its status stays
        // ARRIVED.
        ride("r-101").put("pinRequired", true);
        trip("r-101", "ARRIVED").tap(R.string.car_start_trip).on(MessageScreen.class).has(c.s(R.string.car_pin_required));
        assertEquals("ARRIVED", ride("r-101").getString("status"));
    }

    @Test
    public void completeADigitalTrip() throws Exception {
        // Places the dropoff 0.001 degrees of latitude, about 111 m, from the simulated fix at
        // 30.045, 31.236.
        ride("r-102").getJSONObject("dropoff").put("lat", 30.046).put("lng", 31.236);
        trip("r-102", "IN_PROGRESS").tap(R.string.car_complete_trip).on(MessageScreen.class).has(c.s(R.string.car_trip_done));
        assertEquals("COMPLETED", ride("r-102").getString("status"));
        // The ride's 119 is added to the seeded 340, so the pending amount reads 459 EGP.
        c.step("back").step("tab 4").tap(R.string.wk_wallet_title).has(c.s(R.string.wk_wallet_pending, CarText.INSTANCE.money(340.0 + 119, "EGP")));
    }

    @Test
    public void completeACashTripConfirmsTheCash() throws Exception {
        trip("r-101", "IN_PROGRESS").tap(R.string.car_complete_trip).on(CashConfirmScreen.class)
                .tap(R.string.car_cash_done).on(MessageScreen.class).has(c.s(R.string.car_done_title));
        assertEquals("COMPLETED", ride("r-101").getString("status"));
        // The confirmed cash is stored on the ride as 85.0, checked to within 0.001.
        assertEquals(85.0, ride("r-101").getDouble("_cashCollected"), 0.001);
    }

    @Test
    public void aParcelStartsAndCompletesOnThePhone() throws Exception {
        // Books a SHIPPING ride, whose start and complete steps send the driver to the phone
        // instead. The status is therefore left at IN_PROGRESS at the end.
        String id = c.server.book("SHIPPING");
        trip(id, "ARRIVED").tap(R.string.car_start_trip).on(MessageScreen.class).has(c.s(R.string.car_parcel_phone_body));
        c.step("back");
        trip(id, "IN_PROGRESS").tap(R.string.car_complete_trip).on(MessageScreen.class).has(c.s(R.string.car_parcel_proof_body));
        assertEquals("IN_PROGRESS", ride(id).getString("status"));
    }

    @Test
    public void passengerMessageNotificationOpensTheChat() throws Exception {
        c.server.db().getJSONObject("driver").put("online", true); // a driver on a trip is online
        // Leaving the car screen means the passenger's message arrives as a notification, which
        // opens the chat.
        trip("r-101", "ACCEPTED").step("leave");
        c.server.message("I am at the gate");
        c.step("wait 7").has("notification 1: " + c.s(R.string.car_notif_message_title) + " | I am at the gate")
                .step("notif 1").on(ChatScreen.class).tap("I am at the gate").has("spoken: I am at the gate");
    }

    @Test
    public void callThePassengerDialsAndRecordsTheAttempt() throws Exception {
        // The "+" in the phone number appears URL-encoded as %2B in the dialed tel URI.
        trip("r-101", "ACCEPTED").tap(R.string.pax_call).has("tel:%2B201000000011");
        // optInt gives 0 when no attempt was recorded, so a value of 1 shows that this call was
        // counted.
        assertEquals(1, ride("r-101").optInt("_contactAttempts"));
    }

    @Test
    public void chatReplyWithAPreset() throws Exception {
        tools("r-101", "ACCEPTED").tap(c.s(2131689815)).on(ChatScreen.class).tap(R.string.car_chat_reply)
                .on(MessagePresetsScreen.class).step("tap row 1").on(MessageScreen.class).has(c.s(R.string.car_msg_sent_title));
        // The preset reply is stored as the ride's first message, sent from DRIVER.
        assertEquals("DRIVER", ride("r-101").getJSONArray("messages").getJSONObject(0).getString("from"));
    }

    @Test
    public void notesShowThePassengerNote() throws Exception {
        tools("r-101", "ACCEPTED").tap(c.s(2131689817)).on(NotesScreen.class).has("Gate 2, blue door");
    }

    @Test
    public void reportANoShow() throws Exception {
        tools("r-101", "ARRIVED").tap(c.s(2131689684)).on(NoShowScreen.class).tap(R.string.common_yes)
                .on(HomeScreen.class).has("toast: " + c.s(R.string.toast_no_show_sent));
        assertEquals("NO_SHOW", ride("r-101").getString("_cancelledBy"));
    }

    @Test
    public void cancelTheRideWithAReason() throws Exception {
        tools("r-101", "ACCEPTED").tap(c.s(2131689528)).on(CancelRideScreen.class).step("tap row 1")
                .on(HomeScreen.class).has("toast: " + c.s(R.string.car_ride_cancelled));
        assertEquals("DRIVER", ride("r-101").getString("_cancelledBy"));
    }

    @Test
    public void sosSendsAnAlertAndCalls() throws Exception {
        // The SOS flow first sends an alert, then offers a call to 122, which dials tel:122.
        tools("r-101", "ACCEPTED").tap(c.s(2131689789)).on(SosScreen.class).tap(c.s(2131689783)).has(c.s(2131689786))
                .tap(c.s(2131689784, "122")).has("tel:122");
        // The newest incident is the last entry in the array, and it must be an SOS_CAR alert
        // whose description names EV-101.
        JSONObject alert = c.server.db().getJSONArray("incidents").getJSONObject(c.server.db().getJSONArray("incidents").length() - 1);
        assertEquals("SOS_CAR", alert.getString("incidentType"));
        assertTrue(alert.getString("description").contains("EV-101"));
    }

    @Test
    public void guidanceShowsTheRouteAndTogglesVoice() throws Exception {
        trip("r-101", "IN_PROGRESS").tap(R.string.car_driver_map).on(GuidanceScreen.class).has(c.s(R.string.car_nav_idle));
        // Feeds a route into CarRepo as JSON, so the guidance screen has a step to show in place
        // of its idle text.
        CarRepo.INSTANCE.onNavJson("{\"destName\":\"Cairo Tower\",\"lat\":30.0459,\"lng\":31.2243,"
                + "\"steps\":[{\"text\":\"Turn left\",\"road\":\"Corniche\",\"meters\":300}]}");
        // "show" renders the screen again after the update. The voice action then flips its label
        // from on to off.
        c.step("show").has("Turn left").has(c.s(R.string.car_nav_open_maps)).tap(R.string.car_nav_voice_on)
                .has(c.s(R.string.car_nav_voice_off));
    }

    @Test
    public void openInMapsStartsMapsOnceThePhoneHasIt() throws Exception {
        trip("r-101", "IN_PROGRESS").tap(R.string.car_driver_map);
        // Without the maps app installed, the open action only shows a toast naming "maps".
        CarRepo.INSTANCE.onNavJson("{\"lat\":30.0459,\"lng\":31.2243,\"steps\":[{\"text\":\"Turn left\"}]}");
        c.step("show").tap(R.string.car_nav_open_maps).has("toast: " + c.s(2131689513, "maps"));
        StartApp.installApp(c.car.service.getApplication(), "com.google.android.apps.maps");
        // Once the package is installed, the same action starts a VIEW intent, with the
        // coordinates written to six decimals, for example 30.0459 as 30.045900.
        c.tap(R.string.car_nav_open_maps).has("started: android.intent.action.VIEW google.navigation:q=30.045900,31.224300&mode=d");
    }
}

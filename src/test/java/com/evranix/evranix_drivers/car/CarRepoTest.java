package com.evranix.evranix_drivers.car;

import static com.evranix.evranix_drivers.car.TestBackend.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The car data layer (CarRepo, CarApi, CarData, CarStore) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CarRepoTest {
    private final CarRepo repo = CarRepo.INSTANCE;
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void poll() {
        boolean[] done = {false};
        repo.refreshNow(() -> done[0] = true);
        assertTrue(await(() -> done[0]));
    }

    private ApiResult act(String id, String action) {
        ApiResult[] out = {null};
        repo.rideAction(id, action, false, null, r -> { out[0] = r; return Unit.INSTANCE; });
        assertTrue(await(() -> out[0] != null));
        return out[0];
    }

    private String setOnline(boolean on) {
        String[] err = {"waiting"};
        repo.setOnline(on, e -> { err[0] = e; return Unit.INSTANCE; });
        assertTrue(await(() -> !"waiting".equals(err[0])));
        return err[0];
    }

    private void load(CarLoad<?> l) {
        boolean[] done = {false};
        l.load(true, 0L, () -> done[0] = true);
        assertTrue(await(() -> done[0]));
        assertEquals("", l.getError());
    }

    @Test
    public void pollLoadsStateThenRequestsOnceOnline() {
        poll();
        assertEquals(CarRepo.Auth.OK, repo.getAuth());
        assertTrue(repo.getLoaded() && repo.getUsable() && !repo.getOnline());
        assertEquals(94, repo.getAcceptanceRate());
        assertNull(setOnline(true));
        assertTrue(repo.getOnline());
        List<String> ids = new ArrayList<>();
        for (CarRequest r : repo.getRequests()) ids.add(r.getId());
        assertEquals(List.of("r-101", "r-102"), ids); // nearest first; SHIPPING not chosen
    }

    @Test
    public void rideGoesThroughAcceptArriveStartCompleteAndEarnings() {
        poll();
        assertNull(setOnline(true));
        String[][] steps = {{"accept", "ACCEPTED"}, {"arrive", "ARRIVED"}, {"start", "IN_PROGRESS"}};
        for (String[] s : steps) {
            assertTrue(s[0], act("r-101", s[0]).getOk());
            poll();
            assertEquals(s[1], repo.getActive().getStatus());
        }
        assertTrue(act("r-101", "complete").getOk());
        poll();
        assertNull(repo.getActive());
        assertEquals(1, repo.getTodayRides());
        boolean[] done = {false};
        repo.loadEarnings(() -> done[0] = true);
        assertTrue(await(() -> done[0]));
        assertEquals(1, repo.getEarningsToday().getTotals().getRides());
        assertEquals(3, repo.getEarningsWeek().getTotals().getRides());
    }

    @Test
    public void refusedActionsCarryTheServerRule() {
        poll();
        assertNull(setOnline(true));
        ApiResult taken = act("r-104", "accept");
        assertEquals("RIDE_TAKEN", taken.getCode());
        assertTrue(CarApi.INSTANCE.isGone(taken));
        assertTrue(act("r-101", "accept").getOk());
        assertTrue(act("r-101", "arrive").getOk());
        ApiResult early = act("r-101", "no-show");
        assertEquals("NO_SHOW_TOO_EARLY", early.getCode());
        assertTrue(CarApi.INSTANCE.explain(early).contains("5"));
        assertTrue(act("r-101", "arrive").getDuplicate()); // a one-shot repeated within 4 s
        assertNotNull(setOnline(false)); // the server keeps a driver on a trip online
    }

    @Test
    public void wrongTokenExpiresTheSession() {
        TestBackend.start("wrong-token");
        poll();
        assertEquals(CarRepo.Auth.EXPIRED, repo.getAuth());
        assertTrue(act("r-101", "accept").getUnauthorized());
    }

    @Test
    public void unreachableServerIsANetworkProblem() {
        server.stop();
        poll();
        assertTrue(repo.getNetProblem());
        assertEquals(CarRepo.Auth.OK, repo.getAuth());
    }

    @Test
    public void breakGoesOfflineUntilEnded() throws Exception {
        poll();
        assertNull(setOnline(true));
        String[] err = {"waiting"};
        repo.startBreak(15, e -> { err[0] = e; return Unit.INSTANCE; });
        assertTrue(await(() -> err[0] == null));
        assertTrue(repo.getOnBreak());
        assertEquals(15, repo.breakMinutesLeft());
        assertFalse(server.db().getJSONObject("driver").getBoolean("online"));
        repo.endBreak();
        assertFalse(repo.getOnBreak());
    }

    @Test
    public void callAndSharedLoadsReadTheBackend() throws Exception {
        ApiResult[] r = {null};
        repo.call("inbox:all", "POST", "/notifications", new JSONObject().put("action", "mark-all-read"),
                x -> { r[0] = x; return Unit.INSTANCE; });
        assertTrue(await(() -> r[0] != null) && r[0].getOk());
        load(CarData.inbox);
        assertEquals(0, CarData.inbox.getData().getUnread());
        load(CarData.hub);
        assertEquals(1, CarData.hub.getData().getTrips().size());
        load(CarData.couriers);
        load(CarData.charters);
        load(CarData.marketTabs);
        assertEquals(2, CarData.marketTabs.getData().getTabs().size());
        load(CarData.marketList("INTERCITY"));
        load(CarData.charterDetail("ch-1"));
        assertEquals("EN_ROUTE", CarData.charterDetail("ch-1").getData().getNext());
    }

    @Test
    public void selfTestReachesTheBackend() {
        Object[] out = {null};
        repo.selfTest(RuntimeEnvironment.getApplication(), m -> { out[0] = m; return Unit.INSTANCE; });
        assertTrue(await(() -> out[0] != null));
        assertEquals(true, ((Map<?, ?>) out[0]).get("ok"));
    }
}

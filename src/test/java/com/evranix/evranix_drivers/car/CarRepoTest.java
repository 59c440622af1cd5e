/*
 * Calls CarRepo directly against a fresh BackendServer for each test, with fine-location
 * permission granted. Each helper fires one asynchronous call and then spins the main looper
 * through TestBackend.await until the callback has filled a one-element holder. Results are
 * therefore read only after the callback has run, and a 5 s timeout fails the assertion. The tests
 * cover the ride lifecycle, server refusal codes, token expiry, an unreachable server, the poll
 * loop staying single, and a CarLoad cleared mid-fetch.
 */
package com.evranix.evranix_drivers.car;

import static com.evranix.evranix_drivers.car.TestBackend.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import backend.BackendServer;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The car data layer's rules (CarRepo, CarApi) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CarRepoTest {
    /**
     * CarRepo is one shared instance, so TestBackend.start resets and reattaches it for each test.
     */
    private final CarRepo repo = CarRepo.INSTANCE;
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void poll() {
        // One-element arrays serve as holders the lambda can write to, because Java lambdas
        // capture only effectively final locals.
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
        // "waiting" means no answer yet. The callback replaces it with null on success or with an
        // error text on refusal, so the wait ends on either outcome.
        String[] err = {"waiting"};
        repo.setOnline(on, e -> { err[0] = e; return Unit.INSTANCE; });
        assertTrue(await(() -> !"waiting".equals(err[0])));
        return err[0];
    }

    @Test
    public void rideGoesThroughAcceptArriveStartCompleteAndEarnings() {
        // A first poll loads the driver and ride data before the driver goes online.
        poll();
        assertNull(setOnline(true));
        // Each pair is an action and the status the server must then report. The order matters
        // because each action is taken from the status the previous one left.
        String[][] steps = {{"accept", "ACCEPTED"}, {"arrive", "ARRIVED"}, {"start", "IN_PROGRESS"}};
        for (String[] s : steps) {
            assertTrue(s[0], act("r-101", s[0]).getOk());
            poll();
            assertEquals(s[1], repo.getActive().getStatus());
        }
        assertTrue(act("r-101", "complete").getOk());
        poll();
        // Once the ride is completed, the repo no longer holds an active ride, and today's ride
        // count rises to 1.
        assertNull(repo.getActive());
        assertEquals(1, repo.getTodayRides());
        boolean[] done = {false};
        repo.loadEarnings(() -> done[0] = true);
        assertTrue(await(() -> done[0]));
        assertEquals(1, repo.getEarningsToday().getTotals().getRides());
        // The week total of 3 against today's 1 means the seeded data already holds two earlier
        // completed rides in the week.
        assertEquals(3, repo.getEarningsWeek().getTotals().getRides());
    }

    @Test
    public void refusedActionsCarryTheServerRule() {
        poll();
        assertNull(setOnline(true));
        // Ride r-104 is refused with RIDE_TAKEN, and CarApi.isGone is expected to classify that
        // code as true.
        ApiResult taken = act("r-104", "accept");
        assertEquals("RIDE_TAKEN", taken.getCode());
        assertTrue(CarApi.INSTANCE.isGone(taken));
        assertTrue(act("r-101", "accept").getOk());
        assertTrue(act("r-101", "arrive").getOk());
        ApiResult early = act("r-101", "no-show");
        assertEquals("NO_SHOW_TOO_EARLY", early.getCode());
        // The explained message for this refusal must include the number 5 from the server's rule.
        assertTrue(CarApi.INSTANCE.explain(early).contains("5"));
        assertTrue(act("r-101", "arrive").getDuplicate()); // a one-shot repeated within 4 s
        assertNotNull(setOnline(false)); // the server keeps a driver on a trip online
    }

    @Test
    public void wrongTokenExpiresTheSession() {
        // A second start replaces the first server and saves a session whose token the server
        // rejects. The poll therefore sets auth to EXPIRED, and later calls report unauthorized.
        TestBackend.start("wrong-token");
        poll();
        assertEquals(CarRepo.Auth.EXPIRED, repo.getAuth());
        assertTrue(act("r-101", "accept").getUnauthorized());
    }

    @Test
    public void unreachableServerIsANetworkProblem() {
        // Once the server is stopped, the poll fails to connect. The repo reports this as a
        // network problem and leaves auth at OK rather than treating it as expiry.
        server.stop();
        poll();
        assertTrue(repo.getNetProblem());
        assertEquals(CarRepo.Auth.OK, repo.getAuth());
    }

    /** How many ticks of the poll loop wait on the main looper. */
    private int queuedTicks() {
        // Reads private fields by reflection: CarRepo's loopTick runnable, and the main queue's
        // singly linked list of pending Messages (head mMessages, then each next). It counts the
        // messages whose callback is that runnable, so it depends on those internal field names
        // existing in the Android runtime used by the tests.
        try {
            Field tick = CarRepo.class.getDeclaredField("loopTick"), head = MessageQueue.class.getDeclaredField("mMessages"),
                    next = Message.class.getDeclaredField("next");
            tick.setAccessible(true); head.setAccessible(true); next.setAccessible(true);
            int n = 0;
            for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m))
                if (m.getCallback() == tick.get(repo)) n++;
            return n;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aSessionStartedRightAfterOneEndedKeepsOnePollLoop() {
        Application app = RuntimeEnvironment.getApplication();
        // Starting a session queues the poll loop's first tick on the main looper.
        repo.sessionStarted(app, "host", 0);
        assertTrue(await(() -> queuedTicks() == 1));
        // The end and the restart happen back to back, before the old tick has run. The test
        // requires that the old tick and a new one do not end up both queued.
        repo.sessionEnded();
        repo.sessionStarted(app, "host", 0);
        poll();
        poll(); // the new session's first tick has landed and scheduled the next
        // Exactly one queued tick shows that the two sessions' loops did not double up.
        assertEquals(1, queuedTicks());
    }

    @Test
    public void clearDropsAFetchThatWasUnderWay() throws Exception {
        // started tells the test that the fetch is running, and release holds the fetch until
        // clear has been called.
        CountDownLatch started = new CountDownLatch(1), release = new CountDownLatch(1);
        CarLoad<String> load = new CarLoad<>(session -> {
            started.countDown();
            try { release.await(5, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            return new LoadOut<>("old session");
        });
        boolean[] done = {false};
        // The fetch runs on another thread and blocks on release, so clear lands while the fetch
        // is still under way.
        load.load(true, 0L, () -> done[0] = true);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // The done callback still fires, but data stays null, so the late result from the cleared
        // session is dropped.
        load.clear();
        release.countDown();
        assertTrue(await(() -> done[0]));
        assertNull(load.getData());
    }
}

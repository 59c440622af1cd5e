/*
 * Covers the Inbox tab (tab 3) and the More tab (tab 4) through CarSteps. It checks the server's
 * notification read flags, wallet and earnings text, break state in CarRepo and CarStore, and the
 * intents the host starts. To test an empty list, the server array is emptied and CarData.clearAll
 * drops the cached data, so the next open fetches again.
 */
package com.evranix.evranix_drivers.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evranix.evranix_drivers.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Inbox and More tabs: notifications, wallet, earnings, the break, SOS and support. */
@RunWith(RobolectricTestRunner.class)
public class InboxMoreScreensTest {
    private final CarSteps c = new CarSteps();

    /**
     * Scans the server's notifications linearly for the id and fails with the id when none
     * matches.
     */
    private boolean read(String id) throws Exception {
        JSONArray all = c.server.db().getJSONArray("notifications");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("id").equals(id)) return all.getJSONObject(i).getBoolean("read");
        throw new AssertionError(id);
    }

    @Test
    public void notificationOpensIsMarkedReadAndMarkAllReadsTheRest() throws Exception {
        // Opening a notification row marks it read on the server, as the next assertion checks.
        c.step("tab 3").has(c.s(2131689807, 2)).tap("Weekly bonus").on(NotificationScreen.class).has("Complete 20 trips");
        assertTrue(read("n-1"));
        // Closing the notification returns Home, where mark-all shows a count of 1, the one unread
        // notification left.
        c.tap(R.string.wk_notif_close).on(HomeScreen.class).tap(c.s(R.string.wk_inbox_mark_all, 1));
        assertTrue(read("n-2"));
        c.has("tab 3: " + c.s(2131689806) + " (active)").has("row 3: Welcome");
    }

    @Test
    public void emptyInboxShowsItsMessage() throws Exception {
        c.server.db().put("notifications", new JSONArray());
        // Without clearing the cache, the tab could still show the notifications fetched before
        // the array was emptied.
        CarData.clearAll();
        c.step("tab 3").has(c.s(R.string.wk_inbox_empty));
    }

    @Test
    public void walletOpensEarningsForTodayAndWeek() {
        // The host renders icons as "{name ", so this checks that the wallet row shows its icon.
        // Pending earnings of 340 EGP come from the seed.
        c.step("tab 4").has("{ic_wk_wallet ").tap(R.string.wk_wallet_title).on(WalletScreen.class)
                .has(c.s(R.string.wk_wallet_pending, CarText.INSTANCE.money(340.0, "EGP")))
                .tap(R.string.wk_wallet_earnings).on(EarningsScreen.class).has(c.s(R.string.credit_week, "")).has(c.s(R.string.credit_today, ""));
    }

    @Test
    public void breakTakesTheDriverOfflineUntilItEnds() throws Exception {
        // put returns the same JSONObject, so driver refers to the live server record that is read
        // after the break starts.
        JSONObject driver = c.server.db().getJSONObject("driver").put("online", true);
        c.step("tab 4").tap(R.string.wk_break_title).on(BreakScreen.class).tap(c.s(R.string.car_break_for, "15 min"))
                .has(c.s(R.string.wk_break_left, "15 min"));
        // Starting the break sets the driver offline on the server, and CarRepo reports being on a
        // break.
        assertFalse(driver.getBoolean("online"));
        assertTrue(CarRepo.INSTANCE.getOnBreak());
        c.tap(R.string.car_break_end).has(c.s(R.string.wk_break_idle));
        // Ending the break resets the stored break end to 0.
        assertEquals(0L, CarStore.breakUntilMs);
    }

    @Test
    public void breakEndIsNotifiedAndTheNoticeOpensHome() {
        c.step("tab 4").tap(R.string.wk_break_title).tap(c.s(R.string.car_break_for, "15 min"));
        // Moves the break end to 1 s from now, so the 5 s wait passes it and the break-over
        // notification is posted.
        CarStore.setBreakUntil(c.car.service, System.currentTimeMillis() + 1000); // the break's last second
        c.step("wait 5").has("notification 1: " + c.s(R.string.car_notif_break_over_title)).step("notif 1").on(HomeScreen.class);
    }

    @Test
    public void moreScreenOpensTheWorkScreen() {
        // Pushes MoreScreen straight onto the screen stack instead of reaching it through a tab.
        c.car.screens.push(new MoreScreen(c.car.carContext));
        c.step("show").tap(c.s(2131689808)).on(WorkScreen.class).has(c.s(R.string.wk_cargo_title)).has(c.s(R.string.wk_charters_count, 2));
    }

    @Test
    public void moreOpensSosAndCallsSupport() {
        c.step("tab 4").tap(c.s(2131689789)).on(SosScreen.class).step("back").tap(R.string.wk_support_call)
                .has("started: android.intent.action.DIAL tel:");
    }
}

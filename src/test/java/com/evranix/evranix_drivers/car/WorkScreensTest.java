/*
 * Starts every test on tab 2 and walks the Work screens (cargo marketplace, charters, couriers and
 * shuttles), checking the matching server record after each action. row finds an item either in
 * the marketplace's nested trips or in a top-level array. Empty-list cases clear CarData so that
 * the emptied server array is fetched again.
 */
package com.evranix.evranix_drivers.car;

import static org.junit.Assert.assertEquals;

import com.evranix.evranix_drivers.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Work tab: open cargo, charters, couriers and shuttles against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WorkScreensTest {
    private final CarSteps c = new CarSteps().step("tab 2");

    private JSONObject row(String list, String id) throws Exception {
        // "trips" lives under the marketplace object, while every other list name is a top-level
        // array.
        JSONArray all = list.equals("trips") ? c.server.db().getJSONObject("marketplace").getJSONArray("trips") : c.server.db().getJSONArray(list);
        // Matches on "id", falling back to "requestId" when an item has no id, and fails with the
        // id when nothing matches.
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).optString("id", all.getJSONObject(i).optString("requestId")).equals(id)) return all.getJSONObject(i);
        throw new AssertionError(id);
    }

    private CarSteps openCard() {
        // The cargo tabs show a count of 2, and the Intercity tab lists a Nasr City item. The card
        // opened from the Ramses line is mt-1 in the server records.
        return c.tap(R.string.wk_cargo_title).on(MarketTabsScreen.class).has(c.s(R.string.car_market_tab_count, 2))
                .tap("Intercity").on(MarketListScreen.class).has("Nasr City").tap("Ramses").on(MarketCardScreen.class);
    }

    @Test
    public void requestAndWithdrawAnOpenCargoCard() throws Exception {
        openCard().tap(R.string.wk_market_request).has("toast: " + c.s(R.string.wk_market_request_sent));
        // Requesting the card sets its state to REQUESTED, and withdrawing it sets the state back
        // to NONE.
        assertEquals("REQUESTED", row("trips", "mt-1").getString("requestState"));
        c.has(c.s(R.string.wk_market_requested)).tap(R.string.wk_market_withdraw).has("toast: " + c.s(R.string.wk_market_withdrawn));
        assertEquals("NONE", row("trips", "mt-1").getString("requestState"));
    }

    @Test
    public void instantTakeConfirmsAndTakesTheCard() throws Exception {
        // Instant take is the card's second action, and its confirm screen shows the 15% and 10%
        // figures before the card is taken.
        openCard().has("action 2: " + c.s(R.string.wk_instant_title)).step("tap action 2").on(InstantConfirmScreen.class).has(c.s(R.string.wk_instant_share, "15%", "10%"))
                .tap(R.string.wk_instant_take).on(MessageScreen.class).has(c.s(R.string.wk_instant_done_body));
        assertEquals("TAKEN_BY_YOU", row("trips", "mt-1").getString("requestState"));
    }

    @Test
    public void charterJobStepsThroughItsStages() throws Exception {
        c.tap(R.string.wk_charters_title).on(CharterListScreen.class).tap("Wedding guests transfer").on(CharterJobScreen.class);
        // These are parallel arrays: tapping steps[i] must move the slot to slot[i]. The stages
        // run in this order, and after the last one the screen reports that the work is already
        // done.
        int[] steps = {R.string.stage_en_route, R.string.stage_arrived, R.string.rr_action_board, R.string.rr_action_end};
        String[] slot = {"DISPATCHED", "ARRIVED", "IN_PROGRESS", "COMPLETED"};
        for (int i = 0; i < 4; i++) {
            c.tap(steps[i]);
            assertEquals(slot[i], row("charters", "ch-1").getJSONObject("slot").getString("status"));
        }
        c.has(c.s(R.string.scr_already_done));
    }

    @Test
    public void charterTooEarlyShowsTheHint() {
        // The Conference shuttle job cannot start yet, so its screen shows the too-early hint.
        c.tap(R.string.wk_charters_title).on(CharterListScreen.class).tap("Conference shuttle").on(CharterJobScreen.class)
                .has(c.s(R.string.scr_too_early));
    }

    @Test
    public void courierTaskStarts() throws Exception {
        // Starting the courier task sets it to EN_ROUTE, and the screen then shows the delivered
        // hint.
        c.tap(R.string.wk_couriers_title).on(CourierListScreen.class).tap("12 Road 9").on(CourierTaskScreen.class).tap(R.string.car_task_start);
        assertEquals("EN_ROUTE", row("courierTasks", "ct-1").getString("status"));
        c.has(c.s(R.string.delivered_hint));
    }

    @Test
    public void shuttleTripListsItsRiders() {
        // The rider row shows the name with 1 seat and 35 EGP in cash, and tapping it dials a
        // number that contains 201000000041.
        c.tap(R.string.wk_shuttles_title).on(ShuttleListScreen.class).has(c.s(R.string.wk_shuttle_counts, 1, 1))
                .tap("Morning staff line").on(ShuttleTripScreen.class).has("Tamer · " + c.s(R.string.c_st_seats, 1))
                .has(c.s(R.string.c_st_cash_line, CarText.INSTANCE.money(35.0, "EGP"))).tap("Tamer")
                .has("started: android.intent.action.DIAL tel:").has("201000000041");
    }

    @Test
    public void emptyCharterListShowsItsMessage() throws Exception {
        c.server.db().put("charters", new JSONArray());
        // Without this, the charter list could still show the cached charters instead of the empty
        // message.
        CarData.clearAll();
        c.tap(R.string.wk_charters_title).on(CharterListScreen.class).has(c.s(R.string.car_charter_empty));
    }
}

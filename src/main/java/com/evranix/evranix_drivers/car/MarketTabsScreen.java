/*
 * Shows the market's service tabs, each with its card count, from the shared tabs load in CarData.
 * onShown starts a load, and buildTemplate renders either a sign-in pane, the pending template, an
 * empty pane or the tab rows. When the load has no tabs, a non-empty gate message takes the place
 * of the generic empty text. Refresh and retry both reload and invalidate, and tapping a tab
 * pushes MarketListScreen for that tab's service.
 */
package com.evranix.evranix_drivers.car;

import kotlin.collections.CollectionsKt;
import androidx.annotation.NonNull;
import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;

import com.evranix.evranix_drivers.R;

import java.util.List;

import kotlin.Unit;

/** The market's service tabs with their card counts; with no tabs it shows the gate message
 *  or an empty pane. Tapping a tab pushes [MarketListScreen] for that service. */
public final class MarketTabsScreen extends LiveScreen {
    public MarketTabsScreen(@NonNull CarContext carContext) {
        super(carContext);
    }

    @Override
    public void onShown() {
        // Passes false as the first argument where reloadMarketTabs passes true.
        CarData.INSTANCE.getMarketTabs().load(false, 25000L, null);
    }

    @NonNull
    @Override
    public Template buildTemplate() {
        if (CarRepo.INSTANCE.getAuth() != CarRepo.Auth.OK)
            return signInTemplate(CarRepo.INSTANCE.getAuth() == CarRepo.Auth.EXPIRED, false);
        String title = CarUiKt.cs(R.string.car_tab_market);
        CarLoad<CarMarketTabs> loadTabs = CarData.INSTANCE.getMarketTabs();
        // A non-null pending template replaces the list, so getData is read only after this check
        // has passed.
        Template pending = CarWorkScreensKt.pendingTemplate(this, title, loadTabs, () -> reloadMarketTabs(loadTabs));
        if (pending != null) return pending;
        CarMarketTabs data = loadTabs.getData();
        // An empty tab list shows the gate message if it has any text, and otherwise the generic
        // empty-market text.
        if (data.getTabs().isEmpty())
            return CarWorkScreensKt.emptyTemplate(this, title, data.getGateMessage().length() > 0
                    ? data.getGateMessage() : CarUiKt.cs(R.string.car_market_empty));

        int limit = CarUiKt.contentLimit(getCarContext(), 0, 6);
        ItemList.Builder items = new ItemList.Builder();
        for (CarMarketTab tab : (List<CarMarketTab>) CollectionsKt.take((Iterable) data.getTabs(), limit)) {
            // The requested count is shown only when it is positive; e.g. count 5 with requested 0
            // uses the plain count string, while requested 2 uses the string that shows both
            // numbers.
            String subtitle = tab.getRequested() > 0
                    ? CarUiKt.cs(R.string.car_market_tab_count_requested, tab.getCount(), tab.getRequested())
                    : CarUiKt.cs(R.string.car_market_tab_count, tab.getCount());
            items.addItem(new Row.Builder().setTitle(tab.title()).addText(subtitle).setBrowsable(true)
                    .setOnClickListener(() -> openTab(this, tab)).build());
        }
        return new ListTemplate.Builder().setSingleList(items.build()).setTitle(title)
                .setHeaderAction(Action.BACK)
                .setActionStrip(CarWorkScreensKt.refreshStrip(() -> reloadMarketTabs(loadTabs))).build();
    }

    /**
     * Passes true to load and invalidates, so the host calls buildTemplate again with the new load
     * state.
     */
    private final Unit reloadMarketTabs(CarLoad<CarMarketTabs> data) {
        data.load(true, 0L, null);
        invalidate();
        return Unit.INSTANCE;
    }

    /**
     * The tab's service id becomes the service of the pushed list screen.
     */
    private static final void openTab(MarketTabsScreen screen, CarMarketTab tab) {
        ScreenManager screenManager = screen.getScreenManager();
        CarContext carContext = screen.getCarContext();
        String service = tab.getService();
        screenManager.push(new MarketListScreen(carContext, service));
    }

    static Unit reloadMarketTabs(CarLoad<CarMarketTabs> data, MarketTabsScreen screen) {
        return screen.reloadMarketTabs(data);
    }

    /**
     * Same path as refresh, so retry and refresh cannot diverge.
     */
    static Unit retryMarketTabs(CarLoad<CarMarketTabs> data, MarketTabsScreen screen) {
        return screen.reloadMarketTabs(data);
    }

    static void onTabClicked(MarketTabsScreen screen, CarMarketTab tab) {
        openTab(screen, tab);
    }
}

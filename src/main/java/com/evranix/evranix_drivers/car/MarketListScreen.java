/*
 * Shows one service's market cards as a tappable list, read from the load that CarData.marketList
 * keeps for that service. onShown starts a load, and buildTemplate turns the load's current state
 * into a template: a sign-in pane, the pending template, an empty pane or the rows. The refresh
 * strip and the pending template's retry both go through reloadMarketList, which reloads and
 * invalidates so buildTemplate runs again. Tapping a row pushes MarketCardScreen for that service
 * and the card's key.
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

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The cards of one service as a row list (route, time, seats, earning and status).
 *  Tapping a row pushes [MarketCardScreen]. */
public final class MarketListScreen extends LiveScreen {
    /**
     * Service id, used for the list's load, the title and the card screen pushed on tap.
     */
    private final String service;

    public MarketListScreen(@NonNull CarContext carContext, @NonNull String service) {
        super(carContext);
        this.service = service;
    }

    @Override
    public void onShown() {
        // Passes false as the first argument where reloadMarketList passes true.
        CarData.INSTANCE.marketList(service).load(false, 20000L, null);
    }

    @NonNull
    @Override
    public Template buildTemplate() {
        // Any auth state other than OK shows sign-in; only EXPIRED sets its first flag.
        if (CarRepo.INSTANCE.getAuth() != CarRepo.Auth.OK)
            return signInTemplate(CarRepo.INSTANCE.getAuth() == CarRepo.Auth.EXPIRED, false);
        String title = CarMarket.INSTANCE.serviceName(service);
        CarLoad<List<CarMarketCard>> list = CarData.INSTANCE.marketList(service);
        // A non-null result is shown in place of the list, so getData below is reached only when
        // pendingTemplate returns null.
        Template pending = CarWorkScreensKt.pendingTemplate(this, title, list, () -> reloadMarketList(list));
        if (pending != null) return pending;
        List<CarMarketCard> cards = list.getData();
        if (cards.isEmpty()) return CarWorkScreensKt.emptyTemplate(this, title, CarUiKt.cs(R.string.car_market_empty));
        // Rows are capped by contentLimit; with a limit of 6 and 10 cards, only the first 6 are
        // shown, and take also accepts fewer cards than the limit.
        int limit = CarUiKt.contentLimit(getCarContext(), 0, 6);
        ItemList.Builder items = new ItemList.Builder();
        for (CarMarketCard card : (List<CarMarketCard>) CollectionsKt.take((Iterable) cards, limit)) {
            Row.Builder row = new Row.Builder().setTitle(card.getRoute());
            List<String> lines = new ArrayList<>();
            // ASAP cards show the "now" text instead of a start time; an empty time text is left
            // out by the next check.
            String meta = card.getAsap() ? CarUiKt.cs(R.string.time_now) : CarWorkScreensKt.whenText(card.getStartsAtMs());
            if (meta.length() > 0) lines.add(meta);
            if (card.getSeats() > 0) lines.add(CarUiKt.cs(R.string.car_market_seats, card.getSeats()));
            // Time and seats share one text line joined by " · ", e.g. "<time> · <seats>"; with
            // neither, the row gets no such line.
            if (!lines.isEmpty()) row.addText(CollectionsKt.joinToString(lines, " · ", "", "", -1, "...", null));

            Double earning = card.getEarning();
            List<String> status = new ArrayList<>();
            if (earning != null)
                status.add(CarUiKt.cs(R.string.car_market_earning,
                        CarText.INSTANCE.money(earning, card.getCurrency())));
            // At most one status is added, in this order of precedence: taken by me, then taken by
            // someone else or expired (both shown as fulfilled), then requested, then instant. The
            // earning, if present, comes before it.
            if (card.getTakenByMe()) status.add(CarUiKt.cs(R.string.car_market_taken_me));
            else if (card.getTakenByOther() || card.getExpired())
                status.add(CarUiKt.cs(R.string.car_market_fulfilled));
            else if (card.getRequested()) status.add(CarUiKt.cs(R.string.car_market_status_requested));
            else if (card.getInstantAvailable()) status.add(CarUiKt.cs(R.string.car_market_instant));
            if (!status.isEmpty())
                row.addText(CollectionsKt.joinToString(status, " · ", "", "", -1, "...", null));
            row.setBrowsable(true).setOnClickListener(() -> openCard(this, card));
            items.addItem(row.build());
        }
        return new ListTemplate.Builder().setSingleList(items.build()).setTitle(title)
                .setHeaderAction(Action.BACK)
                .setActionStrip(CarWorkScreensKt.refreshStrip(() -> reloadMarketList(list))).build();
    }

    /**
     * Passes true to load, then invalidates so the host rebuilds the template from the load's new
     * state.
     */
    private final Unit reloadMarketList(CarLoad<List<CarMarketCard>> data) {
        data.load(true, 0L, null);
        invalidate();
        return Unit.INSTANCE;
    }

    /**
     * Only the service and the card's key go to the pushed screen, not the card object.
     */
    private static final void openCard(MarketListScreen screen, CarMarketCard card) {
        ScreenManager screenManager = screen.getScreenManager();
        CarContext carContext = screen.getCarContext();
        String service = screen.service;
        String key = card.getKey();
        screenManager.push(new MarketCardScreen(carContext, service, key));
    }

    static Unit reloadMarketList(CarLoad<List<CarMarketCard>> data, MarketListScreen screen) {
        return screen.reloadMarketList(data);
    }

    /**
     * Retry and refresh share the same reload, so both behave the same way.
     */
    static Unit retryMarketList(CarLoad<List<CarMarketCard>> data, MarketListScreen screen) {
        return screen.reloadMarketList(data);
    }

    static void onCardClicked(MarketListScreen screen, CarMarketCard card) {
        openCard(screen, card);
    }
}

/*
 * Lists live shuttle trips from the shared hub load in a car list template, each row opening
 * ShuttleTripScreen for its trip. buildTemplate falls back, in order, to a sign-in template, the
 * pending template the helper supplies, or an empty template before building rows. Showing the
 * screen starts a hub load; the retry and refresh helpers reload the hub and then invalidate to
 * rebuild.
 */
package com.evranix.evranix_drivers.car;

import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class ShuttleListScreen extends LiveScreen {
    /**
     * Identical to retryShuttles: loads the hub with true and 0, where onShown passes false and
     * 20000, then invalidates so buildTemplate runs again.
     */
    public static Unit refreshShuttles(final CarLoad hub, final ShuttleListScreen screen) {
        hub.load(true, 0, null);
        screen.invalidate();
        return Unit.INSTANCE;
    }

    public static Unit retryShuttles(final CarLoad hub, final ShuttleListScreen screen) {
        hub.load(true, 0, null);
        screen.invalidate();
        return Unit.INSTANCE;
    }

    public static void openTrip(ShuttleListScreen screen, CarShuttleTrip trip) {
        ScreenManager screenManager = screen.getScreenManager();
        CarContext carContext = screen.getCarContext();
        String id = trip.getId();
        screenManager.push(new ShuttleTripScreen(carContext, id));
    }

    public ShuttleListScreen(CarContext carContext) {
        super(carContext);
    }

    @Override // com.evranix.evranix_drivers.car.LiveScreen
    public Template buildTemplate() {
        CarRepo carRepo = CarRepo.INSTANCE;
        if (carRepo.getAuth() != CarRepo.Auth.OK) {
            // An EXPIRED auth state is passed as true; any other non-OK state as false.
            return this.signInTemplate(carRepo.getAuth() == CarRepo.Auth.EXPIRED, false);
        }

        String title = CarUiKt.cs(2131689778);
        final CarLoad<CarHub> hub = CarData.INSTANCE.getHub();
        // When the helper returns a template the hub data is not read below, so getData is only
        // reached once it yields null.
        Template pending = CarWorkScreensKt.pendingTemplate(this, title, hub, new ShuttleListAction(hub, this, 0));
        if (pending != null) {
            return pending;
        }

        // Only trips that are currently live are listed
        Iterable<CarShuttleTrip> trips = hub.getData().getTrips();
        List<CarShuttleTrip> liveTrips = new ArrayList<>();
        for (CarShuttleTrip trip : trips) {
            if (trip.getLive()) {
                liveTrips.add(trip);
            }
        }

        if (liveTrips.isEmpty()) {
            return CarWorkScreensKt.emptyTemplate(this, title, CarUiKt.cs(2131689776));
        }

        CarContext carContext = this.getCarContext();
        // At most limit live trips become rows, in hub order; the rest are dropped.
        int limit = CarUiKt.contentLimit(carContext, 0, 6);
        ItemList.Builder builder = new ItemList.Builder();
        for (CarShuttleTrip trip : CollectionsKt.take(liveTrips, limit)) {
            Row.Builder rowBuilder = new Row.Builder();
            String rowTitle = trip.getTitle();
            // An empty trip title falls back to the same resource text as the screen title.
            if (rowTitle.length() == 0) {
                rowTitle = CarUiKt.cs(2131689778);
            }

            rowBuilder.setTitle(rowTitle);
            String when = CarWorkScreensKt.whenText(trip.getStartMs());
            // The time line is added only when whenText yields non-empty text.
            if (when.length() > 0) {
                rowBuilder.addText(when);
            }

            rowBuilder.addText(CarUiKt.cs(2131689772, Integer.valueOf(trip.getWaitingCount()),
                    Integer.valueOf(trip.getBoardedCount())));
            rowBuilder.setBrowsable(true).setOnClickListener(new CarClickListener(13, this, trip));
            Row row = rowBuilder.build();
            builder.addItem(row);
        }

        ListTemplate template = new ListTemplate.Builder().setSingleList(builder.build()).setTitle(title)
                .setHeaderAction(Action.BACK)
                .setActionStrip(CarWorkScreensKt.refreshStrip(new ShuttleListAction(hub, this, 1)))
                .build();
        return template;
    }

    @Override
    public void onShown() {
        CarData.INSTANCE.getHub().load(false, 20000, null);
    }
}

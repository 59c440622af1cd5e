/*
 * Shows one market card, found by service and key in the cached market list, with rows for route,
 * timing, seats and passengers, earning and status. The actions depend on the card's state:
 * request (POST) and withdraw (DELETE) hit the same /request path, and the instant option pushes
 * InstantConfirmScreen. Both calls set busy and return through MarketCardResultCallback into
 * after. On success after reloads the list, and afterReload clears busy only when that reload
 * finishes.
 */
package com.evranix.evranix_drivers.car;

import kotlin.collections.CollectionsKt;
import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.Pane;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import kotlin.Unit;

public final class MarketCardScreen extends LiveScreen {
   private final String service;
   private final String key;
   /**
    * Text from the last failed request or withdraw; a successful one resets it to null.
    */
   private String error;

    public MarketCardScreen(CarContext carContext, String service, String key) {
        super(carContext);
        this.service = service;this.key = key;}

    /**
     * Linear scan by key; returns null when the list is not loaded or the card is gone.
     */
    private final CarMarketCard card() {
        List<CarMarketCard> data = (List) CarData.INSTANCE.marketList(this.service).getData();
        if (data == null) {
            return null;
        }
        for (CarMarketCard card : data) {
            if (Objects.equals(card.getKey(), this.key)) {
                return card;
            }
        }
        return null;
    }

    private final void request(CarMarketCard card) {
        this.setBusy(CarUiKt.cs(2131689743));
        String tag = "mk:req:" + card.getKey();
        String path = CarMarket.INSTANCE.path(card.getKey()) + "/request";
        CarRepo.INSTANCE.call(tag, "POST", path, new JSONObject(), new MarketCardResultCallback(this, 1));
    }

    private final void withdraw(CarMarketCard card) {
        this.setBusy(CarUiKt.cs(2131689743));
        String tag = "mk:wd:" + card.getKey();
        String path = CarMarket.INSTANCE.path(card.getKey()) + "/request";
        CarRepo.INSTANCE.call(tag, "DELETE", path, null, new MarketCardResultCallback(this, 0));
    }

    /**
     * ok is the string resource shown in the success toast. Unlike InstantConfirmScreen, a failure
     * here does not reload the list. Unauthorized or duplicate results only clear busy.
     */
    private final void after(ApiResult res, int ok) {
        if (!this.alive()) {
            return;
        }
        if (res.getOk()) {
            this.error = null;
            CarContext carContext = this.getCarContext();
            CarTripToolsKt.toast(carContext, CarUiKt.cs(ok));
            CarData.INSTANCE.marketList(this.service).load(true, 0L, () -> afterReload(this));
            return;
        }
        if (!res.getUnauthorized() && !res.getDuplicate()) {
            this.error = CarApi.INSTANCE.explain(res);
            this.setBusy(null);
            return;
        }
        this.setBusy(null);
    }

    private static final Unit afterRequest(MarketCardScreen screen, ApiResult res) {
  screen.after(res, 2131689645);
  return Unit.INSTANCE;
}

    private static final Unit afterWithdraw(MarketCardScreen screen, ApiResult res) {
  screen.after(res, 2131689655);
  return Unit.INSTANCE;
}

    private static final void clearBusyAfter(MarketCardScreen screen) {
        screen.setBusy(null);
    }

    public static void afterReload(MarketCardScreen screen) {
  clearBusyAfter(screen);
}

    private static final Unit withdrawFromTemplate(MarketCardScreen screen, CarMarketCard card) {
        screen.withdraw(card);
        return Unit.INSTANCE;
    }

    private static final Unit requestFromTemplate(MarketCardScreen screen, CarMarketCard card) {
        screen.request(card);
        return Unit.INSTANCE;
    }

    /**
     * Passes the same service and card key, so the confirm screen looks the card up in the same
     * cached list.
     */
    private static final Unit openInstantFromTemplate(MarketCardScreen screen, CarMarketCard card) {
        ScreenManager screenManager = screen.getScreenManager();
        CarContext carContext = screen.getCarContext();
        screenManager.push(new InstantConfirmScreen(carContext, screen.service, card.getKey()));
        return Unit.INSTANCE;
    }

    public static Unit onWithdrawResult(MarketCardScreen screen, ApiResult result) {
        return afterWithdraw(screen, result);
    }

    public static Unit requestCard(MarketCardScreen screen, CarMarketCard card) {
        return requestFromTemplate(screen, card);
    }

    public static Unit onRequestResult(MarketCardScreen screen, ApiResult result) {
        return afterRequest(screen, result);
    }

    public static Unit openInstant(MarketCardScreen screen, CarMarketCard card) {
        return openInstantFromTemplate(screen, card);
    }

    public static Unit withdrawCard(MarketCardScreen screen, CarMarketCard card) {
        return withdrawFromTemplate(screen, card);
    }

    @Override
    public Template buildTemplate() {
        CarRepo repo = CarRepo.INSTANCE;
        if (repo.getAuth() != CarRepo.Auth.OK) {
            return this.signInTemplate(repo.getAuth() == CarRepo.Auth.EXPIRED, false);
        }

        // The missing-card check comes before the busy check, so a card that disappears while a
        // call is in flight shows the gone template.
        CarMarketCard card = this.card();
        if (card == null) {
            return this.goneTemplate(CarMarket.INSTANCE.serviceName(this.service), CarUiKt.cs(2131689634));
        }
        if (this.getBusyText() != null) {
            return this.busyPane(CarMarket.INSTANCE.serviceName(this.service), false);
        }

        int contentLimit = CarUiKt.contentLimit(this.getCarContext(), 4, 4);
        List<Row> rows = new ArrayList<>();
        if (this.error != null) {
            rows.add(new Row.Builder().setTitle(this.error).build());
        }

        Row.Builder date = new Row.Builder().setTitle(card.getRoute());
        String where;
        if (card.getAsap()) {
            where = CarUiKt.cs(2131689624);
        } else {
            where = CarWorkScreensKt.whenText(card.getStartsAtMs());
        }

        // An empty time text adds no line.
        if (where.length() > 0) {
            date.addText(where);
        }

        List<String> bits = new ArrayList<>();
        if (card.getSeats() > 0) {
            bits.add(CarUiKt.cs(2131689648, card.getSeats()));
        }

        if (card.getPax() > 0) {
            bits.add(CarUiKt.cs(2131689642, card.getPax()));
        }

        if (!bits.isEmpty()) {
            // A limit of -1 joins every part with no truncation, e.g. two parts become "A · B".
            date.addText(CollectionsKt.joinToString(bits, " \u00b7 ", "", "", -1, "...", null));
        }

        rows.add(date.build());
        Double earning = card.getEarning();
        rows.add(new Row.Builder().setTitle(earning != null ? CarUiKt.cs(2131689656, CarText.INSTANCE.money(earning.doubleValue(), card.getCurrency())) : CarUiKt.cs(2131689632)).build());
        String status;
        // Status precedence runs: taken by me; taken by another or expired (shown with the gone
        // text); requested; a blocked message cut to 120 characters; generic cannot-request;
        // instant available; otherwise no status row.
        if (card.getTakenByMe()) {
            status = CarUiKt.cs(2131689658);
        } else if (!card.getTakenByOther() && !card.getExpired()) {
            if (card.getRequested()) {
                status = CarUiKt.cs(2131689647);
            } else if (!card.getCanRequest() && card.getBlockedMessage().length() > 0) {
                status = CarText.INSTANCE.shorten(card.getBlockedMessage(), 120);
            } else if (!card.getCanRequest()) {
                status = CarUiKt.cs(2131689625);
            } else if (card.getInstantAvailable()) {
                status = CarUiKt.cs(2131689637);
            } else {
                status = null;
            }
        } else {
            status = CarUiKt.cs(2131689634);
        }

        if (status != null) {
            rows.add(new Row.Builder().setTitle(status).build());
        }

        Pane.Builder pane = new Pane.Builder();
        // Rows past contentLimit are dropped from the end, so an error row and the route row are
        // kept first.
        for (Row row : (List<Row>) CollectionsKt.take(rows, contentLimit)) {
            pane.addRow(row);
        }

        // Actions appear only for an open card taken by nobody. The instant action is checked
        // separately from the first choice, so a requested card that can still request shows two
        // actions.
        if (card.getOpen() && !card.getTakenByMe() && !card.getTakenByOther()) {
            if (card.getRequested()) {
                pane.addAction(CarUiKt.bigAction(this.getCarContext(), CarUiKt.cs(2131689654), CarPalette.INSTANCE.getBad(), false, new MarketCardAction(this, card, 0)));
            } else if (card.getCanRequest()) {
                pane.addAction(CarUiKt.bigAction(this.getCarContext(), CarUiKt.cs(2131689644), CarPalette.INSTANCE.getBrand(), true, new MarketCardAction(this, card, 1)));
            }

            if (card.getInstantAvailable() && card.getCanRequest()) {
                pane.addAction(CarUiKt.bigAction(this.getCarContext(), CarUiKt.cs(2131689650), CarPalette.INSTANCE.getOk(), false, new MarketCardAction(this, card, 2)));
            }
        }

        // The service name is cut to 24 characters for the header, while the gone and busy
        // templates use it unshortened.
        PaneTemplate template = new PaneTemplate.Builder(pane.build()).setTitle(CarText.INSTANCE.shorten(CarMarket.INSTANCE.serviceName(this.service), 24)).setHeaderAction(Action.BACK).build();
        return template;
    }
}

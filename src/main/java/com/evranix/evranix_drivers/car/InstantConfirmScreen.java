/*
 * Confirms an instant take of one market card, found by service and key in the cached market list
 * that CarData keeps. buildTemplate rebuilds the pane from that list on every render, so a card
 * that vanishes or loses instant availability falls through to the gone template. A tap on the
 * take action posts the accepted premium and a per-screen idempotency key, and the screen stays
 * busy until onTakeResult runs. Success reloads the list, then waits for a repository refresh
 * before it returns to the root and shows a message. A failure keeps an explanation for the next
 * render.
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
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

import kotlin.Unit;

public final class InstantConfirmScreen extends LiveScreen {
   private final String service;
   private final String key;
   // Sent with the take request so a repeated submit is not taken twice.
   private final String idempotency = UUID.randomUUID().toString();
   /**
    * Text from the last failed take, shown as the first pane row; only a failed take result that
    * is neither unauthorized nor duplicate sets it.
    */
   private String error;

    public InstantConfirmScreen(CarContext carContext, String service, String key) {
        super(carContext);
        this.service = service;this.key = key;}

    /**
     * Whole percentages print with no decimals and others with one, e.g. 12.0 gives "12%" and 12.5
     * gives "12.5%"; Locale.US keeps a dot as the separator.
     */
    private final String fmtPct(double pct) {
        String pattern = pct == Math.rint(pct) ? "%.0f%%" : "%.1f%%";
        Object[] args = new Object[]{pct};
        return String.format(Locale.US, pattern, Arrays.copyOf(args, 1));
    }

    public static Unit onCancel(InstantConfirmScreen screen) {
        return popBack(screen);
    }

    public static void onTakeRefreshed(InstantConfirmScreen screen) {
        onTakeSuccess(screen);
    }

    public static Unit onTakeResponse(InstantConfirmScreen screen, ApiResult result) {
        return onTakeResult(screen, result);
    }

    public static Unit onTake(InstantConfirmScreen screen, CarMarketCard card) {
        return takeFromTemplate(screen, card);
    }

    /**
     * acceptedPremium is left out of the body when the card has no premium, and the idempotency
     * key is the same for every submit from this screen instance. JSONObject.put can throw a
     * checked exception, which rethrow passes on unchecked.
     */
    private final void take(CarMarketCard card) {
        try {
            this.setBusy(CarUiKt.cs(2131689743));
            JSONObject json = new JSONObject();
            Double accepted = card.getInstant().getPremium();
            if (accepted != null) {
                json.put("acceptedPremium", accepted.doubleValue());
            }

            json.put("idempotencyKey", this.idempotency);
            String tag = "mk:take:" + card.getKey();
            String path = CarMarket.INSTANCE.path(card.getKey()) + "/instant-take";
            CarRepo.INSTANCE.call(tag, "POST", path, json, res -> onTakeResponse(this, res));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static final Unit takeFromTemplate(InstantConfirmScreen screen, CarMarketCard card) {
  screen.take(card);
  return Unit.INSTANCE;
}

    /**
     * Results that arrive after the screen is gone are dropped. On success busy stays set until
     * refreshNow calls back, so the pane keeps its busy state through the refresh. Unauthorized or
     * duplicate results only clear busy and set no error row.
     */
    private static final Unit onTakeResult(InstantConfirmScreen screen, ApiResult res) {
        if (!screen.alive()) {
            return Unit.INSTANCE;
        }
        if (res.getOk()) {
            CarData.INSTANCE.marketList(screen.service).load(true, 0L, null);
            CarRepo.INSTANCE.refreshNow(() -> onTakeRefreshed(screen));
            return Unit.INSTANCE;
        }
        if (!res.getUnauthorized() && !res.getDuplicate()) {
            screen.error = CarApi.INSTANCE.explain(res);
            CarData.INSTANCE.marketList(screen.service).load(true, 0L, null);
            screen.setBusy(null);
            return Unit.INSTANCE;
        }
        screen.setBusy(null);
        return Unit.INSTANCE;
    }

    /**
     * popToRoot runs before push, so the message screen lands directly on the root instead of on
     * this confirm screen.
     */
    private static final void onTakeSuccess(InstantConfirmScreen screen) {
        screen.setBusy(null);
        screen.getScreenManager().popToRoot();
        ScreenManager screenManager = screen.getScreenManager();
        CarContext carContext = screen.getCarContext();
        String title = CarUiKt.cs(2131689652);
        String message = CarUiKt.cs(2131689651);
        screenManager.push(new MessageScreen(carContext, title, message));
    }

    private static final Unit popBack(InstantConfirmScreen screen) {
  screen.getScreenManager().pop();
  return Unit.INSTANCE;
}

    @Override
    public Template buildTemplate() {
        CarRepo repo = CarRepo.INSTANCE;
        // An expired session gets its own sign-in variant, chosen by the boolean passed in.
        if (repo.getAuth() != CarRepo.Auth.OK) {
            return this.signInTemplate(repo.getAuth() == CarRepo.Auth.EXPIRED, false);
        }

        // card stays null when the list is not loaded yet or no longer holds this key.
        List<CarMarketCard> data = (List) CarData.INSTANCE.marketList(this.service).getData();
        CarMarketCard card = null;
        if (data != null) {
            for (CarMarketCard candidate : data) {
                if (Objects.equals(candidate.getKey(), this.key)) {
                    card = candidate;
                    break;
                }
            }
        }

        String title = CarUiKt.cs(2131689650);
        if (card != null && card.getInstantAvailable()) {
            // While a take is in flight the busy pane replaces the details, and the actions are
            // not offered.
            if (this.getBusyText() != null) {
                return this.busyPane(title, false);
            }

            // Rows are added in priority order (error, route, normal earning, instant earning,
            // percentages), and only the first contentLimit are kept. With a limit of 4, an error
            // and all five detail rows, the percentage row is dropped.
            int contentLimit = CarUiKt.contentLimit(this.getCarContext(), 4, 4);
            CarInstant instant = card.getInstant();
            List<Row> rows = new ArrayList<>();
            if (this.error != null) {
                rows.add(new Row.Builder().setTitle(this.error).build());
            }

            rows.add(new Row.Builder().setTitle(card.getRoute()).build());
            // Falls back to the card's plain earning when the instant data has no normal earning.
            Double normalEarning = instant.getNormalEarning();
            if (normalEarning == null) {
                normalEarning = card.getEarning();
            }
            if (normalEarning != null) {
                rows.add(new Row.Builder().setTitle(CarUiKt.cs(2131689640, CarText.INSTANCE.money(normalEarning.doubleValue(), instant.getCurrency()))).build());
            }

            Double instantEarning = instant.getInstantEarning();
            if (instantEarning != null) {
                Row.Builder instantRow = new Row.Builder().setTitle(CarUiKt.cs(2131689636, CarText.INSTANCE.money(instantEarning.doubleValue(), instant.getCurrency())));
                Double premium = instant.getPremium();
                // The premium line is added only for a positive premium, so zero or negative
                // values are not shown.
                if (premium != null && premium > 0.0) {
                    instantRow.addText(CarUiKt.cs(2131689643, CarText.INSTANCE.money(premium.doubleValue(), instant.getCurrency())));
                }
                rows.add(instantRow.build());
            }

            Double pctBefore = instant.getPctBefore();
            Double pctAfter = instant.getPctAfter();
            // Shows the before and after percentages only when they differ by more than 0.001;
            // 20.0 against 20.0005 is treated as unchanged.
            if (pctBefore != null && pctAfter != null
                    && Math.abs(pctBefore.doubleValue() - pctAfter.doubleValue()) > 0.001) {
                rows.add(new Row.Builder().setTitle(CarUiKt.cs(2131689627, this.fmtPct(pctBefore.doubleValue()), this.fmtPct(pctAfter.doubleValue()))).build());
            }

            Pane.Builder pane = new Pane.Builder();
            for (Row row : (List<Row>) CollectionsKt.take(rows, contentLimit)) {
                pane.addRow(row);
            }

            CarPalette palette = CarPalette.INSTANCE;
            // The lambda captures the card that was rendered, so the take uses this snapshot even
            // if the list reloads before the tap.
            final CarMarketCard shown = card;
            pane.addAction(CarUiKt.bigAction(this.getCarContext(), CarUiKt.cs(2131689629), palette.getOk(), true, () -> onTake(this, shown)));
            pane.addAction(CarUiKt.bigAction(this.getCarContext(), CarUiKt.cs(2131689514), palette.getNeutral(), false, () -> onCancel(this)));
            PaneTemplate template = new PaneTemplate.Builder(pane.build()).setTitle(title).setHeaderAction(Action.BACK).build();
            return template;
        }

        return this.goneTemplate(title, CarUiKt.cs(2131689634));
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

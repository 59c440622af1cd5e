/*
 * Lists five counter-offer prices for a pending ride request and sends the tapped one. A tap goes
 * through sendOffer, which sets a busy text and posts the "offer" ride action. The result lands in
 * handleOfferResult: success triggers a repo refresh and then pops to the root screen; failure
 * clears busy, drops the request if the server reports it gone, and shows the error. Every
 * callback first checks alive(), so late results for a closed screen are ignored.
 */
package com.evranix.evranix_drivers.car;

import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;

import org.json.JSONObject;

import kotlin.Unit;

// Counter-offer screen. Builds a preset price list from the ride's price (-5% to +15%); each tap
// sends the `offer` action immediately.
public final class OfferPriceScreen extends LiveScreen {
    private final String rideId;

    public OfferPriceScreen(CarContext carContext, String rideId) {
        super(carContext);
        this.rideId = rideId;
    }

    @Override
    public Template buildTemplate() {
        if (CarRepo.INSTANCE.getAuth() != CarRepo.Auth.OK) {
            return signInTemplate(CarRepo.INSTANCE.getAuth() == CarRepo.Auth.EXPIRED, false);
        }
        // While an offer is in flight, a busy pane replaces the list, so a second price cannot be
        // tapped.
        if (getBusyText() != null) {
            return busyPane(CarUiKt.cs(2131689742), false);
        }
        CarRequest carRequest = CarRepo.INSTANCE.findRequest(this.rideId);
        // A missing request or a price of zero or less shows the gone template instead of offers.
        if (carRequest != null && !(carRequest.getRide().getPrice() <= 0.0d)) {
            double price = carRequest.getRide().getPrice();
            ItemList.Builder itemList = new ItemList.Builder();
            int[] percents = new int[]{-5, 0, 5, 10, 15};
            for (int i = 0; i < 5; i++) {
                int percent = percents[i];
                // Rounds to two decimals. For example, price 12.34 at +5% gives 105*12.34/100 =
                // 12.957, times 100 = 1295.7, which rounds to 1296 and becomes 12.96.
                double offer = Math.round((percent + 100) * price / 100.0d * 100.0d) / 100.0d;
                // Zero gets its own label. A negative percent passes its absolute value, so -5 is
                // shown through the discount string with 5.
                Row row = new Row.Builder().setTitle(CarText.INSTANCE.money(offer, carRequest.getRide().getCurrency())).addText(((percent == 0) ? CarUiKt.cs(2131689710) : (percent >= 0) ? CarUiKt.cs(2131689708, Integer.valueOf(percent)) : CarUiKt.cs(2131689709, Integer.valueOf(-percent)))).setBrowsable(true).setOnClickListener(() -> offerPrice(this, carRequest, offer)).build();
                itemList.addItem(row);
            }
            ListTemplate build = new ListTemplate.Builder().setSingleList(itemList.build()).setTitle(CarUiKt.cs(2131689742)).setHeaderAction(Action.BACK).build();
            return build;
        }
        return goneTemplate(CarUiKt.cs(2131689742), CarUiKt.cs(2131689719));
    }

    private static final void offerPrice(OfferPriceScreen offerPriceScreen, CarRequest carRequest, double price) {
        offerPriceScreen.sendOffer(carRequest, price);
    }

    private final void sendOffer(CarRequest carRequest, double price) {
        try {
            // Busy is set before the request, so the next rebuild already shows the busy pane.
            setBusy(CarUiKt.cs(2131689744));
            JSONObject payload = new JSONObject();
            payload.put("price", price);
            CarRepo.INSTANCE.rideAction(carRequest.getId(), "offer", false, payload, res -> onOfferResult(this, carRequest, res));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static final Unit handleOfferResult(OfferPriceScreen offerPriceScreen, CarRequest carRequest, ApiResult res) {
        if (offerPriceScreen.alive()) {
            if (res.getOk()) {
                // On success, busy stays set through the refresh. afterOfferRefresh clears it and
                // pops to the root only after the refresh completes.
                CarRepo.INSTANCE.refreshNow(() -> onOfferRefreshed(offerPriceScreen));
            } else {
                offerPriceScreen.setBusy(null);
                // A gone result removes the request from the local repo, so the lists stop
                // offering it.
                if (CarApi.INSTANCE.isGone(res)) {
                    CarRepo.INSTANCE.removeRequest(carRequest.getId());
                }
                offerPriceScreen.fail(res);
            }
        }
        return Unit.INSTANCE;
    }

    private static final void afterOfferRefresh(OfferPriceScreen offerPriceScreen) {
        if (offerPriceScreen.alive()) {
            offerPriceScreen.setBusy(null);
            offerPriceScreen.getScreenManager().popToRoot();
        }
    }

    public static void onOfferRefreshed(OfferPriceScreen offerPriceScreen) {
        afterOfferRefresh(offerPriceScreen);
    }

    public static Unit onOfferResult(OfferPriceScreen offerPriceScreen, CarRequest carRequest, ApiResult result) {
        return handleOfferResult(offerPriceScreen, carRequest, result);
    }

    // Rethrows a checked exception (such as JSONException) without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased at runtime, so the original throwable is thrown
        // unchanged. The RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}

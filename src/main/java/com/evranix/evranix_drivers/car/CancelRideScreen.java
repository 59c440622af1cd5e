/*
 * Cancels the screen's active ride for a reason chosen from a list loaded from the server. On
 * first show the reasons are fetched through CarRepo.call, and onReasonsResult turns them into
 * code and label pairs. Picking a row posts a cancel action through rideAction, and onCancelResult
 * either refreshes and returns to the root or keeps the list with an error row. reasons and error
 * are shared state between these steps and buildTemplate.
 */
package com.evranix.evranix_drivers.car;

import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;

import com.evranix.evranix_drivers.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;

/** Cancels this screen's active ride for one of the reasons the server offers. */
public final class CancelRideScreen extends LiveScreen {
    private final String rideId;
    /** {code, label} pairs; null until the reasons have loaded. */
    private List<String[]> reasons;
    /**
     * Holds either a load failure, when reasons is null, or a cancel failure, when reasons is set;
     * buildTemplate decides which from whether reasons is null.
     */
    private String error;

    public CancelRideScreen(CarContext carContext, String rideId) {
        super(carContext);
        this.rideId = rideId;
    }

    @Override
    public void onShown() {
        // The fetch runs only while reasons is still null, so later shows after a successful load
        // do not fetch again.
        if (reasons == null) loadReasons();
    }

    private void loadReasons() {
        CarRepo.INSTANCE.call("cancel-reasons", "GET", "/driver/on-demand/cancel-reasons", null,
                new CancelRideResultCallback(this, 1));
    }

    public static Unit onReasonsResult(CancelRideScreen screen, ApiResult res) {
        JSONObject json = res.getJson();
        if (res.getOk() && json != null) {
            JSONArray arr = json.optJSONArray("reasons");
            List<String[]> list = new ArrayList<>();
            for (int i = 0; arr != null && i < arr.length(); i++) {
                JSONObject o = arr.optJSONObject(i);
                // The Arabic label is tried first when CarRes.arabic() holds, and falls back to
                // the plain label. Entries that are not objects or that have an empty code are
                // skipped, and an empty label is replaced by the code; for example,
                // {"code":"X","label":""} becomes the row X.
                String label = o == null ? "" : o.optString(CarRes.arabic() ? "labelAr" : "label", o.optString("label"));
                if (o != null && o.optString("code").length() > 0)
                    list.add(new String[]{o.optString("code"), label.isEmpty() ? o.optString("code") : label});
            }
            screen.reasons = list;
            screen.error = null;
        } else if (!res.getUnauthorized() && !res.getDuplicate()) {
            screen.error = CarApi.INSTANCE.explain(res);
        }
        if (screen.alive()) screen.invalidate();
        return Unit.INSTANCE;
    }

    @Override
    public Template buildTemplate() {
        if (CarRepo.INSTANCE.getAuth() != CarRepo.Auth.OK)
            return signInTemplate(CarRepo.INSTANCE.getAuth() == CarRepo.Auth.EXPIRED, false);
        String title = CarUiKt.cs(R.string.car_cancel_ride);
        CarRide active = CarRepo.INSTANCE.getActive();
        // If the active ride has ended or changed since the screen opened, a gone template
        // replaces the whole list.
        if (active == null || !active.getId().equals(rideId))
            return goneTemplate(title, CarUiKt.cs(R.string.car_cancel_gone));
        if (getBusyText() != null) return busyPane(title, false);
        if (reasons == null) {
            if (error == null) return loadingTemplate(CarUiKt.cs(R.string.loading));
            return new MessageTemplate.Builder(error).setTitle(title).setHeaderAction(Action.BACK)
                    .addAction(new Action.Builder().setTitle(CarUiKt.cs(R.string.retry_action))
                            .setOnClickListener(() -> { error = null; invalidate(); loadReasons(); }).build())
                    .build();
        }
        ItemList.Builder items = new ItemList.Builder();
        // A failed cancel keeps the reasons and shows its explanation as the first row.
        if (error != null) items.addItem(new Row.Builder().setTitle(error).build());
        for (String[] r : reasons) {
            items.addItem(new Row.Builder().setTitle(r[1]).setOnClickListener(() -> cancel(r[0])).build());
        }
        // An empty reason list still renders, with the no-reasons message instead of rows.
        if (reasons.isEmpty()) items.setNoItemsMessage(CarUiKt.cs(R.string.car_cancel_no_reasons));
        return new ListTemplate.Builder().setSingleList(items.build()).setTitle(title)
                .setHeaderAction(Action.BACK).build();
    }

    private void cancel(String reason) {
        setBusy(CarUiKt.cs(R.string.car_cancelling_ride));
        JSONObject body = new JSONObject();
        try {
            body.put("reason", reason);
        } catch (org.json.JSONException ignored) {
        }
        // The result reaches onCancelResult, which clears the busy text that was set above.
        CarRepo.INSTANCE.rideAction(rideId, "cancel", true, body, new CancelRideResultCallback(this, 0));
    }

    public static Unit onCancelResult(CancelRideScreen screen, ApiResult res) {
        // A closed screen ignores the result, so it is not popped or toasted.
        if (!screen.alive()) return Unit.INSTANCE;
        if (res.getOk()) {
            // As after a no-show: refresh first, then back to the root with a toast.
            CarRepo.INSTANCE.refreshNow(() -> {
                screen.setBusy(null);
                screen.getScreenManager().popToRoot();
                CarTripToolsKt.toast(screen.getCarContext(), CarUiKt.cs(R.string.car_ride_cancelled));
            });
            return Unit.INSTANCE;
        }
        // On failure, clearing busy rebuilds the list with the explanation as its first row;
        // unauthorized and duplicate replies only clear busy.
        if (!res.getUnauthorized() && !res.getDuplicate()) screen.error = CarApi.INSTANCE.explain(res);
        screen.setBusy(null);
        return Unit.INSTANCE;
    }
}

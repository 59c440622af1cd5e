/*
 * Lists charter jobs from the shared CarData charters loader and pushes a CharterJobScreen for a
 * chosen job. onShown starts a load. buildTemplate falls back, in order, to the sign-in, pending
 * and empty templates. Both the refresh action and the pending retry force a reload and then
 * invalidate, so the list is rebuilt.
 */
package com.evranix.evranix_drivers.car;

import kotlin.collections.CollectionsKt;
import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;

import java.util.List;

import com.evranix.evranix_drivers.R;

import kotlin.Unit;

/** Lists the charter jobs; tapping one opens its details. */
public final class CharterListScreen extends LiveScreen {

    public CharterListScreen(CarContext ctx) {
        super(ctx);
    }

    @Override
    public void onShown() {
        // Showing the screen passes false and 20_000L, unlike the refresh paths, which pass true
        // and 0L.
        CarData.INSTANCE.getCharters().load(false, 20_000L, null);
    }

    /**
     * Hands only the job's request id to the details screen.
     */
    public static void openJob(CharterListScreen screen, CarCharterJob job) {
        ScreenManager screenManager = screen.getScreenManager();
        screenManager.push(new CharterJobScreen(screen.getCarContext(), job.getRequestId()));
    }

    @Override
    public Template buildTemplate() {
        CarRepo repo = CarRepo.INSTANCE;
        if (repo.getAuth() != CarRepo.Auth.OK) {
            return signInTemplate(repo.getAuth() == CarRepo.Auth.EXPIRED, false);
        }
        String title = CarUiKt.cs(R.string.car_charter_title);
        CarLoad<List<CarCharterJob>> load = CarData.INSTANCE.getCharters();
        // A non-null result from pendingTemplate replaces the list. Its retry callback forces a
        // reload and invalidates.
        Template pending = CarWorkScreensKt.pendingTemplate(this, title, load,
                () -> {
                    load.load(true, 0L, null);
                    invalidate();
                    return Unit.INSTANCE;
                });
        if (pending != null) return pending;

        List<CarCharterJob> jobs = load.getData();
        if (jobs.isEmpty()) {
            return CarWorkScreensKt.emptyTemplate(this, title, CarUiKt.cs(R.string.car_charter_empty));
        }

        CarContext ctx = getCarContext();
        // Only the first limit jobs are listed; take returns every job when there are fewer.
        int limit = CarUiKt.contentLimit(ctx, 0, 6);
        ItemList.Builder list = new ItemList.Builder();
        for (CarCharterJob j : (List<CarCharterJob>) CollectionsKt.take((Iterable) jobs, limit)) {
            Row.Builder row = new Row.Builder();
            // Live jobs get a leading dot marker before the name.
            String live = j.getLive() ? "● " : "";
            String name = j.getTitle();
            // The name falls back to the job code, then to the unnamed label: a title of "" with
            // code "C7" gives "C7".
            if (name.length() == 0) name = j.getCode();
            if (name.length() == 0) name = CarUiKt.cs(R.string.car_charter_unnamed);
            row.setTitle(live + name);
            String whenText = CarWorkScreensKt.whenText(j.getStartsAtMs());
            if (whenText.length() > 0) row.addText(whenText);
            CarText ct = CarText.INSTANCE;
            // Each place title is shortened to 22 through CarText.shorten before being joined with
            // an arrow.
            row.addText(ct.shorten(j.getPickup().title(), 22) + " → "
                    + ct.shorten(j.getDropoff().title(), 22));
            row.setBrowsable(true).setOnClickListener(new CarClickListener(2, this, j));
            list.addItem(row.build());
        }
        ListTemplate template = new ListTemplate.Builder()
                .setSingleList(list.build())
                .setTitle(title)
                .setHeaderAction(Action.BACK)
                .setActionStrip(CarWorkScreensKt.refreshStrip(
                        () -> {
                            load.load(true, 0L, null);
                            invalidate();
                            return Unit.INSTANCE;
                        }))
                .build();
        return template;
    }
}

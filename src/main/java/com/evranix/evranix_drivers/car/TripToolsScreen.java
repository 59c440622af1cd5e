/*
 * Builds the car list template of ride tools for one fixed ride id. buildTemplate shows a sign-in
 * template unless auth is OK, and a gone template unless the repository's active ride has the same
 * id. Rows are added in a fixed order, some only when the ride's notes, status or active flag
 * allow it, and the list is then trimmed to the cap from contentLimit. Each row wraps its action
 * in a CarActionClickListener. The static open methods push a new screen for the same ride id, and
 * the call row hands the ride to callPassengerFromCar.
 */
package com.evranix.evranix_drivers.car;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.CarColor;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;

import com.evranix.evranix_drivers.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** Ride-tools hub: SOS, chat, call, notes, no-show and cancel rows for the active ride. */
public final class TripToolsScreen extends LiveScreen {

    /**
     * Fixed for the screen's lifetime, so if a different ride becomes active this screen shows the
     * gone template instead of following it.
     */
    private final String rideId;

    public TripToolsScreen(CarContext carContext, String rideId) {
        super(carContext);
        this.rideId = rideId;
    }

    @Override
    public Template buildTemplate() {
        // Auth is read twice; only the EXPIRED state selects the expired variant of the sign-in
        // template.
        if (CarRepo.INSTANCE.getAuth() != CarRepo.Auth.OK) {
            return signInTemplate(CarRepo.INSTANCE.getAuth() == CarRepo.Auth.EXPIRED, false);
        }
        CarRide active = CarRepo.INSTANCE.getActive();
        // Covers both cases: no active ride at all, and an active ride with a different id.
        if (active == null || !Intrinsics.areEqual(active.getId(), rideId)) {
            return goneTemplate(CarUiKt.cs(2131689818), CarUiKt.cs(2131689813));
        }
        CarContext ctx = getCarContext();
        // The row cap comes from contentLimit with arguments 0 and 6; because rows are cut from
        // the front with take at the end, rows added earlier are kept when the cap is small.
        int cap = CarUiKt.contentLimit(ctx, 0, 6);
        ArrayList<Row> rows = new ArrayList<>();

        // The SOS row is added first, so any cap of at least one keeps it.
        addRow(rows, CarUiKt.cs(2131689789), CarUiKt.cs(2131689785), R.drawable.sosshort, CarPalette.INSTANCE.getBad(),
                new TripToolsAction(this, 0));

        // Chat row: last passenger message, highlighted when the newest message is from the passenger.
        CarMsg last = null;
        // last ends as the latest passenger message, or null if the passenger has sent none.
        for (CarMsg m : active.getMessages()) {
            if (m.getFromPassenger()) last = m;
        }
        CarMsg lastAny = (CarMsg) CollectionsKt.lastOrNull(active.getMessages());
        // The highlight depends only on the newest message: with messages [passenger, driver],
        // last is the passenger one but fromPax is false, so the row stays neutral.
        boolean fromPax = lastAny != null && lastAny.getFromPassenger();
        // Passenger text is shortened to 48 via CarText; with no passenger message, a fixed string
        // resource is shown instead.
        String chatText = last != null ? CarText.INSTANCE.shorten(last.getText(), 48) : CarUiKt.cs(2131689816);
        CarPalette palette = CarPalette.INSTANCE;
        addRow(rows, CarUiKt.cs(2131689815), chatText, R.drawable.chatshort,
                fromPax ? palette.getBrand() : palette.getNeutral(),
                new TripToolsAction(this, 1));

        // Only an empty first name falls back to the string resource; a name made only of spaces
        // is shown as is.
        String pax = active.getFirstName().length() == 0 ? CarUiKt.cs(2131689702) : active.getFirstName();
        // A lambda is used instead of TripToolsAction so the click can reach the ride object
        // captured here, not just the id.
        addRow(rows, CarUiKt.cs(2131689524), pax, R.drawable.callshort,
                palette.getNeutral(), () -> callPassenger(this, active));

        // The notes row appears only when notes are not blank, so empty or whitespace-only notes
        // add no row.
        if (!StringsKt.isBlank(active.getNotes())) {
            addRow(rows, CarUiKt.cs(2131689817),
                    CarText.INSTANCE.shorten(active.getNotes(), 48), R.drawable.noteshort,
                    palette.getNeutral(), new TripToolsAction(this, 2));
        }

        // The no-show row requires the status string to equal ARRIVED exactly.
        if (Intrinsics.areEqual(active.getStatus(), "ARRIVED")) {
            addRow(rows, CarUiKt.cs(2131689684), CarUiKt.cs(2131689682), R.drawable.noshort,
                    palette.getNeutral(), new TripToolsAction(this, 3));
        }
        // This check is separate from the status check above, so the no-show and cancel rows can
        // both appear.
        if (active.isActive()) {
            addRow(rows, CarUiKt.cs(2131689528), CarUiKt.cs(2131689527), R.drawable.cancelshort,
                    palette.getNeutral(), new TripToolsAction(this, 4));
        }

        ItemList.Builder list = new ItemList.Builder();
        // take keeps at most cap rows from the front: with all six rows built and a cap of 4, SOS,
        // chat, call and notes stay, while no-show and cancel are dropped.
        for (Row row : (List<Row>) CollectionsKt.take(rows, cap)) {
            list.addItem(row);
        }
        return new ListTemplate.Builder()
                .setSingleList(list.build())
                .setTitle(CarUiKt.cs(2131689818))
                .setHeaderAction(Action.BACK)
                .build();
    }

    /**
     * Shared row builder: every row is browsable, gets an icon from carIcon tinted with the given
     * colour, and has its action wrapped in CarActionClickListener with 7.
     */
    private void addRow(
            ArrayList<Row> rows, String title, String meta, int icon, CarColor color, Function0 action) {
        Row.Builder b = new Row.Builder()
                .setTitle(title)
                .setImage(CarUiKt.carIcon(getCarContext(), icon, color))
                .setBrowsable(true)
                .setOnClickListener(new CarActionClickListener(action, 7));
        // Secondary text is added only when it is non-null and non-empty, so a row can carry a
        // title alone.
        if (meta != null && meta.length() != 0) b.addText(meta);
        rows.add(b.build());
    }

    /**
     * The open methods are static and return Unit so TripToolsAction can return their result
     * directly as a Function0 value.
     */
    public static Unit openSos(TripToolsScreen screen) {
        screen.getScreenManager().push(new SosScreen(screen.getCarContext(), screen.rideId));
        return Unit.INSTANCE;
    }

    public static Unit openChat(TripToolsScreen screen) {
        screen.getScreenManager().push(new ChatScreen(screen.getCarContext(), screen.rideId));
        return Unit.INSTANCE;
    }

    /**
     * Uses the ride captured when the template was built, which can differ from the repository's
     * ride by the time the row is clicked.
     */
    public static Unit callPassenger(TripToolsScreen screen, CarRide ride) {
        CarTripToolsKt.callPassengerFromCar(screen.getCarContext(), ride);
        return Unit.INSTANCE;
    }

    public static Unit openNotes(TripToolsScreen screen) {
        screen.getScreenManager().push(new NotesScreen(screen.getCarContext(), screen.rideId));
        return Unit.INSTANCE;
    }

    public static Unit openNoShow(TripToolsScreen screen) {
        screen.getScreenManager().push(new NoShowScreen(screen.getCarContext(), screen.rideId));
        return Unit.INSTANCE;
    }

    public static Unit openCancel(TripToolsScreen screen) {
        screen.getScreenManager().push(new CancelRideScreen(screen.getCarContext(), screen.rideId));
        return Unit.INSTANCE;
    }

    /** Runs a row's action when the row is clicked. */
    public static void runRowAction(Function0 action) {
        // Any value the action returns is discarded.
        action.invoke();
    }
}

/*
 * Lists the enabled saved replies and sends the one that is tapped as a "message" ride action for
 * the screen's ride. buildTemplate checks auth, then whether a send is in progress, then that the
 * active ride still has this id, and only then lists the replies. send marks the screen busy and
 * calls rideAction. On success, onPresetSent swaps this screen for a MessageScreen that shows the
 * sent text; on failure it hands the result to fail.
 */
package com.evranix.evranix_drivers.car;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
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

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;

/** The canned-reply picker for the active ride: one tap sends an enabled saved reply as a ride
 *  message and then shows it as sent. */
public final class MessagePresetsScreen extends LiveScreen {
    /**
     * Ride this picker sends to; a different or missing active ride shows the gone pane.
     */
    private final String rideId;

    public MessagePresetsScreen(@NonNull CarContext carContext, @NonNull String rideId) {
        super(carContext);
        this.rideId = rideId;
    }

    @NonNull
    @Override
    public Template buildTemplate() {
        if (CarRepo.INSTANCE.getAuth() != CarRepo.Auth.OK)
            return signInTemplate(CarRepo.INSTANCE.getAuth() == CarRepo.Auth.EXPIRED, false);
        // Checked before the ride check, so a send in flight shows the busy pane even if the ride
        // has just changed.
        if (getBusyText() != null) return busyPane(CarUiKt.cs(R.string.car_title_messages), false);
        CarRide active = CarRepo.INSTANCE.getActive();
        if (active == null || !Intrinsics.areEqual(active.getId(), rideId))
            return goneTemplate(CarUiKt.cs(R.string.car_title_messages), CarUiKt.cs(R.string.car_gone_body));

        int limit = CarUiKt.contentLimit(getCarContext(), 0, 6);
        ItemList.Builder items = new ItemList.Builder();
        // Replies beyond contentLimit are not shown; each row resolves its string once, and the
        // lambda sends exactly that text.
        for (Integer res : (List<Integer>) CollectionsKt.take((Iterable) presets(), limit)) {
            String text = CarUiKt.cs(res.intValue());
            items.addItem(new Row.Builder().setTitle(text)
                    .setOnClickListener(() -> sendPreset(this, text)).build());
        }
        return new ListTemplate.Builder().setSingleList(items.build())
                .setTitle(CarUiKt.cs(R.string.car_msg_presets_title)).setHeaderAction(Action.BACK).build();
    }

    /** The string resources of the enabled saved replies. */
    @NonNull
    private List<Integer> presets() {
        Iterable<CarReplies.Reply> replies = (Iterable) CarReplies.INSTANCE
                .enabled(CarStore.INSTANCE.getPrefs().getReplies());
        // Pre-sizes the list from the reply count, or 10 when that count cannot be known.
        ArrayList<Integer> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(replies, 10));
        for (CarReplies.Reply reply : replies) {
            list.add(reply.getRes());
        }
        return list;
    }

    private final void send(String text) {
        try {
            // Busy is set before the request, so any rebuild before the callback shows the busy
            // pane instead of the list.
            setBusy(CarUiKt.cs(R.string.loading));
            JSONObject body = new JSONObject();
            body.put("text", text);
            CarRepo.INSTANCE.rideAction(rideId, "message", false, body, res -> onPresetSent(text, res));
        } catch (JSONException e) {
            // Lets the checked JSONException from put leave without a throws clause.
            throw sneakyThrow(e);
        }
    }

    private final Unit onPresetSent(String text, ApiResult res) {
        // The callback may arrive after this screen has left the stack; in that case nothing is
        // touched.
        if (alive()) {
            setBusy(null);
            if (res.getOk()) {
                // Pop, then push: the confirmation replaces the picker, so closing it returns to
                // the screen that was below the picker.
                getScreenManager().pop();
                ScreenManager screenManager = getScreenManager();
                CarContext carContext = getCarContext();
                screenManager.push(new MessageScreen(carContext, CarUiKt.cs(R.string.car_msg_sent_title), text));
            }
            else {
                fail(res);
            }
        }
        return Unit.INSTANCE;
    }

    static final void sendPreset(MessagePresetsScreen screen, String text) {
        screen.send(text);
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

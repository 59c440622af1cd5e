/*
 * Lists the active ride's messages with the newest-ordered entries first and offers a reply
 * action, either in the action strip or as the button of an empty-chat message. Rows for passenger
 * messages get a click listener, and speak reads a message's full text aloud. openPresets pushes
 * the preset-message screen for the same ride id.
 */
package com.evranix.evranix_drivers.car;

import kotlin.collections.CollectionsKt;
import androidx.car.app.CarContext;
import androidx.car.app.ScreenManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.ListTemplate;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;

import java.util.List;

import com.evranix.evranix_drivers.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the messages of the active ride. Tapping a passenger message reads it aloud; Reply opens
 * the preset messages (MessagePresetsScreen).
 */
public final class ChatScreen extends LiveScreen {

    /**
     * Only the active ride with this id is shown; any other active ride, or none, gives the gone
     * template.
     */
    private final String rideId;

    public ChatScreen(CarContext ctx, String rideId) {
        super(ctx);
        this.rideId = rideId;
    }

    @Override
    public Template buildTemplate() {
        CarRepo repo = CarRepo.INSTANCE;
        if (repo.getAuth() != CarRepo.Auth.OK) {
            return signInTemplate(repo.getAuth() == CarRepo.Auth.EXPIRED, false);
        }
        CarRide ride = repo.getActive();
        if (ride == null || !Intrinsics.areEqual(ride.getId(), this.rideId)) {
            return goneTemplate(CarUiKt.cs(R.string.car_chat_title), CarUiKt.cs(R.string.car_done_gone));
        }

        // A single reply action is built and used either as the empty message's button or in the
        // list's action strip.
        Action reply = new Action.Builder()
                .setTitle(CarUiKt.cs(R.string.car_chat_reply))
                .setOnClickListener(new ScreenClickListener(this, 0))
                .build();

        if (ride.getMessages().isEmpty()) {
            MessageTemplate empty = new MessageTemplate.Builder(CarUiKt.cs(R.string.car_chat_empty))
                    .setTitle(CarUiKt.cs(R.string.car_chat_title))
                    .setHeaderAction(Action.BACK)
                    .addAction(reply)
                    .build();
            return empty;
        }

        CarContext ctx = getCarContext();
        int limit = CarUiKt.contentLimit(ctx, 0, 6);
        ItemList.Builder list = new ItemList.Builder();
        // Messages are reversed before taking limit, so the last entries come first: with 10
        // messages and a limit of 6, the rows show messages 10 down to 5.
        for (CarMsg m : (List<CarMsg>) CollectionsKt.take((Iterable) CollectionsKt.reversed((Iterable) ride.getMessages()), limit)) {
            String name;
            // Passenger messages are labelled with the ride's first name, or with the passenger
            // label when that is empty. All other messages get the driver label.
            if (m.getFromPassenger()) {
                String first = ride.getFirstName();
                name = first.length() == 0 ? CarUiKt.cs(R.string.c_cp_passenger) : first;
            } else {
                name = CarUiKt.cs(R.string.car_chat_driver);
            }
            // The text is shortened to 90 for the row title, with the sender label below it.
            Row.Builder row = new Row.Builder()
                    .setTitle(CarText.INSTANCE.shorten(m.getText(), 90))
                    .addText(name);
            // Only passenger messages are clickable; driver rows have no listener.
            if (m.getFromPassenger()) {
                row.setOnClickListener(new CarClickListener(3, this, m));
            }
            list.addItem(row.build());
        }
        ListTemplate template = new ListTemplate.Builder()
                .setSingleList(list.build())
                .setTitle(CarUiKt.cs(R.string.car_chat_title))
                .setHeaderAction(Action.BACK)
                .setActionStrip(new ActionStrip.Builder().addAction(reply).build())
                .build();
        return template;
    }

    /**
     * Pushes the presets screen for the same ride id this chat was opened with.
     */
    public static void openPresets(ChatScreen screen) {
        ScreenManager screenManager = screen.getScreenManager();
        screenManager.push(new MessagePresetsScreen(screen.getCarContext(), screen.rideId));
    }

    public static void speak(ChatScreen screen, CarMsg m) {
        // Reads the full message text aloud, not the shortened row title.
        CarVoice.INSTANCE.say(screen.getCarContext(), m.getText(), true);
    }
}

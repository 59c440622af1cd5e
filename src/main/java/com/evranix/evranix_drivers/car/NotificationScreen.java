/*
 * On each build, looks up the notification by id in the cached inbox data. Shows its text in a
 * MessageTemplate with a speak action and a second action, or a gone message if the item is
 * missing. onShown marks the item read through CarInboxActions once per screen instance, and the
 * marked flag blocks repeat requests. The public static wrappers expose the private close and
 * read-aloud steps to code outside the class.
 */
package com.evranix.evranix_drivers.car;

import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

// Full notification read view; marks the notification read when shown. The driver can also have it
// read aloud (Speak) — spoken only on explicit tap, never automatically.
public final class NotificationScreen extends LiveScreen {
    private final String id;
    /**
     * Set before markRead is sent, so later onShown calls on this instance skip the request even
     * if the cached item still reports unread.
     */
    private boolean marked = false;

    public NotificationScreen(CarContext carContext, String id) {
        super(carContext);
        this.id = id;
    }

    @Override
    public Template buildTemplate() {
        // Signed-out and expired sessions get the sign-in template; the true flag is passed only
        // when the state is EXPIRED.
        if (CarRepo.INSTANCE.getAuth() != CarRepo.Auth.OK) {
            return signInTemplate(CarRepo.INSTANCE.getAuth() == CarRepo.Auth.EXPIRED, false);
        }
        CarInbox data = CarData.INSTANCE.getInbox().getData();
        List<CarNotif> items = data != null ? data.getItems() : null;
        Object found = null;
        CarNotif match = null;
        // Linear search by id. A null inbox, null items or no id match all leave match null and
        // lead to the gone template.
        if (items != null) {
            Iterator it = items.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Object next = it.next();
                if (Objects.equals(((CarNotif) next).getId(), this.id)) {
                    found = next;
                    break;
                }
            }
            match = (CarNotif) found;
        }
        CarNotif n = match;
        if (n == null) {
            // Notification is no longer in the inbox.
            return goneTemplate(CarUiKt.cs(2131689806), CarUiKt.cs(2131689614));
        }
        String text = n.getBody();
        // An empty body falls back to the title. The same text is both displayed and passed on as
        // the spoken text.
        if (text.length() == 0) {
            text = n.getTitle();
        }
        // The body is cut to 320 characters and the title to 40. An empty title is replaced by a
        // fixed string.
        int cap = 320;
        MessageTemplate.Builder headerAction = new MessageTemplate.Builder(CarText.INSTANCE.shorten(text, cap)).setTitle(CarText.INSTANCE.shorten(n.getTitle().length() == 0 ? CarUiKt.cs(2131689616) : n.getTitle(), 40)).setHeaderAction(Action.BACK);
        String spoken = text;
        headerAction = headerAction.addAction(new Action.Builder().setTitle(CarUiKt.cs(2131689712)).setOnClickListener(new CarNotifClickListener(this, n, spoken)).build()).addAction(new Action.Builder().setTitle(CarUiKt.cs(2131689697)).setOnClickListener(new ScreenClickListener(this, 4)).build());
        return headerAction.build();
    }

    // Reads the notification aloud, prefixed with its title when both title and body are set.
    private static final void readAloud(NotificationScreen notificationScreen, CarNotif carNotif, String text) {
        CarVoice carVoice = CarVoice.INSTANCE;
        CarContext carContext = notificationScreen.getCarContext();
        // The title is prefixed only when both parts are non-empty. For example, title "Fare" and
        // body "Paid" are spoken as "Fare. Paid". When the body is empty, the text already is the
        // title, so it is not repeated.
        carVoice.say(carContext, ((carNotif.getTitle().length() <= 0 || carNotif.getBody().length() <= 0) ? "" : carNotif.getTitle() + ". ") + text, true);
    }

    private static final void close(NotificationScreen notificationScreen) {
        notificationScreen.getScreenManager().pop();
    }

    public static void popScreen(NotificationScreen notificationScreen) {
        close(notificationScreen);
    }

    public static void speak(NotificationScreen notificationScreen, CarNotif carNotif, String text) {
        readAloud(notificationScreen, carNotif, text);
    }

    @Override
    public void onShown() {
        Object found;
        CarInbox data = CarData.INSTANCE.getInbox().getData();
        List<CarNotif> items = data != null ? data.getItems() : null;
        // Nothing is marked while the inbox data is not loaded, when the id is absent, or when the
        // item is already read.
        if (items != null) {
            Iterator it = items.iterator();
            while (true) {
                if (!it.hasNext()) {
                    found = null;
                    break;
                }
                Object next = it.next();
                if (Objects.equals(((CarNotif) next).getId(), this.id)) {
                    found = next;
                    break;
                }
            }
            CarNotif carNotif = (CarNotif) found;
            if (carNotif != null && !carNotif.getRead() && !this.marked) {
                this.marked = true;
                CarInboxActions.INSTANCE.markRead(this.id);
            }
        }
    }
}

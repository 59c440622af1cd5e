/*
 * Builds shared car templates for work screens: a plain message with a back button, a loading or
 * error placeholder driven by a CarLoad, and a refresh action strip. A null result from
 * pendingTemplate means data is present and the caller renders its own content; otherwise the
 * returned template stands in for it. whenText formats timestamps for display.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;

import com.evranix.evranix_drivers.R;

import java.text.DateFormat;
import java.util.Date;

public final class CarWorkScreensKt {
    /**
     * Both the header back action and the added button leave the screen; the button does so by
     * popping the screen through the screen manager.
     */
    public static final Template emptyTemplate(LiveScreen screen, String title, String text) {
        Intrinsics.checkNotNullParameter(screen, "<this>");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(text, "text");
        MessageTemplate.Builder action = new MessageTemplate.Builder(text)
                .setTitle(title)
                .setHeaderAction(Action.BACK)
                .addAction(new Action.Builder()
                        .setTitle(CarUiKt.cs(R.string.action_back))
                        .setOnClickListener(() -> emptyTemplateClick(screen))
                        .build());
        Template build = action.build();
        return build;
    }

    private static final void emptyTemplateClick(LiveScreen liveScreen) {
        liveScreen.getScreenManager().pop();
    }

    public static final <T> Template pendingTemplate(LiveScreen screen, String title, CarLoad<T> load, Function0 retry) {
        Intrinsics.checkNotNullParameter(screen, "<this>");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(load, "load");
        Intrinsics.checkNotNullParameter(retry, "retry");
        // Data wins over the loading and error flags, so data already held keeps showing during a
        // reload.
        if (load.getData() != null) return null;
        // An at value of 0 counts as still loading, so a load that has never finished shows the
        // spinner rather than an error.
        if (load.getLoading() || load.getAt() == 0) {
            return new MessageTemplate.Builder(CarUiKt.cs(R.string.msg_loading))
                    .setTitle(title)
                    .setHeaderAction(Action.BACK)
                    .setLoading(true)
                    .build();
        }
        // The reason is chosen in order: unavailable first, then the error text, then a generic
        // message when the error text is empty.
        String reason = load.getUnavailable()
                ? CarUiKt.cs(R.string.msg_unavailable)
                : ((load.getError().length() == 0) ? CarUiKt.cs(R.string.msg_error) : load.getError());
        MessageTemplate.Builder action = new MessageTemplate.Builder(reason)
                .setTitle(title)
                .setHeaderAction(Action.BACK)
                .addAction(new Action.Builder()
                        .setTitle(CarUiKt.cs(R.string.action_retry))
                        .setOnClickListener(() -> pendingTemplateClick(retry))
                        .build());
        return action.build();
    }

    private static final void pendingTemplateClick(Function0 retry) {
        retry.invoke();
    }

    static final ActionStrip refreshStrip(Function0 refresh) {
        ActionStrip.Builder action = new ActionStrip.Builder()
                .addAction(new Action.Builder()
                        .setTitle(CarUiKt.cs(R.string.action_refresh))
                        .setOnClickListener(() -> refreshStripClick(refresh))
                        .build());
        ActionStrip build = action.build();
        return build;
    }

    private static final void refreshStripClick(Function0 refresh) {
        refresh.invoke();
    }

    /**
     * Non-positive times yield an empty string. Others use the short date and time styles in the
     * device's default locale and time zone.
     */
    public static final String whenText(long ms) {
        if (ms <= 0) return "";
        int style = DateFormat.SHORT;
        DateFormat formatter = DateFormat.getDateTimeInstance(style, style);
        String format = formatter.format(new Date(ms));
        return format;
    }

    /**
     * Pops the screen the same way as the back button in emptyTemplate.
     */
    static void popScreen(LiveScreen screen) {
        emptyTemplateClick(screen);
    }
}

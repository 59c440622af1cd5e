/*
 * Builds a guidance pane from CarRepo's current navigation payload on every rebuild and speaks the
 * first step when its text differs from the last one recorded. voiceOn and lastSpoken are the only
 * state kept between builds. toggleVoice flips voiceOn, speaks or stops, and invalidates so the
 * strip label updates; a lifecycle observer stops speech when the screen is destroyed. The rows
 * are the current step, a limited number of following steps and the destination, and the maps and
 * Waze buttons are added only when the payload has a point.
 */
package com.evranix.evranix_drivers.car;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Pane;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

import com.evranix.evranix_drivers.R;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Turn-by-turn guidance for the active ride: shows the upcoming steps, speaks each new step and
 * hands off to an external navigation app.
 */
public final class GuidanceScreen extends LiveScreen {

    /**
     * Starts true, and lastSpoken starts null, so the first build with a step always records that
     * step and, with voice on, speaks it.
     */
    private boolean voiceOn;
    private String lastSpoken;

    public GuidanceScreen(CarContext ctx) {
        super(ctx);
        this.voiceOn = true;
        // Stop speaking when the screen is destroyed.
        getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onCreate(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onCreate(owner);
            }

            @Override
            public void onStart(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStart(owner);
            }

            @Override
            public void onResume(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onResume(owner);
            }

            @Override
            public void onPause(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onPause(owner);
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStop(owner);
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                CarVoice.INSTANCE.stop();
            }
        });
    }

    @Override
    public Template buildTemplate() {
        if (this.getBusyText() != null) {
            return busyPane(CarUiKt.cs(R.string.car_nav_title), false);
        }
        CarNavPayload nav = CarRepo.INSTANCE.getNav();
        if (nav == null) {
            MessageTemplate idle = new MessageTemplate.Builder(CarUiKt.cs(R.string.car_nav_idle))
                    .setTitle(CarUiKt.cs(R.string.car_nav_title))
                    .setHeaderAction(Action.BACK)
                    .build();
            return idle;
        }

        // Speak the next instruction only when it changes.
        CarNavStep cur = (CarNavStep) CollectionsKt.first(nav.getSteps());
        // first throws on an empty list, so a non-null payload must carry at least one step.
        // lastSpoken is updated even with voice off, so turning voice back on does not replay this
        // step here; toggleVoice speaks it directly instead.
        if (!Intrinsics.areEqual(cur.getText(), this.lastSpoken)) {
            this.lastSpoken = cur.getText();
            if (this.voiceOn) {
                CarVoice.INSTANCE.say(getCarContext(), cur.getText(), true);
            }
        }

        // The current step and the destination take two of the rows.
        int limit = CarUiKt.contentLimit(getCarContext(), 4, 4);
        Pane.Builder pane = new Pane.Builder();
        // A negative distance means none is known: the current step then shows its road, while
        // later steps show empty text.
        pane.addRow(new Row.Builder()
                .setTitle(cur.getText())
                .addText(cur.getMeters() >= 0 ? fmtDist(cur.getMeters()) : cur.getRoad())
                .build());
        // drop skips the current step, and at most limit minus 2 following steps are added, with
        // max keeping the count from going negative. With a limit of 4, the second and third steps
        // are shown.
        for (CarNavStep s : (List<CarNavStep>) CollectionsKt.take((Iterable) CollectionsKt.drop((Iterable) nav.getSteps(), 1),
                Math.max(0, limit - 2))) {
            pane.addRow(new Row.Builder()
                    .setTitle(s.getText())
                    .addText(s.getMeters() >= 0 ? fmtDist(s.getMeters()) : "")
                    .build());
        }
        // A blank destination name shows the pending label instead.
        String dest = !StringsKt.isBlank(nav.getDestName())
                ? nav.getDestName() : CarUiKt.cs(R.string.car_nav_dest_pending);
        // Payloads older than 120 seconds by ageSec get the stale label appended after a dot.
        pane.addRow(new Row.Builder()
                .setTitle(CarUiKt.cs(R.string.car_nav_dest))
                .addText(nav.ageSec() > 120L ? dest + " · " + CarUiKt.cs(R.string.car_nav_stale) : dest)
                .build());

        // Hand off to an external navigation app.
        if (nav.getHasPoint()) {
            CarContext ctx = getCarContext();
            pane.addAction(CarUiKt.bigAction(ctx, CarUiKt.cs(R.string.car_nav_open_maps),
                    CarPalette.INSTANCE.getBrand(), true,
                    new GuidanceActionCallback(this, nav, 0)));
            pane.addAction(CarUiKt.bigAction(ctx, CarUiKt.cs(R.string.car_nav_open_waze),
                    CarPalette.INSTANCE.getBrand(), false,
                    new GuidanceActionCallback(this, nav, 1)));
        }

        ActionStrip.Builder strip = new ActionStrip.Builder();
        // The label shows the current voice state. The click passes the current step so
        // toggleVoice can speak it when voice is turned on.
        strip.addAction(new Action.Builder()
                .setTitle(this.voiceOn ? CarUiKt.cs(R.string.car_nav_voice_on) : CarUiKt.cs(R.string.car_nav_voice_off))
                .setOnClickListener(new CarClickListener(6, this, cur))
                .build());

        PaneTemplate template = new PaneTemplate.Builder(pane.build())
                .setTitle(CarUiKt.cs(R.string.car_nav_dest_header, dest))
                .setHeaderAction(Action.BACK)
                .setActionStrip(strip.build())
                .build();
        return template;
    }

    /**
     * Turning voice on speaks the given step at once, and turning it off stops speech. invalidate
     * then rebuilds the template so the label flips.
     */
    public static void toggleVoice(GuidanceScreen screen, CarNavStep cur) {
        screen.voiceOn = !screen.voiceOn;
        if (screen.voiceOn) {
            CarVoice.INSTANCE.say(screen.getCarContext(), cur.getText(), true);
        } else {
            CarVoice.INSTANCE.stop();
        }
        screen.invalidate();
    }

    public static Unit openInMaps(GuidanceScreen screen, CarNavPayload nav) {
        // Passes the payload's point and the app tag; openInWaze differs only in the tag.
        CarNav.openExternal(screen.getCarContext(), nav.getLat(), nav.getLng(), "maps");
        return Unit.INSTANCE;
    }

    public static Unit openInWaze(GuidanceScreen screen, CarNavPayload nav) {
        CarNav.openExternal(screen.getCarContext(), nav.getLat(), nav.getLng(), "waze");
        return Unit.INSTANCE;
    }

    private final String fmtDist(int meters) {
        // Converts metres to kilometres for CarText.km, so 1500 becomes 1.5; negative input gives
        // empty text.
        return meters < 0 ? "" : CarText.INSTANCE.km(meters / 1000.0d);
    }
}

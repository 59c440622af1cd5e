/*
 * Emergency screen for the car: it can dial an emergency number and send an SOS incident report.
 * State moves from idle to sending while the POST runs, then to sent on success or back to idle
 * with an error text; buildTemplate renders each state and invalidate rebuilds it.
 * handleAlertResult applies a call result to this state, while sendAlert and dialEmergency wrap
 * the two actions.
 */
package com.evranix.evranix_drivers.car;

import app.api.ParamsMapper;

import android.location.Location;

import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.MessageTemplate;
import androidx.car.app.model.Template;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class SosScreen extends LiveScreen {
    public static final Companion Companion = new Companion(null);
    public static final String DEFAULT_EMERGENCY = "122";
    private final String rideId;
    private boolean sending;
    private boolean sent;
    private String error;

    /**
     * Any reply clears sending. Success marks sent, clears the error and speaks a message through
     * CarVoice; unauthorized or duplicate failures keep the previous error, other failures show
     * CarApi's explanation. Redraw happens only while the screen is alive.
     */
    public static Unit handleAlertResult(SosScreen screen, ApiResult res) {
        screen.sending = false;
        if (res.getOk()) {
            screen.sent = true;
            screen.error = null;
            CarVoice voice = CarVoice.INSTANCE;
            CarContext context = screen.getCarContext();
            String message = CarUiKt.cs(2131689786);
            voice.say(context, message, true);
        } else if (!res.getUnauthorized() && !res.getDuplicate()) {
            CarApi api = CarApi.INSTANCE;
            screen.error = api.explain(res);
        }

        if (screen.alive()) {
            screen.invalidate();
        }

        return Unit.INSTANCE;
    }

    public static Unit dialEmergency(SosScreen screen) {
        CarNav nav = CarNav.INSTANCE;
        CarContext context = screen.getCarContext();
        String number = screen.emergencyNumber$app_release();
        nav.dial(context, number);
        return Unit.INSTANCE;
    }

    public static Unit sendAlert(SosScreen screen) {
        screen.alert();
        return Unit.INSTANCE;
    }

    public SosScreen(CarContext carContext, String rideId) {
        super(carContext);
        this.rideId = rideId;
    }

    private final void alert() {
        try {
            // Sending is set and the screen invalidated before the request, so the busy pane shows
            // while the call runs.
            this.sending = true;
            this.invalidate();
            CarRepo repo = CarRepo.INSTANCE;
            CarRide ride = repo.getActive();
            StringBuilder msg = new StringBuilder(CarUiKt.cs(2131689788));
            if (ride != null) {
                msg.append(" ");
                String code = ride.getCode();
                // The ride's code is preferred; an empty code falls back to the ride id.
                msg.append(code.length() == 0 ? ride.getId() : code);
            }

            Location loc = repo.lastFix();
            if (loc != null) {
                msg.append(" @ ");
                // Locale.US keeps a dot as decimal separator, with five decimals: 44.4268 and
                // 26.1025 become 44.42680,26.10250.
                msg.append(String.format(Locale.US, "%.5f,%.5f", loc.getLatitude(), loc.getLongitude()));
            }

            // JSONObject.put declares the checked JSONException, which is why the body is built
            // inside the try.
            JSONObject body = new JSONObject().put("incidentType", "SOS_CAR").put("priority", "URGENT").put("description", msg.toString());
            repo.call("sos", "POST", "/driver/incidents", body, new ParamsMapper(18, this));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Template buildTemplate() {
        CarRepo carRepo = CarRepo.INSTANCE;
        if (carRepo.getAuth() != CarRepo.Auth.OK) {
            return this.signInTemplate(carRepo.getAuth() == CarRepo.Auth.EXPIRED, false);
        } else if (this.sending) {
            return this.busyPane(CarUiKt.cs(2131689789), false);
        } else {
            StringBuilder body = new StringBuilder();
            String error = this.error;
            // A stored error line comes first, above the status text that depends on sent.
            if (error != null) {
                body.append(error);
                body.append('\n');
            }

            body.append(this.sent ? CarUiKt.cs(2131689786) : CarUiKt.cs(2131689787));
            MessageTemplate.Builder messageBuilder = new MessageTemplate.Builder(body.toString()).setTitle(CarUiKt.cs(2131689789));
            CarContext context = this.getCarContext();
            CarPalette palette = CarPalette.INSTANCE;
            MessageTemplate.Builder templateBuilder = messageBuilder.setIcon(CarUiKt.carIcon(context, 2131230859, palette.getBad())).setHeaderAction(Action.BACK);
            context = this.getCarContext();
            templateBuilder = templateBuilder.addAction(CarUiKt.bigAction(context,
                    CarUiKt.cs(2131689784, this.emergencyNumber$app_release()), palette.getBad(), true, new SosScreenAction(this, 0)));
            // Dial stays available in every state, but the send button disappears once an alert
            // has succeeded, so the template offers a single successful send.
            if (!this.sent) {
                context = this.getCarContext();
                templateBuilder.addAction(CarUiKt.bigAction(context, CarUiKt.cs(2131689783), palette.getWarn(), false,
                        new SosScreenAction(this, 1)));
            }

            MessageTemplate template = templateBuilder.build();
            return template;
        }
    }

    /**
     * Prefers the configured SOS phone, then the support phone, then DEFAULT_EMERGENCY;
     * whitespace-only values count as blank.
     */
    public final String emergencyNumber$app_release() {
        CarRepo carRepo = CarRepo.INSTANCE;
        String number = carRepo.getSosPhone();
        if (!StringsKt.isBlank(number)) {
            return number;
        } else {
            number = carRepo.getSupportPhone();
            return StringsKt.isBlank(number) ? DEFAULT_EMERGENCY : number;
        }
    }

    // Rethrows checked exceptions without wrapping them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

package app.api;

import com.evranix.evranix_drivers.car.ApiResult;
import com.evranix.evranix_drivers.car.CarRequest;
import com.evranix.evranix_drivers.car.EvraNixSession;
import com.evranix.evranix_drivers.car.InstantConfirmScreen;
import com.evranix.evranix_drivers.car.SosScreen;

import kotlin.jvm.functions.Function1;

/**
 * One-argument callback whose kind picks the handler and how the captured value is cast:
 * 5 capture exit condition, 14 instant-take result, 17 incoming request (returns whether it was shown), 18 SOS alert result.
 */
public final class ParamsMapper implements Function1 {
    public final int kind;
    public final Object captured;

    public ParamsMapper(int kind, Object captured) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object p) {
        switch (this.kind) {
            case 5:
                // Capture exit condition: every key of the frame must hold one of its listed values.
                for (Object e : ((java.util.Map) this.captured).entrySet()) {
                    java.util.Map.Entry entry = (java.util.Map.Entry) e;
                    if (!((java.util.List) entry.getValue()).contains(((camera.params.FrameResult) p).get(entry.getKey()))) {
                        return Boolean.FALSE;
                    }
                }
                return Boolean.TRUE;
            case 14:
                return InstantConfirmScreen.onTakeResponse((InstantConfirmScreen) this.captured, (ApiResult) p);
            case 17:
                return EvraNixSession.showRequest((EvraNixSession) this.captured, (CarRequest) p);
            default:
                return SosScreen.handleAlertResult((SosScreen) this.captured, (ApiResult) p);
        }
    }
}

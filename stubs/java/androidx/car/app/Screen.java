// Stand-in for androidx.car.app's Screen (the car app library is not served by Maven Central).
package androidx.car.app;

import androidx.car.app.model.Template;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.Objects;

/** One screen of the car app; the ScreenManager moves it through its lifecycle. */
public abstract class Screen implements LifecycleOwner {
    private final CarContext carContext;
    private final LifecycleRegistry registry = new LifecycleRegistry(this);
    private Template lastTemplate;
    private boolean invalidated = true;

    protected Screen(CarContext carContext) {
        this.carContext = Objects.requireNonNull(carContext);
    }

    public final CarContext getCarContext() {
        return carContext;
    }

    public final ScreenManager getScreenManager() {
        return carContext.getCarService(ScreenManager.class);
    }

    @Override
    public final Lifecycle getLifecycle() {
        return registry;
    }

    /** Makes the host ask for this screen's template again the next time it shows it. */
    public final void invalidate() {
        invalidated = true;
    }

    public abstract Template onGetTemplate();

    void moveTo(Lifecycle.State state) {
        registry.setCurrentState(state);
    }

    /** The template the host shows: the last one, or a new one after invalidate(). */
    Template template() {
        if (invalidated || lastTemplate == null) {
            invalidated = false;
            lastTemplate = onGetTemplate();
        }
        return lastTemplate;
    }
}

// Stand-in for androidx.car.app's ScreenManager (the car app library is not served by Maven Central).
package androidx.car.app;

import androidx.car.app.model.Template;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;

/**
 * The stack of screens. The top screen follows the session's lifecycle (up to RESUMED); a covered
 * screen is stopped; a removed screen is destroyed.
 */
public class ScreenManager {
    private final Deque<Screen> stack = new ArrayDeque<>();
    private final Lifecycle sessionLifecycle;

    ScreenManager(Lifecycle sessionLifecycle) {
        this.sessionLifecycle = sessionLifecycle;
        sessionLifecycle.addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                while (!stack.isEmpty()) stack.pop().moveTo(Lifecycle.State.DESTROYED);
            } else if (!stack.isEmpty()) {
                stack.peek().moveTo(event.getTargetState());
            }
        });
    }

    public void push(Screen screen) {
        Screen old = stack.peek();
        if (old == screen) return;
        stack.remove(screen);
        stack.push(screen);
        if (old != null && old.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            old.moveTo(Lifecycle.State.CREATED);
        }
        screen.moveTo(sessionLifecycle.getCurrentState());
    }

    public void pop() {
        if (stack.size() > 1) {
            stack.pop().moveTo(Lifecycle.State.DESTROYED);
            stack.peek().moveTo(sessionLifecycle.getCurrentState());
        }
    }

    public void popToRoot() {
        if (stack.size() > 1) {
            while (stack.size() > 1) stack.pop().moveTo(Lifecycle.State.DESTROYED);
            stack.peek().moveTo(sessionLifecycle.getCurrentState());
        }
    }

    public Screen getTop() {
        return stack.peek();
    }

    /** The screens, top first. */
    public Collection<Screen> getScreenStack() {
        return Collections.unmodifiableCollection(new ArrayList<>(stack));
    }

    /** For the car host: the template of the top screen (asked again only after invalidate()). */
    public Template getTopTemplate() {
        Screen top = stack.peek();
        return top == null ? null : top.template();
    }
}

// Stand-in for androidx.lifecycle:lifecycle-runtime's LifecycleRegistry (not served by Maven Central).
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A Lifecycle that moves its observers one event at a time to the state it is set to. */
public class LifecycleRegistry extends Lifecycle {
    /**
     * Held directly here; the library keeps the owner in a WeakReference.
     */
    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, ObserverWithState> observers = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) return;
        ObserverWithState ows = new ObserverWithState(observer, state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        observers.put(observer, ows);
        while (ows.state.compareTo(state) < 0 && observers.get(observer) == ows) {
            ows.dispatch(owner, Event.upFrom(ows.state));
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void handleLifecycleEvent(Event event) {
        setCurrentState(event.getTargetState());
    }

    /**
     * Accepts calls from any thread; the library's LifecycleRegistry throws IllegalStateException
     * when setCurrentState, handleLifecycleEvent or addObserver runs off the main thread.
     */
    public void setCurrentState(State next) {
        if (state == next || state == State.DESTROYED) return;
        state = next;
        List<ObserverWithState> snapshot = new ArrayList<>(observers.values());
        for (ObserverWithState ows : snapshot) {
            while (ows.state.compareTo(state) < 0 && observers.containsValue(ows)) {
                ows.dispatch(owner, Event.upFrom(ows.state));
            }
        }
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            ObserverWithState ows = snapshot.get(i);
            while (ows.state.compareTo(state) > 0 && observers.containsValue(ows)) {
                Event down = Event.downFrom(ows.state);
                if (down == null) break;
                ows.dispatch(owner, down);
            }
        }
        if (state == State.DESTROYED) observers.clear();
    }

    private static final class ObserverWithState {
        State state;
        final LifecycleEventObserver observer;

        ObserverWithState(LifecycleObserver observer, State initial) {
            this.observer = Lifecycling.lifecycleEventObserver(observer);
            this.state = initial;
        }

        void dispatch(LifecycleOwner owner, Event event) {
            state = event.getTargetState();
            observer.onStateChanged(owner, event);
        }
    }
}

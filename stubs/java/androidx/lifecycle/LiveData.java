// Stand-in for androidx.lifecycle:lifecycle-livedata-core's LiveData (not served by Maven Central).
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

/** Holds a value and hands each new value to its observers on the main thread. */
public abstract class LiveData<T> {
    private static final Object NOT_SET = new Object();
    private final List<Observer<? super T>> observers = new ArrayList<>();
    private Object value = NOT_SET;

    @SuppressWarnings("unchecked")
    public T getValue() {
        return value == NOT_SET ? null : (T) value;
    }

    @SuppressWarnings("unchecked")
    public void observeForever(Observer<? super T> observer) {
        if (observers.contains(observer)) return;
        observers.add(observer);
        if (value != NOT_SET) observer.onChanged((T) value);
    }

    public void removeObserver(Observer<? super T> observer) {
        observers.remove(observer);
    }

    protected void setValue(T newValue) {
        value = newValue;
        for (Observer<? super T> o : new ArrayList<>(observers)) {
            if (observers.contains(o)) o.onChanged(newValue);
        }
    }
}

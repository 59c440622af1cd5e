// Stand-in for androidx.concurrent CallbackToFutureAdapter.Completer: keeps the value or failure it is given.
package concurrent;

public class Completer {
    public Object value;
    public Throwable failure;

    public boolean set(Object value) {
        this.value = value;
        return true;
    }

    public boolean setException(Throwable t) {
        this.failure = t;
        return true;
    }
}

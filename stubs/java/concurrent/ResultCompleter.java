// Stand-in for androidx.concurrent CallbackToFutureAdapter.Completer
package concurrent;

public interface ResultCompleter {
    boolean set(Object value);

    boolean setError(Throwable error);
}

// Stand-in for androidx.concurrent future from CallbackToFutureAdapter
package concurrent;

public final class CompleterFuture {
}

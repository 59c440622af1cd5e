// Stand-in for androidx.concurrent CallbackToFutureAdapter
package adapters;

import concurrent.CompleterFuture;

public final class FutureAdapter {
    /**
     * The resolver is ignored, whereas CallbackToFutureAdapter calls it at once with a completer
     * for the future.
     */
    public static CompleterFuture getFuture(Object resolver) {
        return new CompleterFuture();
    }
}

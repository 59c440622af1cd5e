// Stand-in for Guava ListenableFuture
package listenable;

import java.util.concurrent.Future;

public interface ListenableResult extends Future {
}

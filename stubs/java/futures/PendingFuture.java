// Stand-in for a pending future (library unclear)
package futures;

import java.util.concurrent.Future;

public interface PendingFuture extends Future {
}

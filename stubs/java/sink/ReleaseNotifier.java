// Stand-in for media3 release notification task
package sink;

import media.ReleaseListener;

public final class ReleaseNotifier implements Runnable {
    public ReleaseNotifier(int kind, ReleaseListener listener) {
    }

    @Override
    public void run() {
    }
}

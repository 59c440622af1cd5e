// Stand-in for CameraX observer notification task
package dispatch;

import camera.ValueObserver;
import values.ObservedValue;

public final class ObserverNotifier implements Runnable {
    public ObserverNotifier(int kind, ValueObserver observer, ObservedValue value) {
    }

    @Override
    public void run() {
    }
}

/*
 * Runnable for RequestScreen: which 0 asks the screen to rebuild its template; any other value
 * clears the busy state and pops the screen off the stack.
 */
package com.evranix.evranix_drivers.car;

public final class RequestRunnable implements Runnable {
    public final int which;
    public final RequestScreen screen;

    public RequestRunnable(RequestScreen requestScreen, int which) {
        this.which = which;
        this.screen = requestScreen;
    }

    @Override
    public final void run() {
        // Only 0 triggers invalidate; every other value pops.
        switch (this.which) {
            case 0:
                this.screen.invalidate();
                return;
            default:
                this.screen.setBusy(null); this.screen.getScreenManager().pop();
                return;
        }
    }
}

/*
 * Hands a finished ApiResult and its callback to CarRepo under a name: mode 0 goes through
 * callTaskDone and any other mode through rideActionDone. All fields are final and set in the
 * constructor, so the task can be posted to another thread as a fixed unit.
 */
package com.evranix.evranix_drivers.car;

import kotlin.jvm.functions.Function1;

public final class CarResultTask implements Runnable {
    public final int mode;
    public final String name;
    public final ApiResult result;
    public final Function1 callback;

    public CarResultTask(String name, ApiResult result, Function1 callback, int mode) {
        this.mode = mode;
        this.name = name;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                final ApiResult apiResult = result;
                final Function1 resultCallback = callback;
                CarRepo.callTaskDone(name, apiResult, resultCallback);
                break;
            }
            default: {
                final ApiResult apiResult = result;
                final Function1 resultCallback = callback;
                CarRepo.rideActionDone(name, apiResult, resultCallback);
                break;
            }
        }
    }
}

package com.evranix.evranix_drivers.car;

import callbacks.ExitPredicate;

/**
 * Defers a result to CarRepo. Mode 0 dispatches it and any other mode completes it; name, result
 * and callback are passed unchanged.
 */
public final class CarResultTask implements Runnable {
    public final int mode;
    public final String name;
    public final ApiResult result;
    public final ExitPredicate callback;

    /**
     * The mode is the last argument.
     */
    public CarResultTask(String name, ApiResult result, ExitPredicate callback, int mode) {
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
                final ExitPredicate resultCallback = callback;
                CarRepo.dispatchResult(name, apiResult, resultCallback);
                break;
            }
            default: {
                final ApiResult apiResult = result;
                final ExitPredicate resultCallback = callback;
                CarRepo.completeResult(name, apiResult, resultCallback);
                break;
            }
        }
    }
}

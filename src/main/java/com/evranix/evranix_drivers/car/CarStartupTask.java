/*
 * Performs one startup step for a Context, chosen by mode: start CarEvents watching, attach
 * CarRepo and refresh it, or run Initializer. Mode 2 creates a one-thread executor and hands it a
 * mode 3 task, so initialization runs off the calling thread.
 */
package com.evranix.evranix_drivers.car;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import startup.Initializer;

import support.StartupCallback;

import work.TaskRunner;

public final class CarStartupTask implements Runnable {

    public final int mode;
    public final Context context;

    public CarStartupTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                CarEvents.startWatching(context);
                break;
            case 1:
                CarRepo.INSTANCE.attach(context);
                CarRepo.INSTANCE.refreshNow(null);
                break;
            case 2:
                final Context ctx = context;
                // Core size 0, maximum size 1 and keep-alive 0 give at most one worker thread,
                // which ends once its queue is empty.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>())
                        .execute(new CarStartupTask(ctx, 3));
                break;
            default:
                final TaskRunner runner = new TaskRunner(1);
                final StartupCallback callback = Initializer.defaultCallback;
                Initializer.initialize(context, runner, callback, false);
                break;
        }
    }
}

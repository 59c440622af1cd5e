/*
 * Runs a block on the Android main thread by wrapping it in a PostedCallback and posting it to one
 * shared main-looper Handler.
 */
package app.mainthread;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function0;
import tasks.PostedCallback;

/**
 * Posts callbacks to the main (UI) thread.
 */
public abstract class MainThreadRunner {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Function0 block) {
        mainHandler.post(new PostedCallback(block, 1));
    }
}

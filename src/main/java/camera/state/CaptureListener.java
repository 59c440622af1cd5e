/*
 * Turns capture callbacks into events on an EventChannel. onStarted, onCompleted and onFailed each
 * send the same ExitEvent(3, null) with trySend, so the events do not tell the three callbacks
 * apart. The class also holds an exit condition, optional frame and time limits, and volatile
 * result fields for reads from other threads.
 */
package camera.state;

import camera.params.ExitEvent;
import camera.params.FrameResult;
import camera.params.CaptureParams;

import app.api.ParamsMapper;

import kotlin.jvm.functions.Function1;

import camera.events.EventChannel;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class CaptureListener implements CaptureCallback {
    public final Function1 exitCondition;
    public final Integer maxFrames;
    public final Long timeoutMs;
    public final EventChannel events;
    public volatile FrameResult result;
    public volatile Long timestamp;
    public CaptureParams request;

    public CaptureListener(Function1 exitCondition, Integer maxFrames, Long timeoutMs) {
        this.exitCondition = exitCondition;
        this.maxFrames = maxFrames;
        this.timeoutMs = timeoutMs;
        this.events = new EventChannel();
        Intrinsics.checkNotNullParameter(exitCondition, "exitCondition");
    }

    @Override
    public final void onStarted() {
        events.trySend(new ExitEvent(3, null));
    }

    @Override
    public final void onCompleted() {
        events.trySend(new ExitEvent(3, null));
    }

    @Override
    public final void onFailed() {
        events.trySend(new ExitEvent(3, null));
    }

    /**
     * Wraps the map in a ParamsMapper that serves as the exit condition, with no frame limit or
     * timeout.
     */
    public CaptureListener(Map params) {
        this(new ParamsMapper(5, params), null, null);
    }
}

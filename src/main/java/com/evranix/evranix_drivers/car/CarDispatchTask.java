/*
 * Carries a mode and two untyped objects and, when run, performs one small deferred step chosen by
 * the mode. These steps include pushing car status to a Flutter event sink, detaching a
 * car-connection observer, applying recorder, audio-source and player state changes, and reporting
 * media metrics. The two constructors differ only in argument order, so callers must match the
 * order each case below casts from. Mode 28 reads the routed audio device and posts a new task of
 * mode 29 to the monitor's handler, where the default case applies it.
 */
package com.evranix.evranix_drivers.car;

import activity.ActivityHolder;
import activity.BaseActivity;

import analytics.EventAction;
import analytics.EventCollector;
import analytics.MetricsReporter;

import audio.AudioInput;
import audio.AudioReader;
import audio.AudioSourceError;
import audio.ReaderTask;
import audio.SourceState;

import bridge.CapabilitiesResult;
import bridge.FutureCallbacks;
import bridge.ResultSink;

import kotlin.jvm.functions.Function1;

import capture.CaptureState;
import capture.CaptureTarget;

import concurrent.ResultCompleter;

import consumers.ErrorConsumer;

import core.ObservableBase;
import core.ObservableValue;
import core.SessionToken;

import io.flutter.plugin.common.EventChannel;

import futures.PendingFuture;

import handlers.AudioErrorHandler;
import handlers.ListenerSets;
import handlers.PlayerCallback;
import handlers.RoutingMonitor;

import logging.Logger;

import model.AudioAttrs;
import model.MediaTimeline;
import model.PeriodInfo;

import observer.ActivityObserver;

import options.OptionSet;

import platform.BuildInfo;

import player.CompositeTimeline;
import player.PlaybackSnapshot;
import player.PlayerCore;
import player.PlayerEvent;
import player.PlayerShell;
import player.SourceHolder;
import player.StateUpdate;
import player.SyncToken;

import recording.CancelableTask;
import recording.CaptureUnit;
import recording.RecordingEvent;
import recording.RecordingSession;
import recording.StateObserver;
import recording.VideoRecorder;
import recording.VideoSourceState;

import routing.CapabilityProbe;
import routing.CapabilityReceiver;
import routing.OutputListener;
import routing.OutputPipeline;

import source.PeriodId;

import support.BufferProvider;
import support.MediaOutput;

import values.LoadedValue;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioRouting;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.os.Handler;

import androidx.car.app.CarAppPermissionActivity;
import androidx.car.app.connection.CarConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public final class CarDispatchTask implements Runnable {

    public final int mode;
    public final Object first;
    public final Object second;

    /**
     * The Context is stored in first and the payload in second.
     */
    public CarDispatchTask(int mode, Context context, Object payload) {
        this.mode = mode;
        this.first = context;
        this.second = payload;
    }

    /**
     * The second parameter fills second and the third fills first, so in most cases the acting
     * object is read from second and its argument from first.
     */
    public CarDispatchTask(int mode, Object second, Object first) {
        this.mode = mode;
        this.second = second;
        this.first = first;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                ((EventChannel.EventSink) second).success(CarEvents.INSTANCE.live((Context) first));
                break;
            }
            case 1: {
                ((CarConnection) second).getType().removeObserver((androidx.lifecycle.Observer) first);
                break;
            }
            case 2: {
                CarLoad.fetchData((CarLoad) second, (Runnable) first);
                break;
            }
            // Delivers the map to the callback on whatever thread runs this task.
            case 3: {
                ((Function1) second).invoke((HashMap) first);
                break;
            }
            case 4: {
                CarRepo.INSTANCE.selfTest((Context) first, (Function1) second);
                break;
            }
            case 5: {
                CarRepo.loadEarningsTask((Context) first, (Runnable) second);
                break;
            }
            case 6: {
                HomeScreen.onTripStartedNavigate((HomeScreen) second, (CarRide) first);
                break;
            }
            case 7: {
                RequestScreen.handleRequest((RequestScreen) second, (CarRequest) first);
                break;
            }
            case 8: {
                BaseActivity activity = (CarAppPermissionActivity) second;
                ActivityHolder activityHolder = (ActivityHolder) first;
                // Attaches a new ActivityObserver, built from kind 1, the holder and this
                // activity, to the activity's lifecycle through the lifecycle's a method.
                activity.getLifecycle().a(new ActivityObserver(1, activityHolder, activity));
                break;
            }
            case 9: {
                OptionSet options = (OptionSet) second;
                CaptureState state = (CaptureState) first;
                Set set = new HashSet();
                if (options != null) {
                    set.addAll(options.entries);
                }
                // fails fast when the target is missing
                ((CaptureTarget) state.target).getClass();
                break;
            }
            case 10: {
                VideoRecorder recorder = (VideoRecorder) second;
                VideoSourceState state = (VideoSourceState) first;
                // The new state is stored before comparing, so the recorder holds the latest state
                // even when it did not change and only the logging and actions below depend on a
                // real transition.
                VideoSourceState previous = recorder.videoSourceState;
                recorder.videoSourceState = state;
                if (previous != state) {
                    Logger.debug("Recorder", "Video source has transitioned to state: " + state);
                    if (state == VideoSourceState.INACTIVE) {
                        // For INACTIVE with no active stream, any pending task is cancelled and
                        // the recorder is reset. With a stream, the source is marked inactive and
                        // an unfinished recording is stopped, with 4 passed to stopRecording.
                        if (recorder.activeStream == null) {
                            CancelableTask task = recorder.pendingTask;
                            if (task != null) {
                                // The cancelled flag keeps a task from being cancelled twice.
                                // cancel(false) does not interrupt a running task, and the future
                                // reference is dropped afterwards.
                                if (!task.cancelled) {
                                    task.cancelled = true;
                                    Future future = task.future;
                                    if (future != null) {
                                        future.cancel(false);
                                        task.future = null;
                                    }
                                }
                                // The pending task is cleared whether or not it had already been
                                // cancelled.
                                recorder.pendingTask = null;
                            }
                            recorder.resetState(false);
                            break;
                        } else {
                            recorder.sourceInactive = true;
                            RecordingSession session = recorder.currentRecording;
                            if (session != null && !session.finished) {
                                recorder.stopRecording(session, 4, null);
                            }
                            break;
                        }
                    } else if (state == VideoSourceState.ACTIVE_NON_STREAMING) {
                        // For ACTIVE_NON_STREAMING, the video output is released only when
                        // cancel(false) returns true, meaning the source future had not yet
                        // completed, and only if an output exists.
                        Future sourceFuture = recorder.sourceFuture;
                        if (sourceFuture != null) {
                            if (sourceFuture.cancel(false)) {
                                MediaOutput output = recorder.videoOutput;
                                if (output != null) {
                                    VideoRecorder.releaseOutput(output);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    Logger.debug("Recorder", "Video source transitions to the same state: " + first);
                    break;
                }
                break;
            }
            case 11: {
                Executor executor = (Executor) second;
                executor.execute((Runnable) first);
                break;
            }
            case 12: {
                RecordingSession session = (RecordingSession) second;
                RecordingEvent event = (RecordingEvent) first;
                session.listener.accept(event);
                break;
            }
            case 13: {
                CaptureUnit unit = (CaptureUnit) second;
                SessionToken token = (SessionToken) first;
                // Resets only when the token still matches the unit's current session token, so a
                // task queued for an earlier session does nothing.
                if (token == unit.sessionToken) {
                    unit.reset();
                }
                break;
            }
            case 14: {
                StateObserver observer = (StateObserver) second;
                ObservableBase observable = (ObservableValue) first;
                ((ArrayList) observable.registry.observers).remove(observer);
                observable.listeners.remove(observer);
                break;
            }
            case 15: {
                PlayerCore player = (PlayerCore) second;
                StateUpdate update = (StateUpdate) first;
                // Each update acknowledges some pending operations, and state is applied only when
                // the count reaches zero; a discontinuity seen in an earlier update stays flagged
                // until then. With 2 pending, an update with acks 1 leaves 1 and nothing is
                // applied, and a following update with acks 1 reaches 0 and applies its state.
                player.pendingOperationAcks -= update.acks;
                if (update.discontinuity) {
                    player.discontinuityReason = update.reason;
                    player.hasDiscontinuity = true;
                }
                if (player.pendingOperationAcks == 0) {
                    MediaTimeline timeline = ((PlaybackSnapshot) update.state).timeline;
                    int index = -1;
                    boolean positionChanged = true;
                    // Moving from a non-empty to an empty timeline clears the masking index to -1
                    // and the masking position to 0.
                    if (!player.playbackState.timeline.isEmpty() && timeline.isEmpty()) {
                        player.maskingIndex = -1;
                        player.maskingPositionMs = 0L;
                    }
                    if (!timeline.isEmpty()) {
                        // Each source holder receives the composite timeline part at its own
                        // index; if the number of parts differs from the number of holders, an
                        // IllegalStateException is thrown before any holder is touched.
                        List parts = Arrays.asList(((CompositeTimeline) timeline).parts);
                        if (parts.size() != player.holders.size()) throw new IllegalStateException();
                        for (int i = 0; i < parts.size(); i++) {
                            ((SourceHolder) player.holders.get(i)).timeline = (MediaTimeline) parts.get(i);
                        }
                    }
                    // marker for an unset time
                    long positionUs = -9223372036854775807L;
                    if (player.hasDiscontinuity) {
                        boolean bothEmpty = ((PlaybackSnapshot) update.state).timeline.isEmpty()
                                && player.playbackState.timeline.isEmpty();
                        boolean equals = ((PlaybackSnapshot) update.state).periodId.equals(player.playbackState.periodId);
                        boolean samePosition = ((PlaybackSnapshot) update.state).positionUs == player.playbackState.startPositionUs;
                        // Because && binds tighter than ||, the position counts as unchanged when
                        // both timelines are empty, or when the period id and position both equal
                        // the previous period id and start position.
                        if (bothEmpty || equals && samePosition) {
                            positionChanged = false;
                        }
                        if (positionChanged) {
                            index = player.currentIndex();
                            // For a non-ad period in a non-empty timeline, the period's offset is
                            // added to the position: position 5,000,000 us with offset 1,000,000
                            // us gives 6,000,000 us. Otherwise the snapshot position is used as
                            // is.
                            if (!timeline.isEmpty() && !((PlaybackSnapshot) update.state).periodId.isAd()) {
                                PlaybackSnapshot snapshot = (PlaybackSnapshot) update.state;
                                PeriodId periodId = snapshot.periodId;
                                long startUs = snapshot.positionUs;
                                Object uid = periodId.uid;
                                PeriodInfo period = player.period;
                                timeline.fillPeriod(uid, period);
                                positionUs = startUs + period.offsetUs;
                            } else {
                                positionUs = ((PlaybackSnapshot) update.state).positionUs;
                            }
                        }
                    } else {
                        // Without a discontinuity, no position change is reported, the index stays
                        // -1 and the time stays unset.
                        index = -1;
                        positionUs = -9223372036854775807L;
                        positionChanged = false;
                    }
                    // The flag is cleared so the next batch of updates starts fresh, while
                    // discontinuityReason keeps the value from the last flagged update and is
                    // passed on.
                    player.hasDiscontinuity = false;
                    player.updateState((PlaybackSnapshot) update.state, 1, positionChanged, player.discontinuityReason,
                            positionUs, index, false);
                    break;
                }
                break;
            }
            case 16: {
                AudioErrorHandler handler = (AudioErrorHandler) second;
                Throwable th = (Throwable) first;
                Logger.error("Recorder", "Error occurred after audio source started.", th);
                // Every error is logged, but only an AudioSourceError is forwarded to the
                // handler's error consumer.
                if (th instanceof AudioSourceError) {
                    ((ErrorConsumer) handler.errorConsumer).accept(th);
                    break;
                }
                break;
            }
            case 17: {
                AudioInput source = (AudioInput) second;
                BufferProvider provider = (BufferProvider) first;
                // The provider is replaced only in the first two states by enum order and only
                // when it differs from the current one; the third state raises an AssertionError,
                // and any later state is ignored.
                int ordinal = source.state.ordinal();
                if (ordinal == 0 || ordinal == 1) {
                    if (source.bufferProvider != provider) {
                        source.setBufferProvider(provider);
                        break;
                    }
                } else if (ordinal == 2) {
                    throw new AssertionError("AudioSource is released");
                }
                break;
            }
            case 18: {
                AudioInput source = (AudioInput) second;
                ResultCompleter completer = (ResultCompleter) first;
                try {
                    int ordinal = source.state.ordinal();
                    // Teardown in the first two states detaches the provider, marks the monitor
                    // stopped, queues the reader release, closes streams and sets RELEASED. In any
                    // other state, nothing is torn down and the completer still receives success.
                    if (ordinal == 0 || ordinal == 1) {
                        source.setBufferProvider(null);
                        source.monitor.stopped.getAndSet(true);
                        AudioReader reader = source.reader;
                        // getAndSet makes the reader's release task queue at most once, even if
                        // release is requested again.
                        if (!reader.released.getAndSet(true)) {
                            reader.executor.execute(new ReaderTask(reader, 3));
                        }
                        source.closeStreams();
                        source.setState(SourceState.RELEASED);
                    }
                    completer.set(null);
                } catch (Throwable th) {
                    // Any throwable raised during teardown is handed to the completer instead of
                    // escaping the task.
                    completer.setError(th);
                }
                break;
            }
            case 19: {
                AudioInput source = (AudioInput) second;
                AudioErrorHandler handler = (AudioErrorHandler) first;
                double amplitude = source.amplitude;
                ((VideoRecorder) handler.recorder).audioAmplitude = amplitude;
                break;
            }
            case 20: {
                MetricsReporter reporter = (MetricsReporter) second;
                TrackChangeEvent trackChangeEvent = (TrackChangeEvent) first;
                // Modes 20 to 24 each forward one android.media.metrics event to the reporter's
                // session on the thread that runs this task.
                reporter.session.reportTrackChangeEvent(trackChangeEvent);
                break;
            }
            case 21: {
                MetricsReporter reporter = (MetricsReporter) second;
                NetworkEvent networkEvent = (NetworkEvent) first;
                reporter.session.reportNetworkEvent(networkEvent);
                break;
            }
            case 22: {
                MetricsReporter reporter = (MetricsReporter) second;
                PlaybackErrorEvent playbackErrorEvent = (PlaybackErrorEvent) first;
                reporter.session.reportPlaybackErrorEvent(playbackErrorEvent);
                break;
            }
            case 23: {
                MetricsReporter reporter = (MetricsReporter) second;
                PlaybackMetrics playbackMetrics = (PlaybackMetrics) first;
                reporter.session.reportPlaybackMetrics(playbackMetrics);
                break;
            }
            case 24: {
                MetricsReporter reporter = (MetricsReporter) second;
                PlaybackStateEvent playbackStateEvent = (PlaybackStateEvent) first;
                reporter.session.reportPlaybackStateEvent(playbackStateEvent);
                break;
            }
            case 25: {
                PendingFuture future = (PendingFuture) second;
                ResultSink sink = (ResultSink) first;
                try {
                    // get() blocks if the future has not completed. A value goes to deliver, while
                    // interruption or execution failure goes to fail; a CancellationException is
                    // not caught here.
                    FutureCallbacks.deliver((LoadedValue) future.get(), sink);
                    break;
                } catch (InterruptedException | ExecutionException e) {
                    FutureCallbacks.fail(e, sink);
                    break;
                }
            }
            case 26: {
                PlayerCallback callback = (PlayerCallback) second;
                SyncToken token = (SyncToken) first;
                // waits until no other thread holds the lock
                synchronized (token) {
                }
                PlayerShell shell = (PlayerShell) callback.player;
                String deviceName = BuildInfo.deviceName;
                EventCollector collector = shell.impl.analytics;
                // Sends event id 1013, stamped with the event time of the queue's current period,
                // through the player's analytics collector.
                collector.sendEvent(collector.eventTime((PeriodId) collector.queue.current), 1013, new EventAction(0));
                break;
            }
            case 27: {
                PlayerCallback callback = (PlayerCallback) second;
                PlayerEvent event = (PlayerEvent) first;
                PlayerShell shell = (PlayerShell) callback.player;
                String deviceName = BuildInfo.deviceName;
                // Dispatches the player event to the shell's listener set.
                ListenerSets.dispatch(shell.impl.listeners, event);
                break;
            }
            case 28: {
                RoutingMonitor monitor = (RoutingMonitor) second;
                AudioDeviceInfo routedDevice = ((AudioRouting) first).getRoutedDevice();
                // A non-null routed device is re-posted as a mode 29 task to the monitor's
                // handler, so the update runs on that handler's thread; a null device is ignored.
                if (routedDevice != null) {
                    ((Handler) monitor.handler).post(new CarDispatchTask(29, monitor, routedDevice));
                    break;
                }
                break;
            }
            default: {
                RoutingMonitor monitor = (RoutingMonitor) second;
                AudioDeviceInfo audioDeviceInfo = (AudioDeviceInfo) first;
                // In the default case, which handles mode 29, capabilities are re-probed only when
                // a listener and receiver exist and the device differs from the stored one. The
                // device is stored first, so later posts of the same device do nothing.
                if (((OutputListener) monitor.listener) != null) {
                    CapabilityReceiver receiver = ((OutputPipeline) ((CapabilitiesResult) monitor.capabilities).pipeline).receiver;
                    if (receiver != null) {
                        AudioDeviceInfo currentDevice = (AudioDeviceInfo) receiver.routedDevice;
                        if (!audioDeviceInfo.equals(currentDevice)) {
                            receiver.routedDevice = audioDeviceInfo;
                            receiver.update(CapabilityProbe.probe((Context) receiver.context,
                                    (AudioAttrs) receiver.attributes, audioDeviceInfo));
                            break;
                        }
                    }
                } else {
                    break;
                }
                break;
            }
        }
    }
}

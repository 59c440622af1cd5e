/*
 * Packs a deferred action into one Runnable. Each instance holds an integer selector and up to
 * three operands, and run() casts those operands to the types the selected branch expects and
 * performs that branch. The three typed constructors fix the selector at 6, 9 or 21, while the
 * four-argument constructor accepts any selector; a value outside 0–28 reaches the default branch.
 * The branches share no state inside this class, and any locking, futures, handlers or executors
 * they use belong to the objects passed in. If the operand types do not match the selector, a
 * ClassCastException appears only when run() executes.
 */
package app.audio;

import adapters.FutureAdapter;

import android.content.Intent;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Range;
import android.util.Size;

import androidx.camera.video.internal.compat.quirk.DeviceQuirks;
import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk;
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk;
import androidx.car.app.IOnDoneCallback;
import androidx.car.app.mediaextensions.analytics.client.AnalyticsCallback;
import androidx.car.app.mediaextensions.analytics.client.AnalyticsParser;
import androidx.car.app.utils.RemoteUtils;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.camera.profiles.EncoderSessionState;
import app.camera.profiles.MediaSpecification;
import app.camera.profiles.SessionFutureTask;
import app.camera.profiles.StreamCallback;
import app.camera.profiles.SurfaceEntry;
import app.camera.profiles.SurfaceRequestHandler;
import app.camera.profiles.VideoSpecification;

import app.plugin.device.IntentProcessor;
import app.plugin.device.MultiChannelHandler;

import audio.AudioInput;

import audiosource.AudioRecordingMonitor;
import audiosource.AudioStreamImpl;
import audiosource.AudioStreamWrapper;

import bridge.ChannelBridge;

import kotlin.jvm.functions.Function0;

import camera.CameraInfo;
import camera.InputTimebase;
import camera.ListResultDispatcher;
import camera.MainSurfaceUpdateTracker;
import camera.SurfaceUpdateTracker;
import camera.ValueObserver;
import camera.VideoProfile;

import capabilities.CapabilitiesResult;

import channels.ReplyChannel;

import collections.PeriodSource;

import com.evranix.evranix_drivers.car.CarLoad;
import com.evranix.evranix_drivers.car.LoadOut;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;

import common.EntryDispatcher;
import common.RecorderCallback;
import common.RecordingCallback;
import common.WorkId;

import compat.AudioRecordApi29;

import completion.CompletionSource;

import concurrent.Completer;
import concurrent.CompleterFuture;

import configure.SessionConfigureTask;

import dispatch.ObserverNotifier;

import dual.DualSurfaceProcessor;

import emoji.EmojiConfig;
import emoji.FontLoader;
import emoji.LoadCallbackRelay;

import encoder.EncoderConfig;
import encoder.EncoderDataSpace;
import encoder.EncoderError;
import encoder.EncoderListener;
import encoder.EncoderListenerTask;
import encoder.EncoderState;
import encoder.ErrorRelay;
import encoder.MediaEncoder;
import encoder.ObserverRegistry;
import encoder.SurfaceInput;

import encoderconfig.DefaultEncoderConfigSupplier;
import encoderconfig.MimeInfo;
import encoderconfig.VideoConfigResolver;

import encoding.EncoderSession;

import executors.OrderedExecutor;

import failures.FailureTask;

import futures.FutureCallbacks;
import futures.ImmediateFailedResult;

import helpers.EmojiLoadCallback;
import helpers.FontProviderLookup;
import helpers.Threads;
import helpers.WorkIds;

import listeners.SessionCallback;

import logging.Logger;
import logging.WorkLogger;

import media.EncoderConfigBuilder;
import media.ReleaseListener;

import mediasource.MediaPeriodKey;

import notifiers.ResultTask;

import playback.PlaybackPlayer;
import playback.QueueUpdateTask;

import playbackanalytics.PlaybackAnalytics;

import players.PeriodDetails;
import players.PlayerHandle;

import preconditions.StateChecks;

import processing.ObservationTarget;
import processing.SurfaceProcessor;

import recording.VideoRecorder;

import io.flutter.plugin.common.MethodChannel;

import sessions.SessionController;

import sink.AudioTrackReleaser;
import sink.ReleaseNotifier;

import startup.EmojiLoader;

import suppliers.ProfileEncoderConfigSupplier;

import kotlin.jvm.internal.Intrinsics;

import surfaces.DynamicRange;
import surfaces.SurfaceRequestInfo;

import tracking.PeriodQueueTracker;

import transport.TransportEntry;
import transport.TransportManager;

import transportstate.FailedState;
import transportstate.TransportSource;
import transportstate.TransportState;

import values.ObservedValue;

import work.ExecutionListener;
import work.WorkProcessor;
import work.WorkRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.EglRenderer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;

/**
 * Runnable that performs one of several deferred actions, chosen by {@link #caseId},
 * on the receiver, argument and extra it was built with.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch that run() takes; it is final, so a task always performs the same branch.
     */
    public final int caseId;
    /**
     * First operand. Its expected type depends on caseId, for example a Function0 for 0 or a
     * MediaEncoder for 22.
     */
    public final Object receiver;
    /**
     * Second operand, cast in run() to whatever the chosen branch needs; for several branches it
     * is an Executor or a Runnable.
     */
    public final Object argument;
    /**
     * Third operand, usually the completion side of the action: a Completer, callback, result or
     * runnable, depending on caseId.
     */
    public final Object extra;

    /**
     * Builds the caseId 6 task, which initialises the processor's renderer for the given dynamic
     * range and reports through the completer.
     */
    public DispatchTask(SurfaceProcessor processor, DynamicRange dynamicRange, Completer completer) {
        this.caseId = 6;
        this.receiver = processor;
        this.argument = dynamicRange;
        this.extra = completer;
    }

    /**
     * Builds the caseId 9 task, the dual-surface counterpart of caseId 6.
     */
    public DispatchTask(DualSurfaceProcessor processor, DynamicRange dynamicRange, Completer completer) {
        this.caseId = 9;
        this.receiver = processor;
        this.argument = dynamicRange;
        this.extra = completer;
    }

    /**
     * Builds the caseId 21 task, which reports an encoder error. The message and cause become
     * argument and extra; this constructor does not store kind.
     */
    public DispatchTask(EncoderListener listener, int kind, String message, Throwable cause) {
        this.caseId = 21;
        this.receiver = listener;
        this.argument = message;
        this.extra = cause;
    }

    /**
     * Generic form that takes receiver, argument and extra, then caseId. The caller must supply
     * the operand types that the chosen branch casts to in run().
     */
    public DispatchTask(Object receiver, Object argument, Object extra, int caseId) {
        this.caseId = caseId;
        this.receiver = receiver;
        this.argument = argument;
        this.extra = extra;
    }

    /**
     * Every branch either returns or throws, so no branch falls through into the next one.
     */
    public final void run() {
        switch (this.caseId) {
            case 0:
                Function0 action = (Function0) this.receiver;
                Handler handler = ((Handler) ((MultiChannelHandler) this.argument).state);
                MethodChannel.Result self = (MethodChannel.Result) this.extra;
                try {
                    // Keeps the DecodeException catch below valid for the compiler.
                    if (false) {
                        throw (DecodeException) null;
                    }
                    // The action's result, or whatever it throws, is posted to the handler, so the
                    // MethodChannel.Result is answered on that handler's thread and not on the
                    // thread running this task.
                    Object object = action.invoke();
                    handler.post(new CapabilitiesResult(4, self, object));
                } catch(final DecodeException reason) {
                    handler.post(new CapabilitiesResult(5, self, reason));
                } catch(final OutOfMemoryError e) {
                    // An OutOfMemoryError gets its own reply task that carries no throwable,
                    // unlike the DecodeException and generic branches.
                    handler.post(new ResultTask(self, 3));
                } catch(Throwable reason) {
                    // Any other Throwable, including other Errors, is turned into a reply instead
                    // of escaping run().
                    handler.post(new CapabilitiesResult(6, self, reason));
                }
                return;
            case 1:
                Throwable th = ((Throwable) this.receiver);
                ListResultDispatcher dispatcher = (ListResultDispatcher) this.argument;
                List list = (List) this.extra;
                // A non-null throwable takes precedence: onError is the only callback made and the
                // list is ignored. Otherwise onSuccess receives the list, even if the list is
                // null.
                if (th != null) {
                    dispatcher.callback.onError(th);
                    return;
                } else {
                    dispatcher.callback.onSuccess(list);
                    return;
                }
            case 2:
                ArrayList arrayList = (ArrayList) this.receiver;
                Observer observer = (Observer) this.argument;
                String str = (String) this.extra;
                try {
                    // Linear scan for the first CameraInfo whose id equals str; if nothing
                    // matches, match ends up null. For example, ids ["0","1"] with str "1" stop
                    // after two reads at index 1.
                    int size = arrayList.size();
                    int index = 0;
                    Object match;
                    do {
                        if (index >= size) {
                            match = null;
                            break;
                        }
                        match = arrayList.get(index);
                        index++;
                    } while (!Intrinsics.areEqual(((CameraInfo) match).getId(), str));
                    CameraInfo cameraInfo = (CameraInfo) match;
                    // When no camera matches, or the camera has no live state, there is nothing to
                    // detach and the task ends.
                    if (cameraInfo != null) {
                        LiveData liveState = cameraInfo.getLiveState();
                        if (liveState != null) {
                            liveState.removeObserver(observer);
                            return;
                        }
                        return;
                    }
                    return;
                } catch (IllegalArgumentException unused) {
                    return;
                }
            case 3:
                WorkProcessor processor = (WorkProcessor) this.receiver;
                Future future = (ListenableFuture) this.argument;
                WorkRunner runner = (WorkRunner) this.extra;
                // Defaults to true, so an interrupted wait or a failed future is reported to
                // listeners as reschedule = true.
                boolean reschedule = true;
                try {
                    reschedule = ((Boolean) future.get()).booleanValue();
                } catch (InterruptedException | ExecutionException unused) {
                }
                // Runner removal and listener notification both happen while the processor's lock
                // is held, so the listeners run under that lock.
                synchronized (processor.lock) {
                    WorkId workId = WorkIds.fromSpec(runner.spec);
                    String id = workId.value;
                    // Removes the entry only if it still maps to this exact runner; a different
                    // runner registered under the same id in the meantime is left in place.
                    if (processor.getRunner(id) == runner) {
                        processor.removeRunner(id);
                    }
                    WorkLogger.get().debug(WorkProcessor.TAG, WorkProcessor.class.getSimpleName() + " " + id + " executed; reschedule = " + reschedule);
                    ArrayList executionListeners = processor.executionListeners;
                    int listenerCount = executionListeners.size();
                    int listenerIndex = 0;
                    // The loop bound is the listener count read just before the loop, so it covers
                    // the listeners present at that moment.
                    while (listenerIndex < listenerCount) {
                        Object executionListener = executionListeners.get(listenerIndex);
                        listenerIndex++;
                        ((ExecutionListener) executionListener).onExecuted(workId, reschedule);
                    }
                }
                return;
            case 4:
                EmojiLoader loader = (EmojiLoader) this.receiver;
                EmojiLoadCallback loadCallback = (EmojiLoadCallback) this.argument;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.extra;
                try {
                    // If the context has no font provider, the code throws an exception so that
                    // this case takes the same failure path as any other error.
                    EmojiConfig provider = FontProviderLookup.find(loader.context);
                    if (provider == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    } else {
                        FontLoader fontLoader = (FontLoader) provider.loader;
                        // The pool is installed on the font loader under the loader's own lock
                        // before load() is called.
                        synchronized (fontLoader.lock) {
                            fontLoader.executor = threadPoolExecutor;
                        }
                        // Load results reach loadCallback through the relay, which is also given
                        // the pool.
                        provider.loader.load(new LoadCallbackRelay(loadCallback, threadPoolExecutor));
                        return;
                    }
                } catch (Throwable th2) {
                    // On any failure the callback receives the throwable and the pool is shut down
                    // here.
                    loadCallback.onFailed(th2);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 5:
                IntentProcessor intentProcessor = (IntentProcessor) this.receiver;
                Intent intent = (Intent) this.argument;
                CompletionSource completionSource = (CompletionSource) this.extra;
                // The completion source is resolved with null even when process() throws; after
                // that, the exception still propagates out of run().
                try {
                    intentProcessor.process(intent);
                    return;
                } finally {
                    completionSource.setResult(null);
                }
            case 6:
                SurfaceProcessor surfaceProcessor = (SurfaceProcessor) this.receiver;
                DynamicRange dynamicRange = (DynamicRange) this.argument;
                Completer completer = (Completer) this.extra;
                try {
                    // The renderer is set up for the requested dynamic range, and the outcome is
                    // signalled through the completer, so code waiting on its future sees either
                    // success or the RuntimeException.
                    surfaceProcessor.renderer.init(dynamicRange);
                    completer.set(null);
                    return;
                } catch (RuntimeException e) {
                    completer.setException(e);
                    return;
                }
            case 7:
                SurfaceProcessor surfaceProcessor2 = (SurfaceProcessor) this.receiver;
                Runnable runnable = (Runnable) this.argument;
                Runnable runnable2 = (Runnable) this.extra;
                // Exactly one of the two runnables runs: argument if the processor has been
                // released, extra otherwise.
                if (surfaceProcessor2.released) {
                    runnable.run();
                    return;
                } else {
                    runnable2.run();
                    return;
                }
            case 8:
                ((EntryDispatcher) this.receiver).dispatch((ObservationTarget) this.argument, (Map.Entry) this.extra);
                return;
            case 9:
                DualSurfaceProcessor dualProcessor = (DualSurfaceProcessor) this.receiver;
                DynamicRange dynamicRange2 = (DynamicRange) this.argument;
                Completer completer2 = (Completer) this.extra;
                try {
                    // Same sequence as caseId 6, but for the dual-surface processor's renderer.
                    dualProcessor.renderer.init(dynamicRange2);
                    completer2.set(null);
                    return;
                } catch (RuntimeException e2) {
                    completer2.setException(e2);
                    return;
                }
            case 10:
                DualSurfaceProcessor dualProcessor2 = (DualSurfaceProcessor) this.receiver;
                Runnable runnable3 = (Runnable) this.argument;
                Runnable runnable4 = (Runnable) this.extra;
                // Same released/not-released choice as caseId 7, but for the dual processor.
                if (dualProcessor2.released) {
                    runnable3.run();
                    return;
                } else {
                    runnable4.run();
                    return;
                }
            case 11:
                Lifecycle lifecycle = (Lifecycle) this.receiver;
                // Cases 11, 12 and 13 only forward their operands to static helpers. The operand
                // order differs between 11 (lifecycle, host call, string) and 12 (callback,
                // string, host call).
                RemoteUtils.c(lifecycle, (RemoteUtils.HostCall) this.argument, (String) this.extra);
                return;
            case 12:
                IOnDoneCallback onDoneCallback = (IOnDoneCallback) this.receiver;
                RemoteUtils.d(onDoneCallback, (String) this.argument, (RemoteUtils.HostCall) this.extra);
                return;
            case 13:
                CarLoad carLoad = (CarLoad) this.receiver;
                CarLoad.runLoadOut(carLoad, (LoadOut) this.argument, (Runnable) this.extra);
                return;
            case 14:
                SurfaceRequestHandler requestHandler = (SurfaceRequestHandler) this.receiver;
                SurfaceRequestInfo request = (SurfaceRequestInfo) this.argument;
                InputTimebase inputTimebase = (InputTimebase) this.extra;
                // If the request's service future has already completed, no session is created and
                // control drops to the warning at the end of this branch.
                if (!request.serviceState.future.isDone()) {
                    EncoderSession currentSession = requestHandler.recorder.videoEncoderSession;
                    // The state ordinal decides reuse: 1 or 3 may reuse the current session, 0, 2
                    // and 4 always lead to a new one, and any other ordinal throws.
                    int ordinal = ((EncoderSessionState) currentSession.state).ordinal();
                    // In states 1 and 3 the request may already be served by the current session.
                    boolean alreadyConfigured = false;
                    if (ordinal == 1 || ordinal == 3) {
                        // Reuse needs the very same request object and no persistent recording in
                        // progress. For example, ordinal 3, the same request and no persistent
                        // recording give true and take the warning path.
                        alreadyConfigured = (SurfaceRequestInfo) currentSession.surfaceRequest == request && !requestHandler.recorder.isPersistentRecordingInProgress();
                    } else if (ordinal != 0 && ordinal != 2 && ordinal != 4) {
                        throw new IllegalStateException("State " + (EncoderSessionState) currentSession.state + " is not handled");
                    }
                    if (!alreadyConfigured) {
                        final VideoRecorder recorder = requestHandler.recorder;
                        // The new session gets the recorder's encoder factory, sequential executor
                        // and I/O executor. It becomes current only after configuration has been
                        // started below.
                        EncoderSession newSession = new EncoderSession(recorder.encoderFactory, recorder.sequentialExecutor, recorder.ioExecutor);
                        MediaSpecification mediaSpec = (MediaSpecification) VideoRecorder.getValue(recorder.mediaSpec);
                        DynamicRange dynamicRange3 = request.dynamicRange;
                        // The MIME type and an optional compatible profile are resolved from the
                        // dynamic range, the media spec and the recorder's video capabilities.
                        MimeInfo mimeInfo = VideoConfigResolver.resolveMimeInfo(dynamicRange3, mediaSpec, recorder.videoCapabilities);
                        VideoSpecification videoSpec = mediaSpec.videoSpec;
                        Size resolution = request.resolution;
                        Range range = request.frameRateRange;
                        Intrinsics.checkNotNull(inputTimebase, "inputTimebase");
                        Intrinsics.checkNotNull(videoSpec, "videoSpec");
                        Intrinsics.checkNotNull(resolution, "surfaceSize");
                        Intrinsics.checkNotNull(range, "expectedFrameRateRange");
                        VideoProfile profile = mimeInfo.compatibleProfile;
                        // With a compatible profile the profile-based supplier builds the config;
                        // otherwise the default supplier builds it from the same timebase, spec,
                        // surface size, dynamic range and frame-rate range.
                        EncoderConfig encoderConfig = (EncoderConfig) (profile != null ? new ProfileEncoderConfigSupplier(mimeInfo.mimeType, inputTimebase, videoSpec, resolution, profile, dynamicRange3, range) : new DefaultEncoderConfigSupplier(mimeInfo.mimeType, inputTimebase, videoSpec, resolution, dynamicRange3, range)).get();
                        boolean isOverrideVideoEncodingDataSpaceEnabled = recorder.dataSpaceOverrideEnabled;
                        // The data-space override applies only when three conditions hold
                        // together: the config left the data space UNSPECIFIED, the recorder has
                        // overriding enabled, and the device quirk is present.
                        if (Intrinsics.areEqual(encoderConfig.dataSpace, EncoderDataSpace.UNSPECIFIED)) {
                            MediaCodecDefaultDataSpaceQuirk quirk = DeviceQuirks.get(MediaCodecDefaultDataSpaceQuirk.class);
                            if (isOverrideVideoEncodingDataSpaceEnabled && quirk != null) {
                                EncoderDataSpace fallback = EncoderDataSpace.FALLBACK;
                                // The builder copies each field of the resolved config, so the
                                // rebuilt config differs only in data space; the later FALLBACK
                                // assignment replaces the copied value.
                                EncoderConfigBuilder builder = new EncoderConfigBuilder();
                                builder.mimeType = encoderConfig.mimeType;
                                builder.profile = encoderConfig.profile;
                                builder.inputTimebase = encoderConfig.inputTimebase;
                                builder.resolution = encoderConfig.resolution;
                                builder.colorFormat = encoderConfig.colorFormat;
                                builder.dataSpace = encoderConfig.dataSpace;
                                builder.frameRate = encoderConfig.frameRate;
                                builder.captureFrameRate = encoderConfig.captureFrameRate;
                                builder.keyFrameInterval = encoderConfig.keyFrameInterval;
                                builder.bitrate = encoderConfig.bitrate;
                                builder.dataSpace = fallback;
                                encoderConfig = builder.build();
                            }
                        }
                        // The recorder keeps the final config, whether or not it carries the
                        // fallback data space.
                        recorder.videoEncoderConfig = encoderConfig;
                        ListenableFuture configured;
                        // configure() is accepted only in state ordinal 0; in any other state it
                        // returns an already-failed future instead of throwing.
                        if (((EncoderSessionState) newSession.state).ordinal() != 0) {
                            IllegalStateException error = new IllegalStateException("configure() shouldn't be called in " + (EncoderSessionState) newSession.state);
                            configured = new ImmediateFailedResult(1, error);
                        } else {
                            // The state moves to INITIALIZING and the request is bound to the
                            // session before the ready, released and configure futures are built.
                            newSession.state = EncoderSessionState.INITIALIZING;
                            newSession.surfaceRequest = request;
                            Logger.debug("VideoEncoderSession", "Create VideoEncoderSession: " + newSession);
                            newSession.readyFuture = FutureAdapter.getFuture(new SessionFutureTask(newSession, 0));
                            newSession.releasedFuture = FutureAdapter.getFuture(new SessionFutureTask(newSession, 1));
                            CompleterFuture configureFuture = FutureAdapter.getFuture(new SessionConfigureTask(newSession, request, encoderConfig, 6));
                            // The session's own callback runs on its callback executor once
                            // configuration settles.
                            FutureCallbacks.addCallback(configureFuture, new SessionCallback(25, newSession), (Executor) newSession.callbackExecutor);
                            // Callers receive a wrapper through which the underlying configure
                            // future cannot be cancelled.
                            configured = FutureCallbacks.nonCancellable(configureFuture);
                        }
                        VideoRecorder recorder2 = requestHandler.recorder;
                        // The new session becomes the recorder's current session before its
                        // configure result arrives, so later requests are compared against it.
                        recorder2.videoEncoderSession = newSession;
                        // The configure outcome is delivered to the recorder callback on the
                        // recorder's sequential executor.
                        FutureCallbacks.addCallback(configured, new RecorderCallback(24, requestHandler, newSession), recorder2.sequentialExecutor);
                        return;
                    }
                }
                // Reached in two cases: when the request was already serviced, and when the
                // current session already serves it.
                Logger.warn("Recorder", "Ignore the SurfaceRequest " + request + " isServiced: " + request.serviceState.future.isDone() + " VideoEncoderSession: " + requestHandler.recorder.videoEncoderSession + " has been configured with a persistent in-progress recording.");
                return;
            case 15:
                AtomicBoolean cancelled = (AtomicBoolean) this.receiver;
                SurfaceUpdateTracker tracker = (MainSurfaceUpdateTracker) this.argument;
                SurfaceEntry surface = (SurfaceEntry) this.extra;
                // When called off the main thread, this check fails before the flag or any
                // collection is touched.
                StateChecks.checkState("Surface update cancellation should only occur on main thread.", Threads.isMainThread());
                // The cancelled flag is raised first, and then the surface is removed from both
                // the owner's list and the pending set.
                cancelled.set(true);
                ((ArrayList) tracker.owner.surfaces).remove(surface);
                tracker.pendingSurfaces.remove(surface);
                return;
            case 16:
                QueueUpdateTask queueUpdate = (QueueUpdateTask) this.receiver;
                PeriodSource periodSource = (PeriodSource) this.argument;
                MediaPeriodKey readingPeriod = (MediaPeriodKey) this.extra;
                PlaybackAnalytics playbackAnalytics = queueUpdate.analytics;
                List periods = periodSource.getPeriods();
                PeriodQueueTracker tracker2 = playbackAnalytics.queueTracker;
                PlayerHandle player = playbackAnalytics.player;
                // These getClass() calls act as null checks and throw NullPointerException for a
                // null player or tracker.
                player.getClass();
                tracker2.getClass();
                // The queue becomes an immutable snapshot. An empty list still replaces the old
                // queue but leaves the playing and reading periods unchanged.
                tracker2.queue = ImmutableList.copyOf(periods);
                if (!periods.isEmpty()) {
                    // The first period is treated as playing; the reading period then comes from
                    // extra and must not be null.
                    tracker2.playingPeriod = (MediaPeriodKey) periods.get(0);
                    readingPeriod.getClass();
                    tracker2.readingPeriod = readingPeriod;
                }
                // The current period is resolved only when none is recorded yet; an existing value
                // is kept.
                if ((MediaPeriodKey) tracker2.currentPeriod == null) {
                    tracker2.currentPeriod = PeriodQueueTracker.resolveCurrentPeriod(player, (ImmutableList) tracker2.queue, (MediaPeriodKey) tracker2.playingPeriod, (PeriodDetails) tracker2.period);
                }
                // Last, the tracker is refreshed against the player's current timeline.
                tracker2.update(((PlaybackPlayer) player).getCurrentTimeline());
                return;
            case 17:
                AudioInput audioInput = (AudioInput) this.receiver;
                Executor executor = (Executor) this.argument;
                RecordingCallback recordingCallback = (RecordingCallback) this.extra;
                // Registration is stored only at ordinal 0. Ordinals 1 and 2 raise an
                // AssertionError, and any higher ordinal ignores the call without storing
                // anything.
                int ordinal2 = audioInput.state.ordinal();
                if (ordinal2 == 0) {
                    audioInput.callbackExecutor = executor;
                    audioInput.recordingCallback = recordingCallback;
                    return;
                } else if (ordinal2 == 1 || ordinal2 == 2) {
                    throw new AssertionError("The audio recording callback must be registered before the audio source is started.");
                } else {
                    return;
                }
            case 18:
                AudioStreamWrapper streamWrapper = (AudioStreamWrapper) this.receiver;
                StreamCallback streamCallback = (StreamCallback) this.argument;
                OrderedExecutor orderedExecutor = (OrderedExecutor) this.extra;
                AudioStreamImpl stream = streamWrapper.stream;
                // The callback may be set only while the stream is neither started nor released;
                // either violation throws before any field changes.
                StateChecks.checkState("AudioStream can not be started when setCallback.", !stream.started.get());
                stream.checkNotReleased();
                stream.callback = streamCallback;
                stream.callbackExecutor = orderedExecutor;
                // Recording-callback registration is done only on API 29 and above; on lower
                // versions only the callback and executor are stored.
                if (Build.VERSION.SDK_INT >= 29) {
                    AudioRecordingMonitor monitor = stream.recordingMonitor;
                    if (monitor != null) {
                        // An existing monitor is unregistered first, so it is never registered
                        // twice. A monitor is created only if none exists, and that one object is
                        // then registered with the new executor.
                        AudioRecordApi29.unregisterAudioRecordingCallback(stream.audioRecord, monitor);
                    }
                    if (stream.recordingMonitor == null) {
                        stream.recordingMonitor = new AudioRecordingMonitor(stream);
                    }
                    AudioRecordApi29.registerAudioRecordingCallback(stream.audioRecord, orderedExecutor, stream.recordingMonitor);
                    return;
                }
                return;
            case 19:
                ChannelBridge channelBridge = (ChannelBridge) this.receiver;
                String str2 = (String) this.argument;
                Object obj = this.extra;
                ReplyChannel channel = channelBridge.channel;
                // With no channel attached, the message is dropped silently; when a channel
                // exists, send() is called with a null reply argument.
                if (channel != null) {
                    channel.send(str2, obj, null);
                    return;
                }
                return;
            case 20:
                AudioTrack audioTrack = (AudioTrack) this.receiver;
                Handler handler2 = (Handler) this.argument;
                ReleaseListener releaseListener = (ReleaseListener) this.extra;
                try {
                    // Flush runs before release, and the finally block runs even if either call
                    // throws.
                    audioTrack.flush();
                    audioTrack.release();
                    return;
                } finally {
                    // The release listener is posted only while the handler's looper thread is
                    // still alive.
                    if (handler2.getLooper().getThread().isAlive()) {
                        handler2.post(new ReleaseNotifier(0, releaseListener));
                    }
                    synchronized (AudioTrackReleaser.releaseLock) {
                        // The shared count is decremented under the shared lock. For example, with
                        // two pending releases it goes from 2 to 1 here and the executor is kept;
                        // the next completion takes it to 0.
                        int i = AudioTrackReleaser.pendingReleaseCount - 1;
                        AudioTrackReleaser.pendingReleaseCount = i;
                        // The last pending release shuts down the shared release executor and
                        // clears the static reference to it.
                        if (i == 0) {
                            ExecutorService executorService = AudioTrackReleaser.releaseExecutor;
                            executorService.getClass();
                            executorService.shutdown();
                            AudioTrackReleaser.releaseExecutor = null;
                        }
                    }
                }
            case 21:
                EncoderListener encoderListener = (EncoderListener) this.receiver;
                String str3 = (String) this.argument;
                Throwable th3 = (Throwable) this.extra;
                // The message and cause are wrapped in a single EncoderError and delivered on the
                // thread running this task.
                encoderListener.onEncodeError(new EncoderError(str3, th3));
                return;
            case 22:
                MediaEncoder mediaEncoder = (MediaEncoder) this.receiver;
                ArrayList input = (ArrayList) this.argument;
                Runnable stop = (Runnable) this.extra;
                // An encoder in ERROR skips the codec stop/flush step but still runs the stop
                // callback and the state handling below.
                if (mediaEncoder.state != EncoderState.ERROR) {
                    if (!input.isEmpty()) {
                        Logger.debug(mediaEncoder.tag, "encoded data and input buffers are returned");
                    }
                    // With surface input the codec is kept (flushed or stopped) unless alwaysStop
                    // is set or the device quirk is present; those cases, and any non-surface
                    // input, fall to a plain stop().
                    if ((mediaEncoder.encoderInput instanceof SurfaceInput) && !mediaEncoder.alwaysStop && DeviceQuirks.get(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk.class) == null) {
                        if (mediaEncoder.stopOnReuse) {
                            Logger.debug(mediaEncoder.tag, "mMediaCodec.stop()");
                            mediaEncoder.mediaCodec.stop();
                        } else {
                            Logger.debug(mediaEncoder.tag, "mMediaCodec.flush()");
                            mediaEncoder.mediaCodec.flush();
                        }
                        // codecKept records that the codec was kept, and the later reset() is
                        // skipped because of it.
                        mediaEncoder.codecKept = true;
                    } else {
                        Logger.debug(mediaEncoder.tag, "mMediaCodec.stop()");
                        mediaEncoder.mediaCodec.stop();
                    }
                }
                // The state is read after the stop callback, so any change the callback makes
                // decides what follows.
                stop.run();
                EncoderState encoderState = mediaEncoder.state;
                // PENDING_RELEASE releases the encoder and never reaches CONFIGURED.
                if (encoderState == EncoderState.PENDING_RELEASE) {
                    mediaEncoder.release();
                    return;
                }
                if (!mediaEncoder.codecKept) {
                    mediaEncoder.reset();
                }
                mediaEncoder.setState(EncoderState.CONFIGURED);
                // A start requested while stopping is carried out now. For example,
                // PENDING_START_PAUSED leads to CONFIGURED, then start(), then pause().
                if (encoderState == EncoderState.PENDING_START || encoderState == EncoderState.PENDING_START_PAUSED) {
                    mediaEncoder.start();
                    if (encoderState == EncoderState.PENDING_START_PAUSED) {
                        mediaEncoder.pause();
                        return;
                    }
                    return;
                }
                return;
            case 23:
                ObserverRegistry registry = (ObserverRegistry) this.receiver;
                ValueObserver valueObserver = (ValueObserver) this.argument;
                Executor executor2 = (Executor) this.extra;
                Map observers = registry.observers;
                // Both operands are null-checked through getClass() before insertion.
                valueObserver.getClass();
                executor2.getClass();
                // Map.put replaces the stored executor if this observer was already registered.
                observers.put(valueObserver, executor2);
                ObservedValue currentValue = registry.currentValue;
                // The new observer immediately receives the current value on its own executor,
                // without waiting for the next change.
                executor2.execute(new ObserverNotifier(7, valueObserver, currentValue));
                return;
            case 24:
                ErrorRelay errorRelay = (ErrorRelay) this.receiver;
                Executor listenerExecutor = (Executor) this.argument;
                EncoderListener callback = (EncoderListener) this.extra;
                MediaEncoder relayEncoder = errorRelay.encoder;
                // Nothing is posted once the encoder is in ERROR.
                if (relayEncoder.state != EncoderState.ERROR) {
                    try {
                        callback.getClass();
                        listenerExecutor.execute(new EncoderListenerTask(callback, 1));
                        return;
                    } catch (RejectedExecutionException e3) {
                        Logger.error(relayEncoder.tag, "Unable to post to the supplied executor.", e3);
                        return;
                    }
                }
                return;
            case 25:
                TransportSource transportSource = (TransportSource) this.argument;
                TransportState state = (TransportState) this.extra;
                SessionController controller = (SessionController) this.receiver;
                TransportManager manager = controller.manager;
                // The state operand must be a FailedState, and its cause is passed to the close.
                Throwable cause = ((FailedState) state).cause;
                manager.getClass();
                Intrinsics.checkNotNull(transportSource, "source");
                Intrinsics.checkNotNull(cause, "cause");
                TransportEntry activeEntry = manager.activeEntry;
                // Only a failure from the active entry's own source closes that entry; failures
                // from other sources are ignored.
                if (activeEntry != null && transportSource == activeEntry.source) {
                    // The active entry is cleared before close() runs, so the manager no longer
                    // holds the failed entry during the close.
                    manager.activeEntry = null;
                    TransportManager.close(manager, activeEntry, false, cause, new FailureTask(20, manager, cause), 2);
                    return;
                }
                return;
            case 26:
                // Cases 26, 27 and 28 forward to static renderer helpers: the first two with a
                // latch and a listener, the third with a buffer and a frame.
                EglRenderer.f((EglRenderer) this.receiver, (CountDownLatch) this.argument, (EglRenderer.FrameListener) this.extra);
                return;
            case 27:
                EglRenderer.b((EglRenderer) this.receiver, (CountDownLatch) this.argument, (EglRenderer.RenderListener) this.extra);
                return;
            case 28:
                VideoFileRenderer.d((VideoFileRenderer) this.receiver, (VideoFrame.I420Buffer) this.argument, (VideoFrame) this.extra);
                return;
            // Any caseId not matched above, including negative values or values above 28, lands
            // here.
            default:
                AnalyticsParser.b((AnalyticsCallback) this.receiver, (String) this.argument, (Bundle) this.extra);
                return;
        }
    }
}

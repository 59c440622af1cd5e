/*
 * Dispatches Flutter method-channel calls and hosts several unrelated platform helper roles in one
 * class. The integer kind and four untyped slots (owner, messenger, state, cache) decide which
 * role an instance plays. Each secondary constructor fixes the kind and stores the objects its
 * role needs in those slots. Each method later casts the slots back to the types it expects, so a
 * method works only on an instance built for its role and otherwise fails with a
 * ClassCastException. In onMethodCall, kind 1 serves settings, volume, vibration, storage and
 * audio-job calls for an activity, while every other kind looks recorders up by recorderId in the
 * map held in cache. The remaining roles register serializers and parsers, collect muxer metadata,
 * build an emoji lookup tree from a flatbuffer, decide whether the torch replaces the flash, and
 * load playback state once under a mutex.
 */
@file:Suppress("UNCHECKED_CAST")

package app.plugin.device

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.hardware.camera2.CaptureResult
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaCodecList
import android.media.MediaFormat
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import android.text.SpannableString
import android.text.style.LocaleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import android.util.Log

import app.audio.DispatchTask
import app.audio.AudioMethodHandler
import cameraplugin.CaptureCallback
import cameraplugin.CaptureCleanup
import cameraplugin.CaptureErrorTask
import cameraplugin.CaptureProxy
import cameraplugin.OutputConfig
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import checks.Preconditions
import compat.PermissionCompat
import compat.RecordConfigParser
import concurrent.Completer
import kotlinx.coroutines.CompletableDeferred
import deferred.ResumeHandle
import devices.CameraDevices
import emoji.EmojiMetadata
import emoji.MetadataNode
import emojilist.MetadataList
import encoding.CopiedEncodedData
import encoding.EncodeException
import encoding.EncodedData
import encoding.EncoderCallback
import executors.TaskExecutor
import frames.DeferredAction
import frames.FrameMetadata
import frames.FrameMetadataProvider
import frames.QueuedAction
import functional.Consumer
import imagecapture.CaptureException
import kotlinx.coroutines.sync.Mutex
import logging.Logger
import messaging.CodecEntry
import io.flutter.plugin.common.MethodChannel.Result as ReplyResult
import metadata.MetadataEntry
import muxer.LocationData
import muxer.MdtaEntry
import muxer.OrientationData
import muxer.TimestampData
import options.DefaultOptions
import options.OptionSet
import permissions.PermissionManager
import pipe.CameraId
import playback.ActiveSourcesCheck
import playback.PlaybackController
import playback.PlaybackState
import quirks.CameraQuirks
import recordconfig.AudioEncoder
import recorder.DisposeAction
import recorder.PermissionCallback
import recorder.QueryAction
import recorder.RecorderWrapper
import recorder.StartAction
import recorder.StopAction
import results.ResultWrapper
import selection.ItemSet
import serialization.Key
import serialization.KeyParser
import serialization.KeySerializer
import serialization.Parameters
import serialization.ParametersParser
import serialization.ParametersSerializer
import serialization.ParserIndex
import serialization.SerializationRegistry
import serialization.SerializerIndex
import torch.TorchFlashPolicy
import trackers.BroadcastTracker
import trackers.NetworkTracker
import trackers.NetworkTrackers
import vibration.VibrationEffects
import videorecord.AudioState
import videorecord.Recorder
import videorecord.RecordingRecord
import zoom.ZoomCalculator

import com.evranix.evranix_drivers.MainActivity

import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.ArrayDeque
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The flag parameter is never read, so the primary constructor only records kind and leaves all
 * four slots null until a secondary constructor fills them. Kind is read only by onMethodCall,
 * where 1 selects the activity branch and any other value selects the recorder branch.
 */
class MultiChannelHandler(
    @JvmField val kind: Int,
    @Suppress("UNUSED_PARAMETER") flag: Boolean,
) : MethodCallHandler, EncoderCallback, TorchFlashPolicy {
    /**
     * First slot. It holds the activity for kind 1, the permission manager for kind 14, the
     * key-serializer map for kind 16, the lock for kind 2 and the orientation for kind 13.
     */
    @JvmField
    var owner: Any? = null

    /**
     * Second slot. It holds the worker pool for kind 1, the binary messenger for kind 14, the
     * key-parser map for kind 16 and the completion signal for kind 2. hasWakeLockPermission also
     * caches its Boolean answer here.
     */
    @JvmField
    var messenger: Any? = null

    /**
     * Third slot. It holds the main-thread handler for kind 1, the app context for kind 14, the
     * parameters-serializer map for kind 16, the emoji lookup root for kind 3 and the MdtaEntry
     * set for kind 13. hasNetworkStatePermission also caches its Boolean answer here.
     */
    @JvmField
    var state: Any? = null

    /**
     * Fourth slot. It holds the recorder map for kind 14, a waiting storage-permission reply for
     * kind 1, the parameters-parser map for kind 16, the lazy quirk flag for kind 17 and the
     * playback controller for kind 2.
     */
    @JvmField
    var cache: Any? = null

    /**
     * Sets up the slots for kinds that need no outside objects. getInstance passes 0, which takes
     * the else branch and leaves only an empty deque in cache.
     */
    constructor(kind: Int) : this(kind, false) {
        when (kind) {
            // Kind 13 gathers muxer metadata through addMetadata. Orientation starts at 0,
            // MdtaEntry values collect in the set in state, and the timestamp is taken from the
            // clock now.
            13 -> {
                owner = OrientationData(0)
                state = HashSet<Any?>()
                // Current time in seconds since the MP4 epoch (1904-01-01).
                val timestamp = System.currentTimeMillis() / 1000L + 2082844800L
                // The same second count is passed for both TimestampData arguments. For example,
                // at 1,000,000,000,000 ms it is 1,000,000,000 + 2,082,844,800 = 3,082,844,800,
                // which is past Int range and so is kept as a Long.
                cache = TimestampData(timestamp, timestamp)
            }
            // The registry constructor uses kind 16 too, but it fills these four maps with copies
            // instead of leaving them empty.
            16 -> {
                owner = HashMap<Any?, Any?>()
                messenger = HashMap<Any?, Any?>()
                state = HashMap<Any?, Any?>()
                cache = HashMap<Any?, Any?>()
            }
            else -> {
                // Any other kind starts with null owner, messenger and state and an empty deque in
                // cache.
                owner = null
                messenger = null
                state = null
                cache = ArrayDeque<Any?>()
            }
        }
    }

    /**
     * Playback role (kind 2). The Mutex and the uncompleted CompletableDeferred let initialize run
     * awaitActiveSources at most once per successful load, while the controller in cache is what
     * gets queried and published to.
     */
    constructor(controller: PlaybackController, sources: List<*>) : this(2, false) {
        cache = controller
        owner = Mutex()
        messenger = CompletableDeferred<Unit>()
        // toList makes a separate list, so the caller adding or removing sources later does not
        // change which branch awaitActiveSources takes.
        val activeSources = sources.toList()

        state = activeSources
    }

    /**
     * The parameter named owner shadows the field, so the channel name needs this.owner, while
     * cache = owner stores the third string argument.
     */
    constructor(channelName: String, value: Array<String>, owner: String, isNullable: CodecEntry) : this(7, false) {
        this.owner = channelName
        messenger = value
        cache = owner
        state = isNullable
    }

    /**
     * Takes any kind with all four slots supplied directly. The argument order starts with cache,
     * not owner.
     */
    constructor(cache: Any?, owner: Any?, messenger: Any?, state: Any?, kind: Int) : this(kind, false) {
        this.cache = cache
        this.owner = owner
        this.messenger = messenger
        this.state = state
    }

    /**
     * Recorder role (kind 14), served by the else branch of onMethodCall. owner supplies the
     * activity for RECORD_AUDIO requests, messenger is handed to each new RecorderWrapper, state
     * is the context, and cache starts as the empty id-to-recorder map.
     */
    constructor(permissionManager: PermissionManager, messenger: BinaryMessenger, appContext: Context) : this(14, false) {
        this.owner = permissionManager
        this.messenger = messenger
        this.state = appContext
        cache = HashMap<Any?, Any?>()
    }

    /**
     * Kind 4 creates four trackers that all share the application context and the given executor.
     * The trailing 0, 1 and 2 are what distinguish the three BroadcastTracker instances.
     */
    constructor(context: Context, taskExecutor: TaskExecutor) : this(4, false) {
        val primaryTracker = BroadcastTracker(context.applicationContext, taskExecutor, 0)
        val secondaryTracker = BroadcastTracker(context.applicationContext, taskExecutor, 1)
        @Suppress("UNUSED_VARIABLE")
        val networkTag = NetworkTrackers.TAG
        val networkTracker = NetworkTracker(context.applicationContext, taskExecutor)
        val storageTracker = BroadcastTracker(context.applicationContext, taskExecutor, 2)
        owner = primaryTracker
        messenger = secondaryTracker
        state = networkTracker
        cache = storageTracker
    }

    /**
     * Activity role (kind 1). appContext and onMethodCall need owner to be an Activity, postResult
     * needs messenger to be the thread pool, and state holds a handler on the main looper.
     */
    constructor(activity: MainActivity) : this(1, false) {
        owner = activity
        // With a fixed pool of two threads, at most two posted channel jobs run at the same time,
        // and further jobs wait in the pool's queue.
        messenger = Executors.newFixedThreadPool(2)
        state = Handler(Looper.getMainLooper())
    }

    /**
     * HashMap(...) copies each registry map, so the check methods add to these copies and never to
     * the registry. The slots are: owner holds key serializers, messenger key parsers, state
     * parameters serializers, and cache parameters parsers.
     */
    constructor(registry: SerializationRegistry) : this(16, false) {
        owner = HashMap(registry.keySerializers)
        messenger = HashMap(registry.keyParsers)
        state = HashMap(registry.parametersSerializers)
        cache = HashMap(registry.parametersParsers)
    }

    /**
     * Kind 3 turns the emoji metadata flatbuffer into a codepoint table in messenger and a lookup
     * tree rooted at the MetadataNode in state. cache keeps the typeface and owner keeps the list.
     */
    constructor(typeface: Typeface, metadataList: MetadataList) : this(3, false) {
        cache = typeface
        owner = metadataList
        state = MetadataNode(1024)
        // Length of the metadata vector stored in field 6 of the flatbuffer table.
        val listOffset = metadataList.fieldOffset(6)
        val listLength: Int
        // A flatbuffer table field holds a relative offset to its vector, and the vector's first
        // int is its element count. A field offset of 0 means the field is absent, and the length
        // is then 0.
        if (listOffset != 0) {
            val vectorPosition = listOffset + metadataList.position
            val dataPosition = (metadataList.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
            listLength = (metadataList.buffer as ByteBuffer).getInt(dataPosition)
        } else {
            listLength = 0
        }
        // Each entry gets two chars, because Character.toChars writes a surrogate pair for a
        // supplementary codepoint. For example, 10 entries give a 20-char array with entry 3 at
        // indices 6 and 7. A codepoint in the Basic Multilingual Plane fills only the first of its
        // two chars.
        messenger = CharArray(listLength * 2)
        // Reads the same vector length a second time for the loop bound, so count always equals
        // listLength.
        val countOffset = metadataList.fieldOffset(6)
        val count: Int
        if (countOffset != 0) {
            val vectorPosition = countOffset + metadataList.position
            val dataPosition = (metadataList.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
            count = (metadataList.buffer as ByteBuffer).getInt(dataPosition)
        } else {
            count = 0
        }
        // Every entry is written into the table and inserted into the tree in index order. A
        // failing precondition stops the loop and leaves the earlier entries already inserted.
        for (index in 0 until count) {
            val metadata = EmojiMetadata(this, index)
            val idItem = metadata.getItem()
            val idOffset = idItem.fieldOffset(4)
            // Field 4 of each item is read as the codepoint. When that field is absent, codepoint
            // 0 is written into the entry's slot.
            Character.toChars(
                if (idOffset != 0) (idItem.buffer as ByteBuffer).getInt(idOffset + idItem.position) else 0,
                messenger as CharArray,
                index * 2,
            )
            // Field 16 is a vector whose length is the number of codepoints in the emoji sequence.
            val lengthItem = metadata.getItem()
            val lengthOffset = lengthItem.fieldOffset(16)
            val codepointsLength: Int
            if (lengthOffset != 0) {
                val vectorPosition = lengthOffset + lengthItem.position
                val dataPosition = (lengthItem.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
                codepointsLength = (lengthItem.buffer as ByteBuffer).getInt(dataPosition)
            } else {
                codepointsLength = 0
            }
            // Only entries with a positive codepoint length get past this check, so a missing or
            // empty sequence never reaches the tree.
            Preconditions.checkArgument("invalid metadata codepoint length", codepointsLength > 0)
            val rootNode = state as MetadataNode
            val nodeItem = metadata.getItem()
            val nodeOffset = nodeItem.fieldOffset(16)
            val nodeLength: Int
            if (nodeOffset != 0) {
                val vectorPosition = nodeOffset + nodeItem.position
                val dataPosition = (nodeItem.buffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
                nodeLength = (nodeItem.buffer as ByteBuffer).getInt(dataPosition)
            } else {
                nodeLength = 0
            }
            // Reads the length a third time from the same field and inserts the entry over
            // positions 0 to length - 1. A 2-codepoint sequence, for example, is inserted over
            // 0..1.
            rootNode.put(metadata, 0, nodeLength - 1)
        }
    }

    constructor(quirks: CameraQuirks, devices: CameraDevices, zoomCalculator: ZoomCalculator) : this(17, false) {
        owner = quirks
        messenger = devices
        state = zoomCalculator
        cache = lazy(DeferredAction(20, this))
    }

    constructor(context: Context?) : this(11, false) {
        owner = context?.applicationContext
        state = DefaultOptions.DEFAULT
        if (context == null) {
            cache = OptionSet.EMPTY
        }
    }

    constructor(
        target: Any?,
        first: Function3<*, *, *, *>,
        second: Function3<*, *, *, *>,
        handle: ResumeHandle,
    ) : this(5, false) {
        owner = target
        messenger = first
        state = second
        cache = handle
    }

    constructor(items: ItemSet, flags: BooleanArray) : this(15, false) {
        owner = items
        messenger = flags
        state = BooleanArray(items.count)
        cache = BooleanArray(items.count)
    }

    fun addMetadata(entry: MetadataEntry) {
        if (entry is OrientationData) {
            owner = entry
        } else if (entry is LocationData) {
            messenger = entry

        } else if (entry is TimestampData)
            cache = entry
        else if (entry is MdtaEntry) {
            (state as HashSet<Any?>).add(entry)
        } else {
            throw IllegalArgumentException("Unsupported metadata")
        }
    }

    /**
     * Without the quirk the answer is false. With it, every path where the answer can't be
     * determined returns true, so the torch workaround is used; false comes back only when the API
     * level is at least 29, frame metadata names an active physical camera, and that camera's
     * ratio is 1 or more.
     */
    override suspend fun shouldUseTorchAsFlash(frameMetadataProvider: FrameMetadataProvider): Boolean {
        // The lazy value is computed on the first read. The log line and the check below both read
        // that same cached Boolean.
        val hasQuirk = cache as Lazy<*>
        Log.d(
            "CXCP",
            "shouldUseTorchAsFlash: hasUwCameraUnderexposedFlashCaptureQuirk = " + (hasQuirk.value as Boolean),
        )
        if (!(hasQuirk.value as Boolean)) {
            return false
        }

        // CaptureResult.LOGICAL_MULTI_CAMERA_ACTIVE_PHYSICAL_ID exists only from API 29, so below
        // that the active camera can't be identified.
        if (Build.VERSION.SDK_INT < 29) {
            Log.w(
                "CXCP",
                "shouldUseTorchAsFlash: API level is too low to know if it's ultra wide camera, defaulting to workaround for safety.",
            )
            return true
        }

        // Suspends until the provider delivers frame metadata. A null result means none was
        // available.
        val frameMetadata = frameMetadataProvider.awaitFrameMetadata() as FrameMetadata?
        if (frameMetadata == null) {
            Log.w(
                "CXCP",
                "shouldUseTorchAsFlash: frameMetadata is null, defaulting to workaround for safety.",
            )
            return true
        }
        // For a logical multi-camera, this result key names the physical camera that took the
        // frame.
        val cameraId =
            frameMetadata.get(
                CaptureResult.LOGICAL_MULTI_CAMERA_ACTIVE_PHYSICAL_ID,
            ) as String?

        if (cameraId == null) {
            Log.w(
                "CXCP",
                "isUltraWideCamera: could not get active physical camera ID to identify if it's ultra wide camera.",
            )
            return true
        }

        // Metadata is looked up for that physical camera, not for the logical camera the session
        // opened.
        val cameraInfo = CameraDevices.getMetadata(messenger as CameraDevices, CameraId(cameraId))
        val intrinsicZoomRatio =
            try {
                // The ratio divides the default view angle by the view angle computed from this
                // camera's focal length and sensor length. For example, 80 / 100 gives 0.8, which
                // counts as ultra wide below.
                val focalLengthMm = (state as ZoomCalculator).getDefaultViewAngle(cameraInfo)
                val diagonalMillimetersSensorSize =
                    try {
                        ZoomCalculator.computeViewAngle(
                            ZoomCalculator.getFocalLength(cameraInfo),
                            ZoomCalculator.getSensorLength(cameraInfo),
                        )
                    } catch (e: Exception) {
                        // Wraps the inner failure, so the outer catch logs one error with the
                        // original cause attached.
                        throw IllegalStateException(
                            "Failed to get a valid view angle",
                            e,
                        )
                    }
                // Float division by zero gives infinity or NaN instead of throwing. An infinite
                // result fails the < 1 test below, and so does NaN.
                focalLengthMm / diagonalMillimetersSensorSize
            } catch (e: Exception) {
                // Any exception while computing the ratio turns into null, and the next check then
                // falls back to the workaround.
                Log.e("CXCP", "Failed to get the intrinsic zoom ratio", e)
                null
            }

        // Reaching this check means the quirk is present, the API level is at least 29, and the
        // active camera is known.
        if (intrinsicZoomRatio == null) {
            Log.w(
                "CXCP",
                "isUltraWideCamera: could not calculate intrinsic zoom ratio.",
            )
            return true
        }

        Log.d(
            "CXCP",
            "isUltraWideCamera: cameraId = $cameraId, intrinsicZoomRatio = $intrinsicZoomRatio",
        )

        // A camera with an intrinsic zoom ratio below 1x is treated as ultra wide.
        return intrinsicZoomRatio < 1f
    }

    /**
     * Reads the same lazy quirk flag: it returns true when the quirk is absent and false when it
     * is present. Like shouldUseTorchAsFlash, it needs cache to be the Lazy set by the kind 17
     * constructor.
     */
    override fun needsTorchFlash(): Boolean {
        return !((cache as Lazy<*>).value as Boolean)
    }

    /**
     * Passes null to the Completer held in owner. Any other object in owner makes this call throw.
     */
    override fun clearPendingCallback() {
        (owner as Completer).set(null)
    }

    /**
     * Routes one encoded audio buffer. cache supplies the Recorder whose muxer and queues are
     * checked, and state supplies the RecordingRecord passed to startMuxer and writeAudio. The
     * input buffer is closed before the AssertionError, on the no-muxer path, and by use on the
     * write path.
     */
    override fun writeAudioData(encodedData: EncodedData) {
        val recorder = state as RecordingRecord
        val recording = cache as Recorder
        // Audio arriving while audio is disabled is treated as a broken rule. The buffer is
        // released first, then an AssertionError (an Error, not an Exception) is thrown.
        if (recording.audioState == AudioState.DISABLED) {
            encodedData.close()
            throw AssertionError(
                "Audio is not enabled but audio encoded data is being produced."
            )
        }

        // Audio data is only written once the muxer has been started.
        if (recording.muxer == null) {
            // The queue receives a CopiedEncodedData wrapper rather than the buffer itself,
            // because that buffer is closed a few lines below.
            if (!recording.stopping) {
                recording.pendingAudio.enqueue(CopiedEncodedData(encodedData))

                // Audio alone never starts the muxer. The muxer starts only once pendingVideo is
                // set; until then, audio keeps piling up in pendingAudio.
                if (recording.pendingVideo != null) {
                    Logger.debug(
                        "Recorder",
                        "Received audio data. Starting muxer...",
                    )
                    // Reached for the first audio buffer after video is pending. Later buffers
                    // find the muxer set and take the write path below.
                    recording.startMuxer(recorder)
                } else {
                    Logger.debug(
                        "Recorder",
                        "Cached audio data while we wait for video " +
                            "keyframe before starting muxer.",
                    )
                }
            } else {
                // While stopping, buffers that arrive before the muxer starts are neither queued
                // nor written.
                Logger.debug(
                    "Recorder",
                    "Drop audio data since recording is stopping.",
                )
            }
            // The muxer has not been started, so the data cannot be written into it.
            encodedData.close()
            // Returning here keeps a closed buffer from reaching the write path below.
            return
        }

        // use closes the buffer even when writeAudio throws.
        encodedData.use { data ->
            recording.writeAudio(data, recorder)
        }
    }

    /**
     * Submits the work to the kind 1 thread pool and returns as soon as it is queued. The reply is
     * handed to DispatchTask together with the action, so this method never answers it.
     */
    fun postResult(result: ReplyResult, action: () -> Any?) {
        val handlerJobExecutor = messenger as ExecutorService
        handlerJobExecutor.execute(DispatchTask(action, this, result, 0))
    }

    /**
     * Builds an accessibility string. owner holds the text, messenger an optional list of
     * attributes, cache an optional URL and state an optional locale tag. The result is null when
     * owner is null.
     */
    fun buildAnnotatedText(): SpannableString? {
        (owner as String?)?.let { text ->
            val spannableString = SpannableString(text)

            (messenger as List<io.flutter.view.AccessibilityBridge.StringAttribute>?)?.forEach { attr ->
                when (attr.type.ordinal) {
                    // Ordinal 0 marks its range for verbatim speech, ordinal 1 applies that
                    // attribute's locale, and any other type adds nothing.
                    0 ->
                        spannableString.setSpan(
                            TtsSpan.Builder<TtsSpan.Builder<*>>(TtsSpan.TYPE_VERBATIM).build(),
                            attr.start,
                            attr.end,
                            0,
                        )
                    // The cast to LocaleStringAttribute relies on ordinal 1 only ever being used
                    // by that subclass.
                    1 -> {
                        val locale = Locale.forLanguageTag((attr as io.flutter.view.AccessibilityBridge.LocaleStringAttribute).locale)
                        spannableString.setSpan(LocaleSpan(locale), attr.start, attr.end, 0)
                    }
                }
            }
            // The URL and the locale span the whole text, 0 to text.length. A null or empty string
            // adds no span.
            if ((cache as String?)?.isNotEmpty() == true) {
                spannableString.setSpan(
                    URLSpan(cache as String?),
                    0,
                    text.length,
                    0,
                )
            }
            if ((state as String?)?.isNotEmpty() == true) {
                val locale = Locale.forLanguageTag(state as String)
                spannableString.setSpan(LocaleSpan(locale), 0, text.length, 0)
            }
            // Spans are applied in list order, then the URL, then the whole-text locale. For
            // example, attributes [verbatim 0..3, locale 4..6] with the URL "u" give three spans.
            return spannableString
        }
            ?: return null
    }

    /**
     * Stores the listener on the Recorder in cache as its audioOutputConfig.
     */
    override fun setListener(listener: OutputConfig) {
        (cache as Recorder).audioOutputConfig = listener
    }

    /**
     * Passes the encode error to the consumer in messenger only while the Recorder's
     * audioErrorCause is null. Otherwise the error is dropped.
     */
    override fun dispatchFrame(
        result: EncodeException,
    ) {
        // Here cache must hold the Recorder and messenger a Consumer.
        val recorder = cache as Recorder
        if (recorder.audioErrorCause == null) {
            val imageProxyConsumer = messenger as Consumer

            imageProxyConsumer.accept(result)
        }
    }

    /**
     * Queues the dispose on the recorder's own executor. It then detaches and clears both channels
     * and removes the map entry at once, without waiting for the dispose task to run.
     */
    fun disposeRecorder(
        recorder: RecorderWrapper,
        id: String,
        result: ResultWrapper,
    ) {
        // Because the entry is removed right away, a later call with the same id gets the
        // not-created error, and "create" makes a new recorder even if this dispose is still
        // queued.
        recorder.executor.execute(DisposeAction(recorder, result))
        recorder.eventChannel?.setStreamHandler(null)
        recorder.eventChannel = null
        recorder.streamChannel?.setStreamHandler(null)
        recorder.streamChannel = null
        (cache as MutableMap<Any?, Any?>).remove(id)
    }

    /**
     * Works out the playback state and publishes it to the controller's states. A non-empty source
     * list suspends on ActiveSourcesCheck run by the controller's runner. An empty or null list
     * calls resolveState with false.
     */
    suspend fun awaitActiveSources() {
        val controller = cache as PlaybackController
        val sources = state as List<Any?>?

        val playbackState: PlaybackState
        // For example, with two sources the runner check is used, and with none the direct resolve
        // is used.
        if (sources != null && sources.isNotEmpty()) {
            playbackState = controller.runner().run(ActiveSourcesCheck(controller, this, null)) as PlaybackState
        } else {
            playbackState = PlaybackController.resolveState(controller, false) as PlaybackState
        }
        (cache as PlaybackController).states.publish(playbackState)
    }

    /**
     * A fresh lookup on every read. It throws unless owner is an Activity, so only kind 1
     * instances can use appContext, openSettings, setAlarmVolume and getVibrator.
     */
    val appContext: Context
        get() {
            val appContext = (owner as Activity).applicationContext
            return appContext
        }

    /**
     * The permission is checked only once and the Boolean is cached in state, so state must be
     * null or a Boolean when this is called. checkCallingOrSelfPermission grants when either the
     * calling process or this app holds the permission.
     */
    fun hasNetworkStatePermission(context: Context): Boolean {
        // null means not checked yet, and a later revocation is not seen once a value is cached.
        if (state == null) {
            state =
                context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) ==
                PackageManager.PERMISSION_GRANTED
        }
        // The debug message is logged on every call that finds the permission missing, but only
        // when the tag is loggable at DEBUG.
        val hasPermission = state as Boolean
        if (!hasPermission) {
            if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                Log.d(
                    "FirebaseMessaging",
                    "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest",
                )
            }
        }

        return hasPermission
    }

    /**
     * Same one-time check as hasNetworkStatePermission, but for WAKE_LOCK, with the answer cached
     * in messenger, which must therefore be null or a Boolean.
     */
    fun hasWakeLockPermission(context: Context): Boolean {
        if (messenger == null) {
            messenger =
                context.checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK) ==
                PackageManager.PERMISSION_GRANTED
        }
        val hasPermission = messenger as Boolean
        if (!hasPermission) {
            if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                Log.d(
                    "FirebaseMessaging",
                    "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest",
                )
            }
        }

        return hasPermission
    }

    /**
     * Chooses the method set by kind. Every handled case returns, so falling out of an inner when
     * always ends in notImplemented. Some cases answer later: postResult tasks, the storage
     * request kept in cache, and the recorder actions.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        when (kind) {
            // Kind 1 reads only owner, messenger and cache. owner must be an Activity, and
            // messenger must be the pool when postResult is used.
            1 -> {
                val activity = owner as Activity
                val method = call.method
                when (method) {
                    "openSettings" -> {
                        // A missing kind becomes an empty string, which matches no case and opens
                        // the app-details screen.
                        val kind = call.argument<String>("kind").orEmpty()
                        val channelId = call.argument<String>("channelId")
                        // Open the pane for the requested kind, falling back to the app-info screen.
                        val packageName = appContext.packageName
                        // For example, "channel" with channelId "alerts" on API 26+ opens that
                        // channel's settings. With no channelId it opens the app's notification
                        // settings, and below API 26 it opens app details.
                        val specific =
                            when (kind) {
                                "dnd" -> Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                                "battery" -> Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                                "exact_alarm" ->
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                        Intent(
                                            Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                                            Uri.parse("package:$packageName"),
                                        )
                                    } else {
                                        buildAppSettingsIntent(packageName)
                                    }
                                "channel" ->
                                    when {
                                        Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> buildAppSettingsIntent(packageName)
                                        channelId.isNullOrEmpty() ->
                                            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                                .putExtra(
                                                    Settings.EXTRA_APP_PACKAGE,
                                                    packageName,
                                                )
                                        else ->
                                            Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                                                .putExtra(
                                                    Settings.EXTRA_APP_PACKAGE,
                                                    packageName,
                                                ).putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
                                    }
                                "sound" -> Intent(Settings.ACTION_SOUND_SETTINGS)
                                "app_notifications" -> {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                            .putExtra(
                                                "android.provider.extra.APP_PACKAGE",
                                                packageName,
                                            )
                                    } else {
                                        buildAppSettingsIntent(packageName)
                                    }
                                }
                                else -> buildAppSettingsIntent(packageName)
                            }
                        // NEW_TASK is added to the chosen intent, and the fallback intent below
                        // adds it too.
                        specific.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // If the specific screen can't start, for example because no activity
                        // handles the action, app details is tried next. The reply is false only
                        // when both starts throw.
                        val ok =
                            try {
                                activity.startActivity(specific)
                                true
                            } catch (t: Throwable) {
                                // Fall back to the app-info screen.
                                try {
                                    activity.startActivity(
                                        buildAppSettingsIntent(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                    )
                                    true
                                } catch (t2: Throwable) {
                                    false
                                }
                            }
                        // The reply is a Boolean saying whether a settings screen was opened, not
                        // whether the user changed anything.
                        result.success(ok)
                        return
                    }
                    "publish" -> {
                        // These seven calls go through postResult, so onMethodCall returns before
                        // the work runs. Each passes a different number to AudioMethodHandler or
                        // DeferredAction.
                        postResult(result, AudioMethodHandler(this, call, 3))
                        return
                    }
                    "unpublish" -> {
                        postResult(result, AudioMethodHandler(this, call, 4))
                        return
                    }
                    "health" -> {
                        postResult(result, DeferredAction(3, this))
                        return
                    }
                    "decodeRange" -> {
                        postResult(result, AudioMethodHandler(this, call, 2))
                        return
                    }
                    "analyze" -> {
                        postResult(result, AudioMethodHandler(this, call, 1))
                        return
                    }
                    "systemTones" -> {
                        postResult(result, AudioMethodHandler(this, call, 0))
                        return
                    }
                    "uriExists" -> {
                        postResult(result, AudioMethodHandler(this, call, 5))
                        return
                    }
                    "requestLegacyStorage" -> {
                        // Storage permission only has to be requested below Android 10.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                            activity.checkSelfPermission(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            // Deny and finish any existing request.
                            (cache as ReplyResult?)?.success(false)
                            // Only one storage reply is kept at a time. The previous one was just
                            // answered false, and this one stays in cache after
                            // requestPermissions. Nothing in this method answers it again.
                            cache = result as ReplyResult
                            activity.requestPermissions(
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                4721,
                            )
                            return
                        }
                        // On API 29+ or when permission is already granted, the reply is true
                        // immediately.
                        result.success(true)
                        return
                    }
                    "setAlarmVolume" -> {
                        // A missing fraction means full volume, and values outside 0..1 are
                        // clamped.
                        val fraction = call.argument<Number>("fraction")?.toDouble() ?: 1.0

                        // Any exception inside the block, including a refused volume change, turns
                        // into a null reply.
                        val volume = runCatching {
                            val am = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                            val maxVol = am.getStreamMaxVolume(AudioManager.STREAM_ALARM)
                            // For example, fraction 0.5 with a maximum of 7 gives round(3.5) = 4.
                            // Fraction 0 gives 0, which is then raised to 1.
                            val target = Math.round(maxVol * fraction.coerceIn(0.0, 1.0)).toInt()
                            // The floor of 1 means this call never silences the alarm stream. If
                            // the maximum were 0, coerceIn(1, 0) would throw, and the reply would
                            // be null.
                            am.setStreamVolume(
                                AudioManager.STREAM_ALARM,
                                target.coerceIn(1, maxVol),
                                0,
                            )
                            am.getStreamVolume(AudioManager.STREAM_ALARM)
                        }.getOrNull()

                        // Replies with the volume read back after setting, which can differ from
                        // the target.
                        result.success(volume)
                        return
                    }
                    "vibrate" -> {
                        // A missing pattern acts as empty. The values are durations in
                        // milliseconds.
                        val pattern = call.argument<List<Any?>>("pattern") ?: emptyList()

                        val v = getVibrator()

                        // Nothing vibrates for an empty pattern, when there is no vibrator, or
                        // when the lookup failed. The reply is null in every case.
                        if (v != null && pattern.isNotEmpty() && v.hasVibrator()) {
                            // Each element must be a Number. For example, [0, 200, 100, 200]
                            // becomes a LongArray of the same four durations.
                            val millis = LongArray(pattern.size) { (pattern[it] as Number).toLong() }
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    v.vibrate(VibrationEffects.waveform(millis))
                                } else {
                                    @Suppress("DEPRECATION")
                                    v.vibrate(millis, -1)
                                }
                            } catch (t: Throwable) {
                            }
                        }

                        // Failures inside the vibrate call are discarded, so the caller gets the
                        // same null reply whether or not the device vibrated.
                        result.success(null)
                        return
                    }
                    "cancelVibration" -> {
                        // getVibrator returns null when the lookup fails, and then cancel is
                        // skipped.
                        getVibrator()?.cancel()
                        result.success(null)
                        return
                    }
                }
                // Only methods missing from the when above reach this line, because every handled
                // case returns first.
                result.notImplemented()
                return
            }
            else -> {
                // Recorder branch: cache must be the id-to-recorder map and state the Context.
                val recorders = cache as HashMap<String, RecorderWrapper>
                val context = state as Context
                val method = call.method
                val recorderId = call.argument<String>("recorderId")
                // Every method in this branch needs a non-empty recorderId, including
                // listInputDevices, hasPermission and isEncoderSupported, which never use it.
                if (recorderId.isNullOrEmpty()) {
                    result.error("record", "Call missing mandatory parameter recorderId.", null)
                    return
                }

                when (method) {
                    "listInputDevices" -> {
                        val audioManager =
                            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

                        // Input devices, excluding telephony, remote submix and echo reference sources.
                        val devices =
                            audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS).filter {
                                it.isSource &&
                                    it.type != AudioDeviceInfo.TYPE_TELEPHONY &&
                                    it.type != AudioDeviceInfo.TYPE_REMOTE_SUBMIX &&
                                    it.type != AudioDeviceInfo.TYPE_ECHO_REFERENCE
                            }

                        // Each device becomes a map of its id as a string, its product name, a
                        // type label and a list of sample rates.
                        val devicesInfo =
                            devices.map { info ->
                                mapOf(
                                    "id" to info.id.toString(),
                                    "label" to info.productName,
                                    "type" to
                                        when (info.type) {
                                            // Device types are matched by their numeric values,
                                            // and any unlisted type is labelled unknown. For
                                            // example, a device of type 7 is reported as
                                            // bluetoothSco and one of type 4 as unknown.
                                            3 -> "wiredHeadset"
                                            15 -> "builtIn"
                                            5, 6, 19 -> "lineIn"
                                            11, 12, 22 -> "usb"
                                            26, 27, 30 -> "bluetoothLe"
                                            9, 10, 29 -> "hdmi"
                                            7 -> "bluetoothSco"
                                            8 -> "bluetoothA2dp"
                                            else -> "unknown"
                                        },
                                    "sampleRates" to info.sampleRates.toList(),
                                )
                            }

                        result.success(devicesInfo)
                        return
                    }
                    "hasPermission" -> {
                        // request defaults to true. When it is false, the current status is
                        // returned without prompting.
                        val request = call.argument<Boolean>("request") ?: true

                        val permissionManager = owner as PermissionManager
                        val reply = result as ReplyResult

                        val pendingResultHandler = PermissionCallback(reply)

                        val activity = permissionManager.activity
                        // With no attached activity, the answer is false and permission is never
                        // checked.
                        if (activity == null) {
                            reply.success(false)
                            return
                        }

                        val hasPermission =
                            PermissionCompat.checkSelfPermission(
                                activity,
                                Manifest.permission.RECORD_AUDIO,
                            ) == PackageManager.PERMISSION_GRANTED

                        // The reply is parked in permissionManager.pendingCallback instead of
                        // being answered here. A second request before the first result replaces
                        // the earlier callback.
                        if (!hasPermission && request) {
                            permissionManager.pendingCallback = pendingResultHandler

                            PermissionCompat.requestPermissions(
                                permissionManager.activity!!,
                                arrayOf(Manifest.permission.RECORD_AUDIO),
                                1001,
                            )
                            return
                        }

                        reply.success(hasPermission)
                        return
                    }
                    "isEncoderSupported" -> {
                        val encoder = call.argument<String>("encoder")

                        // All three AAC variants share the AAC MIME type, and WAV and 16-bit PCM
                        // both map to raw audio. An unrecognized encoder name replies false.
                        val mime =
                            when (encoder) {
                                AudioEncoder.AacLc.value,
                                AudioEncoder.AacEld.value,
                                AudioEncoder.AacHe.value -> "audio/mp4a-latm"
                                AudioEncoder.AmrNb.value -> "audio/3gpp"
                                AudioEncoder.AmrWb.value -> "audio/amr-wb"
                                AudioEncoder.Wav.value,
                                AudioEncoder.Pcm16bits.value -> "audio/raw"
                                AudioEncoder.Opus.value -> "audio/opus"
                                AudioEncoder.Flac.value -> "audio/flac"
                                else -> null
                            }
                        // Return early for unsupported encoders.
                        if (mime == null) {
                            result.success(false)
                            return
                        }

                        // Linear PCM doesn't need capabilities check.
                        if (mime != MediaFormat.MIMETYPE_AUDIO_RAW) {
                            // REGULAR_CODECS lists the codecs meant for normal use. A match needs
                            // an encoder whose supported types include the MIME type, compared
                            // without regard to case.
                            val encoders = MediaCodecList(MediaCodecList.REGULAR_CODECS)

                            val encoderSupported =
                                encoders.codecInfos.any {
                                    it.isEncoder &&
                                        it.supportedTypes.any { type ->
                                            type.equals(mime, ignoreCase = true)
                                        }
                                }

                            result.success(encoderSupported)

                            return
                        }

                        result.success(true)
                        return
                    }
                }

                // "create" is handled before the lookup because the recorder doesn't exist yet.
                if (method == "create") {
                    // Creating an id that already exists succeeds without replacing or resetting
                    // the existing recorder.
                    if (recorders.containsKey(recorderId)) {
                        result.success(null)
                        return
                    }
                    // A constructor failure is reported as a "record" error carrying the exception
                    // message, and nothing is added to the map.
                    try {
                        val messenger2 =
                            RecorderWrapper(context, recorderId, messenger as BinaryMessenger)

                        recorders[recorderId] = messenger2
                        result.success(null)
                    } catch (e: Exception) {
                        result.error("record", "Cannot create recorder.", e.message)
                    }
                    return
                }

                // All other methods are executed on the corresponding recorder.
                val messenger3 = recorders[recorderId]
                if (messenger3 == null) {
                    result.error(
                        "record",
                        "Recorder has not yet been created or " +
                            "has already been disposed.",
                        null,
                    )
                    return
                }

                // Each remaining call is queued on or run through this recorder, not the handler's
                // thread, and gets the same ResultWrapper built with 2 around the raw reply.
                val r = messenger3.executor
                val reply = result as ReplyResult
                val wrapped = ResultWrapper(2, reply)
                when (method) {
                    "start" -> {
                        // start parses the config from the call arguments and context, then queues
                        // StartAction with 0, where startStream uses 1.
                        val config = RecordConfigParser.parse(call, context)
                        r.execute(StartAction(messenger3, config, wrapped, 0))
                        return
                    }
                    "stop" -> {
                        // stop and cancel differ only in the StopAction flag, 0 or 1. Both are
                        // wrapped in QueuedAction and go on the same executor as start.
                        r.execute(
                            QueuedAction(StopAction(messenger3, 0), wrapped, messenger3, 15),
                        )
                        return
                    }
                    "cancel" -> {
                        r.execute(
                            QueuedAction(StopAction(messenger3, 1), wrapped, messenger3, 15),
                        )
                        return
                    }
                    "getAmplitude" -> {
                        // Queries, pause and resume go through runQuery with a QueryAction number
                        // instead of submitting to the executor here.
                        messenger3.runQuery(
                            wrapped,
                            QueryAction(messenger3, 3),
                        )
                        return
                    }
                    "isRecording" -> {
                        messenger3.runQuery(
                            wrapped,
                            QueryAction(messenger3, 1),
                        )
                        return
                    }
                    "isPaused" -> {
                        messenger3.runQuery(
                            wrapped,
                            QueryAction(messenger3, 2),
                        )
                        return
                    }
                    "pause" -> {
                        messenger3.runQuery(
                            wrapped,
                            QueryAction(messenger3, 4),
                        )
                        return
                    }
                    "resume" -> {
                        messenger3.runQuery(
                            wrapped,
                            QueryAction(messenger3, 0),
                        )
                        return
                    }
                    "startStream" -> {
                        val config = RecordConfigParser.parse(call, context)
                        // Streaming is refused before anything is queued when the config selects
                        // the legacy recorder. Otherwise it starts a stream (kind 1), not a file.
                        if (config.useLegacy) {
                            wrapped.error(
                                "record",
                                "Cannot stream audio while using the legacy " +
                                    "recorder",
                                null,
                            )
                            return
                        }

                        r.execute(
                            StartAction(messenger3, config, wrapped, 1),
                        )
                        return
                    }
                    "dispose" -> {
                        disposeRecorder(
                            messenger3,
                            recorderId,
                            wrapped,
                        )
                        return
                    }
                }
                // Reached for a valid recorder and an unknown method. The raw reply, not the
                // wrapper, reports notImplemented.
                reply.notImplemented()
                return
            }
        }
    }

    /**
     * Needs state to be the CaptureProxy and messenger the CaptureCallback. The message is posted
     * through the proxy's dispatcher before the callback is finished with the original exception.
     */
    fun onCaptureError(exception: CaptureException) {
        val ppod = state as CaptureProxy
        val message =
            when (exception.errorCode) {
                // For example, code 3 gives the camera-closed message, and any unlisted code gives
                // the generic one.
                1 ->
                    "An error occurred while attempting to save " +
                        "the captured image to a file."
                2 ->
                    "The camera framework failed to fulfill the " +
                        "image capture request."
                3 ->
                    "Image capture failed due to the camera being closed."
                4 ->
                    "The ImageCapture use case was bound to an " +
                        "invalid camera by the Flutter camera plugin. If " +
                        "you see this error, please file an issue if you " +
                        "cannot find one that already exists: " +
                        "https://github.com/flutter/flutter/issues/."
                else ->
                    "An unknown error has occurred while attempting to " +
                        "take a picture. Check the logs for more details."
            }
        ppod.registrar.dispatcher.post(CaptureErrorTask(2, ppod, message))
        // The callback receives the original exception, not the message built above.
        CaptureCleanup.finish(exception, messenger as CaptureCallback)
    }

    /**
     * Registers a key parser in the map in messenger, keyed by the Key class and the parser's
     * objectIdentifier. An equal parser leaves the map unchanged. A different parser under the
     * same key throws GeneralSecurityException and keeps the existing one.
     */
    @Throws(GeneralSecurityException::class)
    fun checkCapability(context: KeyParser) {
        val primitiveClass = Key::class.java
        // Two parsers with the same objectIdentifier build equal keys, which is how a conflict is
        // detected.
        val key = ParserIndex(primitiveClass, context.objectIdentifier)
        val allParsers = messenger as MutableMap<Any, Any>
        if (allParsers.containsKey(key)) {
            val current = allParsers[key] as KeyParser
            // Equality is checked in both directions, so a one-sided equals on either object is
            // not enough to count as a repeat.
            if ((current == context && context == current)) {
                // Ignore re-registration of the exact same parser.
                return
            }
            val errorMessage =
                "Attempt to register non-equal parser for already existing object of type: $key"
            throw GeneralSecurityException(errorMessage)
        }
        allParsers[key] = context
    }

    @Throws(GeneralSecurityException::class)
    fun checkAttachment(serializer: KeySerializer) {
        // Key serializers go in owner, keyed by the serializer's keyClass and then the Key class,
        // the reverse argument order of ParserIndex. The rule is the same as in checkCapability:
        // equal means no change, different means throw.
        val key = SerializerIndex(serializer.keyClass, Key::class.java)
        val allSerializers = owner as MutableMap<Any, Any>
        if (allSerializers.containsKey(key)) {
            val current = allSerializers[key] as KeySerializer?
            if ((current == serializer && serializer == current)) {
                // Ignore re-registration of the exact same serializer.
                return
            }
            throw GeneralSecurityException(
                "Attempt to register non-equal serializer for already existing object of type: $key",
            )
        }
        allSerializers[key] = serializer
    }

    @Throws(GeneralSecurityException::class)
    fun checkMeasurement(context: ParametersParser) {
        // Parameters parsers go in cache, keyed by the Parameters class and the parser's
        // objectIdentifier, with the same equal-or-throw rule.
        val key = ParserIndex(Parameters::class.java, context.objectIdentifier)
        val allKeyParsers = cache as MutableMap<Any, Any>
        if (allKeyParsers.containsKey(key)) {
            val registeredParser = allKeyParsers[key] as ParametersParser
            if ((registeredParser == context && context == registeredParser)) {
                // Ignore re-registration of the exact same parser.
                return
            }
            val errorMessage =
                "Attempt to register non-equal parser for already existing object of type: $key"

            throw GeneralSecurityException(
                errorMessage,
            )
        }
        allKeyParsers[key] = context
    }

    @Throws(GeneralSecurityException::class)
    fun checkSignature(keySerializer: ParametersSerializer) {
        // Parameters serializers go in state, keyed by parametersClass and the Parameters class,
        // with the same equal-or-throw rule.
        val key = SerializerIndex(keySerializer.parametersClass, Parameters::class.java)
        val allKeySerializers = state as MutableMap<Any, Any>
        if (allKeySerializers.containsKey(key)) {
            val current = allKeySerializers[key] as ParametersSerializer?
            if ((current == keySerializer && keySerializer == current)) {
                // Ignore re-registration of the exact same serializer.
                return
            }
            val errorMessage =
                "Attempt to register non-equal serializer for already existing object of type: $key"

            throw GeneralSecurityException(
                errorMessage,
            )
        }
        allKeySerializers[key] = keySerializer
    }

    // Loads the initial state once, guarded by the mutex.
    suspend fun initialize() {
        // Once the deferred has completed, callers return without taking the lock.
        if ((messenger as CompletableDeferred<*>).isCompleted) {
            return
        }
        val actor = owner as Mutex
        // lock suspends the coroutine rather than blocking its thread.
        actor.lock()
        try {
            // Checked again after locking because another caller may have finished while this one
            // waited. Without this check the sources would be loaded twice.
            if ((messenger as CompletableDeferred<*>).isCompleted) {
                return
            }
            // If this throws, the deferred stays incomplete and the next call tries again, and the
            // finally block still releases the lock.
            awaitActiveSources()
            (messenger as CompletableDeferred<Unit>).complete(Unit)
        } finally {
            // Passing null matches the lock() above, which took no owner token.
            actor.unlock(null)
        }
    }

    /**
     * appContext is read inside the try, so a missing or non-Activity owner gives null instead of
     * an exception. API 31+ asks VibratorManager for its default vibrator, and older levels use
     * the vibrator service.
     */
    fun getVibrator(): Vibrator? = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (appContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager)
                .defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            appContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
    } catch (t: Throwable) {
        // Any lookup or cast failure ends here, and the callers treat null as no vibrator.
        null
    }

    /**
     * Holds the shared kind 0 instance plus the app-details intent used as the settings fallback.
     */
    companion object {
        @JvmField
        var sharedInstance: MultiChannelHandler? = null

        /**
         * Synchronized, so two threads that call getInstance at the same time can't both create an
         * instance. The instance is built with kind 0 and holds only an empty deque.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): MultiChannelHandler {
            if (sharedInstance == null) {
                sharedInstance = MultiChannelHandler(0)
            }
            return sharedInstance!!
        }

        /**
         * Builds the app-details settings intent for the package. openSettings uses it for unknown
         * kinds, for old API levels, and when the chosen screen fails to start.
         */
        @JvmStatic
        fun buildAppSettingsIntent(packageName: String): Intent {
            return Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:$packageName"))
        }
    }
}

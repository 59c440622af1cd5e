/*
 * Packages one of two deferred jobs behind a single no-argument function. The constructor chosen
 * fixes taskType, and invoke later switches on it and casts param1, data1 and data2 back to their
 * real types. Task type 0 builds an e0.k_2 result from camera info, a requested encoder profile
 * and an encoder finder, wrapping the camera's profile provider in several layers. Task type 1
 * reacts to an audio focus change, but only while the state still holds the listener captured in
 * the reference. All fields are vals set once in a constructor, so a task runs with the inputs it
 * was built with.
 */
package app.camera.profiles

import android.media.AudioManager
import audio.AudioFocusState
import java.util.ArrayDeque
import java.util.Collections
import java.util.TreeMap
import kotlin.jvm.internal.Ref

class ProfileTask : () -> Any? {

    /**
     * 0 selects the camera-profile branch in invoke; any other value takes the audio-focus branch.
     */
    val taskType: Int
    val param1: Int
    /**
     * Typed as Any so both constructors can share the field; invoke casts it according to
     * taskType.
     */
    val data1: Any
    val data2: Any

    constructor(cameraInfo: N.G_2, encoderProfile: Int, videoEncoderFinder: l0.G_2) {
        taskType = 0
        data1 = cameraInfo
        param1 = encoderProfile
        data2 = videoEncoderFinder
    }

    constructor(audioFocusState: AudioFocusState, listenerRef: Ref.ObjectRef<*>, focusChange: Int) {
        taskType = 1
        data1 = audioFocusState
        param1 = focusChange
        // param1 holds focusChange even though listenerRef comes before it in the argument list.
        data2 = listenerRef
    }

    override fun invoke(): Any? {
        return when (taskType) {
            0 -> {
                val cameraInfo = data1 as N.G_2
                val videoEncoderFinder = data2 as l0.G_2

                // Calculate required video capability.
                val requiredVideoCaptureType = if (param1 == 2) 2 else 1
                var encoderProfilesProvider: N.j0_2 = cameraInfo.T()

                // Only encoder profile 2 gives capture type 2; any other value, such as 0 or 5,
                // gives 1 and takes the else branch, which checks every quality.
                if (requiredVideoCaptureType == 2) {
                    // When cameraInfo.C() is false the provider becomes N.j0_2.a; otherwise the
                    // camera's own provider is used as it is.
                    if (!cameraInfo.C()) {
                        encoderProfilesProvider = N.j0_2.a
                    }
                } else {
                    // LinkedHashMap keeps the qualities in the order they are visited.
                    val validEncoderProfilesMap = LinkedHashMap<e0.f_2, g0.a_2>()
                    @Suppress("UNCHECKED_CAST")
                    val sortedVideoQuality = TreeMap<Any?, e0.f_2>(Q.f_2(false) as Comparator<Any?>)
                    // Iterates over a copy of e0.f_2.m; an entry whose profiles are null or hold
                    // no video profile is skipped and enters neither map.
                    for (item in ArrayList(e0.f_2.m)) {
                        val quality = item as e0.f_2
                        F0.d_2.g(
                            "Currently only support ConstantQuality",
                            quality is e0.f_2
                        )
                        val encoderProfiles =
                            encoderProfilesProvider.b(quality.a(requiredVideoCaptureType))
                        if (encoderProfiles == null) {
                            continue
                        }
                        S3.Y_2.a(
                            "CapabilitiesByQuality",
                            "profiles = $encoderProfiles"
                        )
                        var encoderProfilesHolder: g0.a_2? = null
                        // A holder is built only when video profiles exist; the first video
                        // profile becomes the default, and so does the first audio profile, or
                        // null if there is none.
                        if (!encoderProfiles.d().isEmpty()) {
                            val audioProfiles = encoderProfiles.c()
                            val videoProfiles = encoderProfiles.d()
                            F0.d_2.a("Should contain at least one VideoProfile.", !videoProfiles.isEmpty())
                            val defaultVideoProfile = videoProfiles[0] as N.j_2
                            val defaultAudioProfile =
                                if (!audioProfiles.isEmpty()) audioProfiles[0] as N.h_2 else null
                            // The lists are copied before being made unmodifiable, so later
                            // changes to the provider's lists do not reach the holder.
                            encoderProfilesHolder =
                                g0.a_2(
                                    encoderProfiles.a(),
                                    encoderProfiles.b(),
                                    Collections.unmodifiableList(ArrayList(audioProfiles)),
                                    Collections.unmodifiableList(ArrayList(videoProfiles)),
                                    defaultAudioProfile,
                                    defaultVideoProfile
                                )
                        }
                        if (encoderProfilesHolder == null) {
                            S3.Y_2.k(
                                "CapabilitiesByQuality", "EncoderProfiles of quality $quality has no " +
                                        "video validated profiles."
                            )
                            continue
                        }
                        val videoResolution = encoderProfilesHolder.f
                        // Keys come from videoResolution.a() and are ordered by the comparator
                        // from Q.f_2(false); two qualities with equal keys leave only the later
                        // one here, while validEncoderProfilesMap keeps both.
                        sortedVideoQuality[videoResolution.a()] = quality
                        validEncoderProfilesMap[quality] = encoderProfilesHolder
                    }
                    if (validEncoderProfilesMap.isEmpty()) {
                        S3.Y_2.b(
                            "CapabilitiesByQuality", "No supported EncoderProfiles"
                        )
                    } else {
                        val deque = ArrayDeque(validEncoderProfilesMap.values)
                        deque.peekFirst()
                        deque.peekLast()
                    }
                    // If no quality passed the checks, the provider is rebuilt by o0.a_2 from
                    // e0.f_2.g, e0.f_2.f and e0.f_2.e, together with the encoder finder.
                    if (validEncoderProfilesMap.keys.isEmpty()) {
                        S3.Y_2.k(
                            "EncoderProfilesResolver",
                            "Camera EncoderProfilesProvider doesn't contain any supported Quality."
                        )
                        val fallbackSupportedQualities = listOf(
                            e0.f_2.g, e0.f_2.f, e0.f_2.e
                        )
                        encoderProfilesProvider = o0.a_2(
                            cameraInfo, fallbackSupportedQualities, videoEncoderFinder
                        )
                    }
                    val profileCache = j0.a_2.a
                    // Layers stack in order: o0.b_2 wraps the current provider, g0.b_2 wraps that,
                    // a second g0.b_2 with the finder may be added, and o0.c_2 goes outermost;
                    // profileCache is shared by each layer that takes it.
                    var dynamicRangeProvider = g0.b_2(
                        o0.b_2(
                            encoderProfilesProvider, profileCache, cameraInfo, videoEncoderFinder
                        ), profileCache
                    )

                    // A supported dynamic range with a == 3 and b == 10 adds the encoder finder check.
                    for (supportedRange in cameraInfo.a()) {
                        val dynamicRange = supportedRange as H.H_2
                        // The break stops at the first match, so the finder layer is added at most
                        // once.
                        if (dynamicRange.a == 3 && dynamicRange.b == 10) {
                            dynamicRangeProvider = g0.b_2(dynamicRangeProvider, videoEncoderFinder)
                            break
                        }
                    }

                    encoderProfilesProvider = o0.c_2(
                        dynamicRangeProvider, cameraInfo, profileCache
                    )
                }

                // Both branches end here, so the result always gets the capture type and
                // cameraInfo.a(), whichever provider was chosen.
                e0.k_2(encoderProfilesProvider, requiredVideoCaptureType, cameraInfo.a())
            }

            else -> { // Audio focus change
                val state = data1 as AudioFocusState
                val listenerRef = data2 as Ref.ObjectRef<*>
                val listener = state.focusListener

                val onFocusLoss = state.onFocusLoss
                // Identity comparison: the change is acted on only if the state's listener is
                // still the instance held in listenerRef; a task made for a replaced listener does
                // nothing.
                if (listener === listenerRef.element) {
                    // A focusChange that matches no case, such as AUDIOFOCUS_GAIN_TRANSIENT, runs
                    // nothing.
                    when (param1) {
                        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> onFocusLoss.run()
                        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> onFocusLoss.run()
                        // Only permanent loss calls release before onFocusLoss; both transient
                        // losses run onFocusLoss alone.
                        AudioManager.AUDIOFOCUS_LOSS -> {
                            state.release()
                            onFocusLoss.run()
                        }
                        AudioManager.AUDIOFOCUS_GAIN -> {
                            state.onFocusGain.run() // Focus regained
                        }
                    }
                }
                Unit
            }
        }
    }

}

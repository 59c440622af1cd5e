/*
 * One class serves as many callback kinds. type picks the branch in a, c, reply and l, and
 * captured is cast to whatever that branch expects. The other interface methods ignore type and
 * always forward to captured. A handler built with the wrong type or captured value therefore
 * fails with a ClassCastException when the callback runs, not when it is created. The Flutter
 * message handler turns any exception into an error reply, and the reply callback turns error
 * replies into logs or into error reports.
 */
package com.evranix.evranix_drivers.car

import B.x1_2
import H.P0_2
import N.A0
import N.M0_2
import S.a_2
import S3.H4_2
import V2.m_2
import android.util.Log
import androidx.car.app.model.ItemList
import io.flutter.plugin.common.BasicMessageChannel
import f4.n_2
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import s0.i

/**
 * Shared callback holder: [type] selects which behaviour a callback performs and
 * [captured] holds the value it works on.
 */
class PigeonHandler(@JvmField val type: Int, @JvmField val captured: Any?) :
    ItemList.OnSelectedListener, a_2, p.a_2, P0_2, i, n_2, c1.l_2, d1.u_2, BasicMessageChannel.MessageHandler<Any?>, BasicMessageChannel.Reply<Any?> {

    /**
     * owner is dropped; only type and captured are kept.
     */
    constructor(type: Int, owner: Any?, captured: Any?) : this(type, captured)

    /**
     * Only result is kept and the type is fixed at 18. Since 18 has no branch of its own, a later
     * call to a() falls to the else branch and copies result.a into the state's w field.
     */
    constructor(handle: h1.a_2?, spec: s1.w_2?, result: s1.B_2?, error: IOException?, flag: Boolean) :
        this(18, result)

    /**
     * value is the object acted on and captured is the argument. Types 8 to 13 pass captured, or
     * for 11 a field reached through it, to a method of value, and 16 to 18 write fields of value.
     */
    override fun a(value: Any?) {
        when (type) {
            8 -> {
                val arg = captured as Z0.A_2
                (value as Z0.I_2).C(arg)
            }
            9 -> {
                val arg = captured as Z0.d_2
                (value as Z0.I_2).c(arg)
            }
            10 -> {
                val arg = captured as b1.c_2
                (value as Z0.I_2).e(arg)
            }
            11 -> {
                // Only the nested field q.R is passed on, not the captured object itself.
                val arg = captured as g1.w_2
                (value as Z0.I_2).C(arg.q.R)
            }
            12 -> {
                val arg = captured as Z0.C_2
                (value as Z0.I_2).F(arg)
            }
            13 -> {
                val list = captured as List<*>
                (value as Z0.I_2).y(list)
            }
            16 -> {
                val arg = captured as Z0.F_2
                (value as h1.i).o = arg
            }
            17 -> {
                // The counters are added, not assigned, so each call accumulates. For example, y=3
                // and g=2 give y=5.
                val counters = captured as g1.d_2
                val state = value as h1.i
                state.y += counters.g
                state.z += counters.e
            }
            else -> {
                // This branch is reached by type 18 and by every type not listed above.
                val arg = captured as s1.B_2
                val state = value as h1.i
                state.w = arg.a
            }
        }
    }

    override fun apply(input: Any?): k4.d_2 {
        // The input is forwarded unchanged, and the result is cast to the declared return type.
        return (captured as x1_2).a(input) as k4.d_2
    }

    override fun b(value: H.l_2) {
        (captured as app.camera.profiles.I_2).u = value
    }

    /**
     * Type 19 reads the array from m_2 and calls d; any other type reads it from V2.s_2 and calls
     * e.
     */
    override fun c(time: Long, state: c1.s_2) {
        when (type) {
            19 -> A1.b_2.d(time, state, (captured as m_2).s_3 as Array<A1.L_2>)
            else -> A1.b_2.e(time, state, (captured as V2.s_2).s_3 as Array<A1.L_2>)
        }
    }

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val registrar = captured as h6.c_2
        val args = message as List<Any?>
        // This cast runs outside the try, so a message whose first element is not a Long throws
        // before any reply is sent.
        val identifier = args[0] as Long
        // Any Throwable becomes an error reply, so reply.reply runs exactly once on both paths.
        val wrapped = try {
            // Success always replies with a one-element list holding null.
            registrar.a.c.a(identifier, h6.b_2(registrar))
            listOf(null)
        } catch (e: Throwable) {
            // A u_2 error keeps its own three fields. Any other Throwable becomes its simple class
            // name, its toString text, and a third string built from its cause and stack trace.
            if (e is h6.u_2) {
                listOf(e.q, e.r, e.s)
            } else {
                listOf(
                    e.javaClass.simpleName, e.toString(),
                    com.google.android.gms.internal.mlkit_vision_barcode.b_2.i(
                        "Cause: ", e.cause, ", Stacktrace: ", Log.getStackTraceString(e)
                    )
                )
            }
        }
        // Reached on both paths, so each message that gets past the cast gets exactly one reply.
        reply.reply(wrapped)
    }

    override fun reply(result: Any?) {
        when (type) {
            22 -> {
                // The identifier is read up front only so that it can appear in the log line.
                val identifier = (captured as h6.F_2).q
                if (result is List<*>) {
                    // A one-element list is the success shape and does nothing. A longer list is
                    // read as code, message and details.
                    if (result.size > 1) {
                        val code = result[0] as String
                        val message = result[1] as String
                        val details = result[2] as String?
                        Result.failure<Unit>(h6.u_2(code, message, details))
                        // Both the error-list case and the non-list case end in the same log line.
                        Log.e(
                            "PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference with identifier: $identifier"
                        )
                    }
                } else {
                    // A non-list result, including null, is treated as the channel not being
                    // connected.
                    Result.failure<Unit>(
                        h6.u_2(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.",
                            ""
                        )
                    )
                    Log.e(
                        "PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference with identifier: $identifier"
                    )
                }
            }
            24 -> {
                // Types 24 to 26 cast captured to h6.C_2 and types 27 and up cast it to h6.D_2.
                // Each branch differs only in the channel and type name it reports.
                val callback = (captured as h6.C_2).r
                if (result is List<*>) {
                    if (result.size > 1) {
                        val code = result[0] as String
                        val message = result[1] as String
                        val details = result[2] as String?
                        com.google.android.gms.internal.mlkit_vision_barcode.b_2.s(
                            h6.u_2(code, message, details), "AspectRatioStrategy", callback
                        )
                    }
                } else {
                    // The non-list case passes the channel-error fields separately instead of
                    // building the error here.
                    com.google.android.gms.internal.mlkit_vision_barcode.b_2.u(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_newInstance'.",
                        "", "AspectRatioStrategy", callback
                    )
                }
            }
            25 -> {
                val callback = (captured as h6.C_2).r
                if (result is List<*>) {
                    if (result.size > 1) {
                        val code = result[0] as String
                        val message = result[1] as String
                        val details = result[2] as String?
                        com.google.android.gms.internal.mlkit_vision_barcode.b_2.s(
                            h6.u_2(code, message, details), "Camera", callback
                        )
                    }
                } else {
                    com.google.android.gms.internal.mlkit_vision_barcode.b_2.u(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera.pigeon_newInstance'.",
                        "", "Camera", callback
                    )
                }
            }
            26 -> {
                val callback = (captured as h6.C_2).r
                if (result is List<*>) {
                    if (result.size > 1) {
                        val code = result[0] as String
                        val message = result[1] as String
                        val details = result[2] as String?
                        com.google.android.gms.internal.mlkit_vision_barcode.b_2.s(
                            h6.u_2(code, message, details), "Camera2CameraControl", callback
                        )
                    }
                } else {
                    com.google.android.gms.internal.mlkit_vision_barcode.b_2.u(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraControl.pigeon_newInstance'.",
                        "", "Camera2CameraControl", callback
                    )
                }
            }
            27 -> {
                val callback = (captured as h6.D_2).r
                if (result is List<*>) {
                    if (result.size > 1) {
                        val code = result[0] as String
                        val message = result[1] as String
                        val details = result[2] as String?
                        com.google.android.gms.internal.mlkit_vision_barcode.b_2.s(
                            h6.u_2(code, message, details), "Camera2CameraInfo", callback
                        )
                    }
                } else {
                    com.google.android.gms.internal.mlkit_vision_barcode.b_2.u(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.pigeon_newInstance'.",
                        "", "Camera2CameraInfo", callback
                    )
                }
            }
            28 -> {
                val callback = (captured as h6.D_2).r
                if (result is List<*>) {
                    if (result.size > 1) {
                        val code = result[0] as String
                        val message = result[1] as String
                        val details = result[2] as String?
                        com.google.android.gms.internal.mlkit_vision_barcode.b_2.s(
                            h6.u_2(code, message, details), "CameraCharacteristics", callback
                        )
                    }
                } else {
                    com.google.android.gms.internal.mlkit_vision_barcode.b_2.u(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.pigeon_newInstance'.",
                        "", "CameraCharacteristics", callback
                    )
                }
            }
            else -> {
                // Every type not listed above lands here and is reported as
                // CameraCharacteristicsKey.
                val callback = (captured as h6.D_2).r
                if (result is List<*>) {
                    if (result.size > 1) {
                        val code = result[0] as String
                        val message = result[1] as String
                        val details = result[2] as String?
                        com.google.android.gms.internal.mlkit_vision_barcode.b_2.s(
                            h6.u_2(code, message, details), "CameraCharacteristicsKey", callback
                        )
                    }
                } else {
                    com.google.android.gms.internal.mlkit_vision_barcode.b_2.u(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristicsKey.pigeon_newInstance'.",
                        "", "CameraCharacteristicsKey", callback
                    )
                }
            }
        }
    }

    override fun get(): Any? {
        // The cast makes a captured value of the wrong type fail here instead of in the caller.
        return captured as g1.K_2
    }

    override fun l(completer: s0.h_2): Any? {
        when (type) {
            // The completer's hash is recorded under the key. The shared cancelled flag links the
            // observer and the cancel task. The cancel task is attached before the observer is
            // registered.
            5 -> {
                val output = captured as M0_2
                val hash: Int = completer.hashCode()
                (output.b.v as A0).a.put("androidx.camera.video.VideoCapture.streamUpdate", hash)
                val cancelled = AtomicBoolean(false)
                val observer = app.camera.profiles.O(cancelled, completer, output)
                val cancelTask = app.audio.DispatchTask(cancelled, output, observer, 15)
                val executor = H4_2.a()
                val future = completer.c
                // With no future, nothing runs on cancel, but the observer is still registered.
                if (future != null) {
                    future.a(cancelTask, executor)
                }
                output.b.f(observer)
                // Returns the key plus the hash in hex. For example, hash 255 gives
                // "androidx.camera.video.VideoCapture.streamUpdate[0xff]".
                return String.format(
                    "%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate",
                    Integer.valueOf(completer.hashCode())
                )
            }
            else -> {
                val source = captured as h0.d_2
                // The work runs on the source's executor, so this returns before it finishes.
                source.a.execute(CarDispatchTask(18, source, completer))
                return "AudioSource-release"
            }
        }
    }

    override fun onSelected(index: Int) {
        // Forwards the selected row index unchanged.
        LanguageScreen.onLanguageSelected(captured as LanguageScreen, index)
    }

    override fun apply_2(input: Any?): Any? {
        // Forwards the input and casts the result to Void?.
        return (captured as CompletionCallback).a(input) as Void?
    }
}

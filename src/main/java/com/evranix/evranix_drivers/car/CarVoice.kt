package com.evranix.evranix_drivers.car

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.speech.tts.TextToSpeech
import java.util.Locale

/** Spoken announcements through Android's TextToSpeech, in the car's language. */
object CarVoice {
    private var tts: TextToSpeech? = null
    private var ready = false
    private val pending = ArrayList<Pair<String, Boolean>>()
    private var tone: ToneGenerator? = null

    /** Speak [text]. Automatic announcements ([force] false) follow the voice setting and queue;
     *  what the driver asked for always speaks and cuts in. */
    fun say(ctx: Context, text: String, force: Boolean) {
        if (text.isBlank() || (!force && !CarStore.prefs.voice)) return
        synchronized(this) {
            if (!ready) {
                pending += text to force
                if (tts == null) tts = TextToSpeech(ctx.applicationContext) { status -> onInit(status) }
                return
            }
        }
        speak(text, force)
    }

    private fun onInit(status: Int) {
        val queued: List<Pair<String, Boolean>>
        synchronized(this) {
            ready = status == TextToSpeech.SUCCESS
            if (!ready) tts = null
            queued = ArrayList(pending)
            pending.clear()
        }
        if (ready) for ((t, f) in queued) speak(t, f)
    }

    private fun speak(text: String, force: Boolean) {
        val t = tts ?: return
        t.language = Locale(if (CarRes.arabic()) "ar" else "en")
        t.speak(text, if (force) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD, null, "car-" + text.hashCode())
    }

    /** A short tone before an announcement, when sounds are on. */
    fun chime(ctx: Context) {
        if (!CarStore.prefs.sound) return
        try {
            val g = tone ?: ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80).also { tone = it }
            g.startTone(ToneGenerator.TONE_PROP_ACK, 150)
        } catch (_: Throwable) {
        }
    }

    /** Silence whatever is being said and drop what waits. */
    fun stop() {
        synchronized(this) { pending.clear() }
        try {
            tts?.stop()
        } catch (_: Throwable) {
        }
    }
}

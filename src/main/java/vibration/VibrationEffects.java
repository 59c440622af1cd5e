package vibration;

import android.os.VibrationEffect;

/** A one-shot waveform of alternating off/on durations in milliseconds. */
public final class VibrationEffects {
    private VibrationEffects() {
    }

    public static VibrationEffect waveform(long[] timings) {
        return VibrationEffect.createWaveform(timings, -1);
    }
}

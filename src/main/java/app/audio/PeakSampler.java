/*
 * Reduces decoded 16-bit PCM to a peak envelope. Each call reads the buffer as native-order
 * shorts, takes the largest absolute sample across the channels of each frame, and keeps the
 * running maximum for the current window. When a window of about 20 ms of frames is full, its
 * peak, capped at 0x8000, is appended to the output as two big-endian bytes and the window
 * restarts. Window state, the frame total and the overall maximum live in shared Ref holders, so a
 * window can span several calls and the caller can read the results afterwards. The boolean result
 * tells the caller whether to keep feeding buffers.
 */
package app.audio;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.LongRef;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public final class PeakSampler implements Function3 {
    /**
     * Supplies sampleRate and channelCount, which are read again on every call.
     */
    public final AudioDecoder decoder;
    public final IntRef windowFrames;
    /**
     * Largest absolute sample in the current window; reset to 0 after the window is written.
     */
    public final IntRef windowPeak;
    /**
     * Frames counted so far in the current window; the count carries over between calls.
     */
    public final IntRef framesInWindow;
    /**
     * Frames seen across all calls; the duration limit is computed from this.
     */
    public final LongRef totalFrames;
    /**
     * Highest capped window peak written so far.
     */
    public final IntRef maxPeak;
    public final ByteArrayOutputStream output;

    public PeakSampler(AudioDecoder decoder, IntRef windowFrames, IntRef windowPeak, IntRef framesInWindow, LongRef totalFrames, IntRef maxPeak, ByteArrayOutputStream output) {
        this.decoder = decoder;
        this.windowFrames = windowFrames;
        this.windowPeak = windowPeak;
        this.framesInWindow = framesInWindow;
        this.totalFrames = totalFrames;
        this.maxPeak = maxPeak;
        this.output = output;
    }

    @Override
    public final Object invoke(Object data, Object length, Object timestamp) {
        ByteBuffer buf = (ByteBuffer) data;
        // length is the number of valid bytes; the timestamp is unboxed but otherwise unused.
        int len = (Integer) length;
        ((Long) timestamp).longValue();
        Intrinsics.checkNotNull(buf, "buf");
        AudioDecoder cfg = this.decoder;
        int channels = cfg.channelCount;
        // A channel count below 1 is treated as mono, so the frame division below never divides by
        // zero.
        if (channels < 1) channels = 1;
        
        // One peak value is written for every 20 ms of audio.
        int frameSamples = (int) ((long) cfg.sampleRate * 20 / 1000);
        // For example, 44100 Hz gives 44100*20/1000 = 882 frames per window; rates below 50 Hz
        // compute 0, which is raised to 1.
        if (frameSamples < 1) frameSamples = 1;
        this.windowFrames.element = frameSamples;
        
        ShortBuffer shorts = buf.order(java.nio.ByteOrder.nativeOrder()).asShortBuffer();
        // Only whole frames are counted. For example, 4096 bytes of stereo give 4096/2/2 = 1024
        // frames, and the bytes of a trailing partial frame are ignored.
        int frameCount = len / 2 / channels;
        for (int i = 0; i < frameCount; i++) {
            int max = 0;
            for (int c = 0; c < channels; c++) {
                int s = shorts.get();
                int a = Math.abs((int) s);
                if (a > max) max = a;
            }
            if (max > this.windowPeak.element) this.windowPeak.element = max;
            
            this.framesInWindow.element += 1;
            this.totalFrames.element += 1;
            
            if (this.framesInWindow.element >= this.windowFrames.element) {
                int value = this.windowPeak.element;
                // The absolute value of -32768 is 32768, so the cap keeps each value within
                // 0..0x8000.
                if (value > 0x8000) value = 0x8000;
                if (value > this.maxPeak.element) this.maxPeak.element = value;
                
                // The high byte is written first, then the low byte.
                this.output.write(value >> 8);
                this.output.write(value & 0xFF);
                
                this.framesInWindow.element = 0;
                this.windowPeak.element = 0;
            }
        }
        
        // Keep going only while less than 30 minutes (1,800,000 ms) of audio have been sampled.
        long duration = this.totalFrames.element * 1000L / (cfg.sampleRate < 1 ? 1 : cfg.sampleRate);
        // For example, at 44100 Hz, 79,380,000 frames give exactly 1,800,000 ms, and the result
        // becomes false.
        return duration < 1800000L;
    }
}

/*
 * Opens an audio source with MediaExtractor, selects its first track whose MIME type starts with
 * "audio/", and prepares a MediaCodec decoder for it. When no decoder can be made, it falls back
 * to reading samples straight from the extractor, but only for raw 16-bit PCM. The constructor
 * fills sampleRate, channelCount, durationUs and mimeType from the track format. decode() then
 * pushes each buffer to a callback until the callback returns false or the stream ends. Errors
 * surface as DecodeException with a short code, and a successfully built instance must be released
 * by its caller.
 */
package app.audio;

import kotlin.jvm.functions.Function3;


import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;


import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import java.nio.ByteBuffer;

public final class AudioDecoder {
    /**
     * Every constructor failure path releases this before throwing, so a caller that catches the
     * exception has nothing to free.
     */
    public final MediaExtractor extractor = new MediaExtractor();
    public final MediaCodec codec;
    public final boolean passthrough;
    /**
     * These defaults apply when the track format lacks the key. decode() may overwrite sampleRate
     * and channelCount when the codec reports its output format, so read them after decoding
     * starts to get the decoded values.
     */
    public int sampleRate = 44100;
    public int channelCount = 2;
    /**
     * Stays -1 when the container reports no duration, which also lets such sources past the
     * length check.
     */
    public long durationUs = -1;
    public String mimeType = "";

    public AudioDecoder(Context context, String path) throws DecodeException {
        try {
            // The test is case-sensitive. A path containing "://" is parsed as a Uri and opened
            // through the Context; anything else is treated as a file path.
            if (StringsKt.contains(path, "://", false)) extractor.setDataSource(context, Uri.parse(path), null);
            else extractor.setDataSource(path);
        } catch (Exception e) {
            extractor.release();
            throw new DecodeException("UNSUPPORTED", Intrinsics.stringPlus("cannot open: ", e.getMessage()));
        }

        int audioTrack = -1;
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            // The first matching track wins, and later audio tracks are ignored.
            if (mime != null && StringsKt.startsWith(mime, "audio/", false)) { audioTrack = i; break; }
        }
        if (audioTrack < 0) {
            extractor.release();
            throw new DecodeException("UNSUPPORTED", "no audio track");
        }
        extractor.selectTrack(audioTrack);
        MediaFormat format = extractor.getTrackFormat(audioTrack);
        String trackMime = format.getString(MediaFormat.KEY_MIME);
        mimeType = trackMime != null ? trackMime : "";
        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        if (format.containsKey(MediaFormat.KEY_DURATION)) durationUs = format.getLong(MediaFormat.KEY_DURATION);

        // The limit is 30 × 60 × 1,000,000 = 1,800,000,000 µs. A 31-minute track (1,860,000,000
        // µs) is rejected, while an unknown duration (-1) passes.
        if (durationUs > 30L * 60 * 1_000_000L) {
            extractor.release();
            throw new DecodeException("TOO_LONG", "longer than 30 minutes");
        }

        MediaCodec decoder = null;
        boolean rawPassthrough = false;
        try {
            decoder = MediaCodec.createDecoderByType(mimeType);
            decoder.configure(format, null, null, 0);
            decoder.start();
        } catch (Exception e) {
            // configure() or start() may throw after the codec was created, so that codec is
            // released before the fallback check.
            if (decoder != null) try { decoder.release(); } catch (Throwable ignore) { }
            decoder = null;
            // Without a decoder, only 16-bit raw PCM can be read straight from the extractor.
            boolean allowPassthrough;
            if (format.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                allowPassthrough = format.getInteger(MediaFormat.KEY_PCM_ENCODING) == AudioFormat.ENCODING_PCM_16BIT;
            } else {
                allowPassthrough = true;
            }
            if (Intrinsics.areEqual(mimeType, MediaFormat.MIMETYPE_AUDIO_RAW) && allowPassthrough) {
                rawPassthrough = true;
            } else {
                extractor.release();
                throw new DecodeException("UNSUPPORTED", Intrinsics.stringPlus("no decoder for ", mimeType));
            }
        }
        // Exactly one mode results: either codec is set and passthrough is false, or codec is null
        // and passthrough is true.
        codec = decoder;
        passthrough = rawPassthrough;
    }

    /**
     * Each call gets its own catch, so a throwing stop() still lets the codec and the extractor be
     * released.
     */
    public void release() {
        if (codec != null) {
            try { codec.stop(); } catch (Throwable ignore) { }
            try { codec.release(); } catch (Throwable ignore) { }
        }
        try { extractor.release(); } catch (Throwable ignore) { }
    }

    /**
     * The callback gets the buffer positioned over the data, the byte count as an Integer and the
     * time in microseconds as a Long, and it must return a Boolean; false stops decoding. A seekUs
     * of 0 or less starts from the current position.
     */
    public void decode(long seekUs, Function3 callback) throws DecodeException {
        // SEEK_TO_PREVIOUS_SYNC lands on the sync sample at or before seekUs, so the first buffers
        // may begin earlier than requested.
        if (seekUs > 0) extractor.seekTo(seekUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        ByteBuffer input;

        if (passthrough) {
            // One 64 KiB buffer is reused for every sample, so the callback must copy any bytes it
            // needs to keep.
            ByteBuffer buffer = ByteBuffer.allocateDirect(64 * 1024);
            boolean keepGoing = true;
            // The 150-second limit (150 × 10^9 ns) covers the whole call, not each read, and
            // passing it throws "timeout".
            long deadline = System.nanoTime() + 150L * 1_000_000_000L;
            while (keepGoing) {
                if (System.nanoTime() > deadline) throw new DecodeException("DECODE_FAILED", "timeout");
                buffer.clear();
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) { keepGoing = false; break; }
                buffer.position(0);
                buffer.limit(size);
                // The sample time is read before advance(), so it belongs to the sample just
                // handed to the callback.
                if (!(Boolean) callback.invoke(buffer, size, extractor.getSampleTime())) { keepGoing = false; break; }
                extractor.advance();
            }
            return;
        }

        MediaCodec activeCodec = codec;
        if (activeCodec == null) throw new DecodeException("DECODE_FAILED", "closed");
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean sawEos = false;
        boolean stop = false;
        long deadline = System.nanoTime() + 150L * 1_000_000_000L;
        while (!stop) {
            if (System.nanoTime() > deadline) throw new DecodeException("DECODE_FAILED", "timeout");
            if (!sawEos) {
                // Both dequeue calls wait at most 10,000 µs (10 ms), so the loop alternates
                // feeding input and draining output without blocking on either.
                int inputIndex = activeCodec.dequeueInputBuffer(10_000);
                if (inputIndex >= 0) {
                    input = activeCodec.getInputBuffer(inputIndex);
                    Intrinsics.checkNotNull(input);
                    int size = extractor.readSampleData(input, 0);
                    if (size < 0) {
                        // An empty buffer flagged END_OF_STREAM tells the codec that no input
                        // follows. After that, the loop only drains output until the flag comes
                        // back.
                        activeCodec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        sawEos = true;
                    } else {
                        activeCodec.queueInputBuffer(inputIndex, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int outIndex = activeCodec.dequeueOutputBuffer(info, 10_000);
            if (outIndex >= 0) {
                ByteBuffer output = activeCodec.getOutputBuffer(outIndex);
                boolean keepGoing = true;
                // Output buffers with no data, such as an empty end-of-stream buffer, skip the
                // callback but are still released.
                if (output != null && info.size > 0) {
                    output.position(info.offset);
                    output.limit(info.offset + info.size);
                    keepGoing = (Boolean) callback.invoke(output, info.size, info.presentationTimeUs);
                }
                // The buffer returns to the codec right after the callback, so its contents are
                // not valid once the callback returns.
                activeCodec.releaseOutputBuffer(outIndex, false);
                if (!keepGoing || (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) stop = true;
            } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = activeCodec.getOutputFormat();
                if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            }
        }
    }
}

/*
 * Chunk callback for the range trim: each call receives a decoded buffer, its byte size and its
 * presentation time in microseconds. It drops the frames that come before the range start, copies
 * no more frames than the range still needs into the output stream, and returns whether decoding
 * should go on. Progress lives in the shared framesWritten and frameLimit refs, which the trim
 * caller reads after decoding. The scratch array in chunk is grown in place so later calls reuse
 * it.
 */
package app.audio;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.LongRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import java.io.BufferedOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class PcmChunkWriter implements Function3 {
    public final AudioDecoder decoder;
    public final LongRef frameLimit;
    public final long endMs;
    public final long startMs;
    public final long startUs;
    public final LongRef framesWritten;
    public final ObjectRef chunk;
    public final BufferedOutputStream output;

    public PcmChunkWriter(AudioDecoder decoder, LongRef frameLimit, long endMs, long startMs, long startUs, LongRef framesWritten, ObjectRef chunk, BufferedOutputStream output) {
        this.decoder = decoder;
        this.frameLimit = frameLimit;
        this.endMs = endMs;
        this.startMs = startMs;
        this.startUs = startUs;
        this.framesWritten = framesWritten;
        this.chunk = chunk;
        this.output = output;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        try {
            ByteBuffer byteBuffer = (ByteBuffer) obj;
            int size = ((Number) obj2).intValue();
            long presentationUs = ((Number) obj3).longValue();
            Intrinsics.checkNotNullParameter(byteBuffer, "buf");
            int channels = this.decoder.channelCount;
            if (channels < 1) {
                channels = 1;
            }
            int sampleRate = this.decoder.sampleRate;
            if (sampleRate < 1) {
                sampleRate = 1;
            }
            int frameBytes = channels * 2;
            // Range length in frames, recomputed on every call: 1500 ms at 44100 Hz gives
            // 1500*44100/1000 = 66150 frames.
            long j = ((this.endMs - this.startMs) * sampleRate) / 1000;
            LongRef longRef = this.frameLimit;
            longRef.element = j;
            int chunkFrames = size / frameBytes;
            // frames of this chunk that lie before the range start
            int skipFrames = presentationUs < this.startUs ? (int) (((this.startUs - presentationUs) * sampleRate) / 1000000) : 0;
            boolean keepGoing = true;
            // A chunk lying wholly before the start writes nothing and returns true so decoding
            // continues; a chunk at 0 µs with startUs 500000 at 44100 Hz skips 22050 frames.
            if (skipFrames < chunkFrames) {
                // Takes the frames left after skipping, capped at what the range still needs, so
                // the last chunk is cut short.
                int frames = (int) Math.min(chunkFrames - skipFrames, longRef.element - this.framesWritten.element);
                if (frames > 0) {
                    int byteCount = frames * frameBytes;
                    ObjectRef objectRef = this.chunk;
                    if (((byte[]) objectRef.element).length < byteCount) {
                        objectRef.element = new byte[byteCount];
                    }
                    ((Buffer) byteBuffer).position((skipFrames * frameBytes) + byteBuffer.position());
                    byteBuffer.get((byte[]) objectRef.element, 0, byteCount);
                    this.output.write((byte[]) objectRef.element, 0, byteCount);
                    this.framesWritten.element += frames;
                }
                // Returns false once the range is filled.
                if (this.framesWritten.element >= longRef.element) {
                    keepGoing = false;
                }
            }
            return Boolean.valueOf(keepGoing);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

// Stand-in for the device's media framework: MediaExtractor reads a 16-bit PCM WAV (a file path or a content URI) as one audio/raw track.
package host;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

/** Named in robolectric.properties; other containers and codecs fail to open, as unknown formats do on a device. */
@Implements(MediaExtractor.class)
public class MediaExtractorHost {
    /** Bytes handed out per sample at most, as a WAV extractor reads the data chunk in pieces. */
    private static final int SAMPLE_BYTES = 16384;
    private MediaFormat format;
    private byte[] pcm;
    private int frameBytes;
    private int rate;
    private int position;
    private boolean selected;

    @Implementation
    protected void setDataSource(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            open(in);
        } catch (IOException e) {
            throw new IOException("Failed to instantiate extractor.", e);
        }
    }

    /**
     * The headers are ignored, and any scheme but file is read through the content resolver, so an
     * http link fails here, while MediaExtractor streams such a link with these headers.
     */
    @Implementation
    protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        if (uri.getScheme() == null || uri.getScheme().equals("file")) {
            setDataSource(uri.getPath());
            return;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IOException(uri.toString());
            open(in);
        } catch (IOException | SecurityException e) {
            throw new IOException("Failed to instantiate extractor.", e);
        }
    }

    /** Reads the RIFF chunks: "fmt " gives the format, "data" the samples. */
    private void open(InputStream in) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(in.readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
        if (b.limit() < 12 || b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157) { // "RIFF", "WAVE"
            throw new IOException("not a WAV file");
        }
        int channels = 0;
        int bits = 0;
        for (int pos = 12; pos + 8 <= b.limit(); ) {
            int id = b.getInt(pos);
            int size = (int) Math.min(b.getInt(pos + 4) & 0xFFFFFFFFL, b.limit() - pos - 8);
            if (id == 0x20746d66 && size >= 16) { // "fmt "
                int tag = b.getShort(pos + 8) & 0xFFFF;
                channels = b.getShort(pos + 10);
                rate = b.getInt(pos + 12);
                bits = b.getShort(pos + 22);
                if (tag != 1 && tag != 0xFFFE) bits = 0;
            } else if (id == 0x61746164) { // "data"
                pcm = new byte[size];
                b.position(pos + 8);
                b.get(pcm);
            }
            pos += 8 + size + (size & 1);
        }
        if (pcm == null || channels < 1 || rate < 1 || bits != 16) {
            throw new IOException("not a 16-bit PCM WAV file");
        }
        frameBytes = channels * 2;
        format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, rate, channels);
        format.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
        format.setLong(MediaFormat.KEY_DURATION, (long) (pcm.length / frameBytes) * 1_000_000L / rate);
    }

    @Implementation
    protected int getTrackCount() {
        return format == null ? 0 : 1;
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        return format;
    }

    /**
     * The index is ignored: any index selects the single track, whereas MediaExtractor selects the
     * track at the given index.
     */
    @Implementation
    protected void selectTrack(int index) {
        selected = true;
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        int size = sampleSize();
        if (size <= 0) return -1;
        ByteBuffer target = buffer.duplicate();
        target.position(offset);
        target.put(pcm, position, size);
        return size;
    }

    private int sampleSize() {
        return selected ? Math.min(SAMPLE_BYTES / frameBytes * frameBytes, pcm.length - position) : 0;
    }

    @Implementation
    protected boolean advance() {
        position += Math.max(sampleSize(), 0);
        return sampleSize() > 0;
    }

    @Implementation
    protected long getSampleTime() {
        return sampleSize() > 0 ? (long) (position / frameBytes) * 1_000_000L / rate : -1;
    }

    @Implementation
    protected int getSampleTrackIndex() {
        return sampleSize() > 0 ? 0 : -1;
    }

    /** Every PCM frame is a sync point: the sample starts at the frame of timeUs. */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        position = (int) Math.min(timeUs * rate / 1_000_000L * frameBytes, pcm.length);
    }
}

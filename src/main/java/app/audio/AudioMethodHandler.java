/*
 * Runs one of six audio operations for a Flutter method call, chosen by the action code and using
 * the channel handler's application context: listing system tones of a kind, reducing a decoded
 * source to a 20 ms peak envelope, writing a millisecond range of decoded PCM to a file,
 * registering a WAV file as a notification sound in the media store, deleting a content URI, and
 * checking whether a content URI has a row. The decode paths pass per-chunk callbacks
 * (PeakSampler, PcmChunkWriter) to AudioDecoder.decode. They share progress with those callbacks
 * through Kotlin Ref holders that both sides change. Argument and result problems surface as
 * DecodeException with a code and a detail string.
 */
package app.audio;


import kotlin.io.FilesKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.LongRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;
import kotlin.io.ByteStreamsKt;

import app.plugin.device.MultiChannelHandler;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import io.flutter.plugin.common.MethodCall;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

import kotlin.Pair;

import kotlin.collections.MapsKt;

/**
 * All three fields are fixed at construction, so each instance performs the single operation its
 * action code selects whenever invoke runs.
 */
public final class AudioMethodHandler implements Function0 {
    public final int action;
    public final MethodCall methodCall;
    public final MultiChannelHandler channelHandler;

    public AudioMethodHandler(MultiChannelHandler channelHandler, MethodCall methodCall, int action) {
        this.action = action;
        this.channelHandler = channelHandler;
        this.methodCall = methodCall;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Any throwable, checked or not, leaves invoke() unchanged through sneakyThrow rather than
        // wrapped.
        try {
            // Actions 0 to 4 each have their own case; any other value falls to the default
            // branch, which checks whether a URI exists.
            int i = this.action;
            MethodCall methodCall = this.methodCall;
            MultiChannelHandler multiChannelHandler = this.channelHandler;
            switch (i) {
                case 0:
                    // A missing kind means notification tones, and so does any string other than
                    // ringtone or alarm, since only those two are matched.
                    String kind = (String) methodCall.argument("kind");
                    if (kind == null) {
                        kind = "notification";
                    }
                    // RingtoneManager types: 1 = ringtone, 4 = alarm, 2 = notification
                    int ringtoneType = "ringtone".equals(kind) ? RingtoneManager.TYPE_RINGTONE : "alarm".equals(kind) ? RingtoneManager.TYPE_ALARM : RingtoneManager.TYPE_NOTIFICATION;
                    RingtoneManager ringtoneManager = new RingtoneManager(multiChannelHandler.getAppContext());
                    ringtoneManager.setType(ringtoneType);
                    ArrayList ringtones = new ArrayList();
                    // getCursor can return null, in which case an empty list is returned.
                    Cursor cursor = ringtoneManager.getCursor();
                    if (cursor != null) {
                        try {
                            while (cursor.moveToNext()) {
                                // column 1 holds the ringtone title
                                String title = cursor.getString(1);
                                // Rows without a title are skipped and do not count toward the
                                // 300-entry cap.
                                if (title == null) {
                                    continue;
                                }
                                // The URI is fetched for the cursor's current position so it
                                // belongs to the row whose title was just read.
                                Uri ringtoneUri = ringtoneManager.getRingtoneUri(cursor.getPosition());
                                if (ringtoneUri != null) {
                                    String uriString = ringtoneUri.toString();
                                    if (uriString == null) {
                                        continue;
                                    }
                                    ringtones.add(MapsKt.mapOf(new Pair("title", title), new Pair("uri", uriString)));
                                    // Adding the 300th entry stops the scan, so at most 300 maps
                                    // are returned.
                                    if (ringtones.size() >= 300) {
                                        break;
                                    }
                                }
                            }
                        } catch (Throwable cursorError) {
                            // On any error the cursor is closed with that error kept as the
                            // primary one and then rethrown; the normal path closes it after the
                            // loop instead.
                            CloseableKt.closeFinally(cursor, cursorError);
                            throw cursorError;
                        }
                        cursor.close();
                    }
                    return ringtones;
                case 1:
                    // A missing source fails with code IO and the argument name as detail.
                    String source = (String) methodCall.argument("source");
                    if (source == null) {
                        throw new DecodeException("IO", "source");
                    }
                    AudioDecoder audioDecoder = new AudioDecoder(multiChannelHandler.getAppContext(), source);
                    try {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        IntRef windowFrames = new IntRef();
                        // Frames per 20 ms window: 44100 Hz gives 882, while rates under 50 Hz
                        // would give 0, so the window is floored at 1 frame.
                        int i2 = (int) ((audioDecoder.sampleRate * 20L) / 1000);
                        windowFrames.element = i2 >= 1 ? i2 : 1;
                        IntRef framesInWindow = new IntRef();
                        IntRef windowPeak = new IntRef();
                        LongRef totalFrames = new LongRef();
                        IntRef maxPeak = new IntRef();
                        // maxPeak starts at 1 rather than 0 so the normalising division below
                        // never divides by zero, and a silent source yields all-zero peaks.
                        maxPeak.element = 1;
                        // The refs let PeakSampler carry window state across chunks; the code
                        // after decode reads framesInWindow, windowPeak, totalFrames and maxPeak
                        // and treats the byte stream as big-endian 16-bit peaks.
                        audioDecoder.decode(0L, new PeakSampler(audioDecoder, windowFrames, windowPeak, framesInWindow, totalFrames, maxPeak, byteArrayOutputStream));
                        // When framesInWindow is positive, windowPeak is capped at 32768, can raise the
                        // maximum, and is appended high byte first. For 32768 those bytes are 128
                        // and 0.
                        if (framesInWindow.element > 0) {
                            int i3 = windowPeak.element;
                            if (i3 > 32768) {
                                i3 = 32768;
                            }
                            if (i3 > maxPeak.element) {
                                maxPeak.element = i3;
                            }
                            byteArrayOutputStream.write(i3 >> 8);
                            byteArrayOutputStream.write(i3 & 255);
                        }
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        // Each pair of bytes is one peak; a lone trailing byte would be dropped by
                        // the integer halving.
                        int length = byteArray.length / 2;
                        byte[] bArr = new byte[length];
                        for (int i4 = 0; i4 < length; i4++) {
                            int i5 = i4 * 2;
                            // Rebuilds the 16-bit peak from the high byte then the low byte, so
                            // bytes 64 and 0 give 16384.
                            int i6 = (byteArray[i5 + 1] & 255) | ((byteArray[i5] & 255) << 8);
                            // Scales each peak to 0..255 against the loudest: with maxPeak 16384,
                            // a peak of 8192 becomes 8192*255/16384 = 127 after integer division,
                            // and coerceIn keeps the result inside the byte range.
                            bArr[i4] = (byte) RangesKt.coerceIn((int) ((i6 * 255) / maxPeak.element), 0, 255);
                        }
                        int i7 = audioDecoder.sampleRate;
                        // Converts totalFrames.element at the sample rate to milliseconds: 88200 at
                        // 44100 Hz gives 2000 ms.
                        long j = (totalFrames.element * 1000) / (i7 >= 1 ? i7 : 1);
                        // With no frames counted, the decoder's reported duration in microseconds
                        // is used instead.
                        if (j <= 0) {
                            j = audioDecoder.durationUs / 1000;
                        }
                        // Both sources giving zero or less means nothing usable was decoded.
                        if (j <= 0) {
                            throw new DecodeException("DECODE_FAILED", "no audio decoded");
                        }
                        // chunkMs tells the caller that each 8-bit peak covers 20 ms of audio.
                        return MapsKt.mapOf(new Pair("durationMs", Long.valueOf(j)), new Pair("sampleRate", Integer.valueOf(audioDecoder.sampleRate)), new Pair("channels", Integer.valueOf(audioDecoder.channelCount)), new Pair("mime", audioDecoder.mimeType), new Pair("peaks", bArr), new Pair("chunkMs", 20));
                    } finally {
                        // Runs on every exit, including when DecodeException is thrown above.
                        audioDecoder.release();
                    }
                case 2:
                    String trimSource = (String) methodCall.argument("source");
                    if (trimSource == null) {
                        throw new DecodeException("IO", "source");
                    }
                    Number startNumber = (Number) methodCall.argument("startMs");
                    // Missing startMs or endMs default to 0, so with both missing the range is
                    // empty and rejected below.
                    long rangeStartMs = startNumber != null ? startNumber.longValue() : 0L;
                    Number number = (Number) methodCall.argument("endMs");
                    long rangeEndMs = number != null ? number.longValue() : 0L;
                    String outPath = (String) methodCall.argument("out");
                    if (outPath == null) {
                        throw new DecodeException("IO", "out");
                    }
                    // The range is checked before any decoder is created, so an empty or reversed
                    // range opens nothing.
                    if (rangeEndMs <= rangeStartMs) {
                        throw new DecodeException("DECODE_FAILED", "empty range");
                    }
                    AudioDecoder audioDecoder2 = new AudioDecoder(multiChannelHandler.getAppContext(), trimSource);
                    File file = new File(outPath);
                    Map map;
                    try {
                        // Missing parent folders are created before the output file is opened.
                        File parentFile = file.getParentFile();
                        if (parentFile != null) {
                            parentFile.mkdirs();
                        }
                        long startUs = rangeStartMs * 1000;
                        LongRef framesWritten = new LongRef();
                        LongRef frameLimit = new LongRef();
                        // frameLimit starts unbounded; PcmChunkWriter replaces it on each chunk
                        // with the frame count of the requested range.
                        frameLimit.element = Long.MAX_VALUE;
                        // Opening the stream truncates any existing file at outPath, and writes go
                        // through a 64 KiB buffer.
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file), 65536);
                        try {
                            ObjectRef chunkBuffer = new ObjectRef();
                            // The scratch array sits in a Ref so the writer can swap in a larger
                            // one when a chunk needs more room than 64 KiB.
                            chunkBuffer.element = new byte[65536];
                            // Decoding starts at the range start in microseconds; the writer skips
                            // earlier frames and returns false once the range is full.
                            audioDecoder2.decode(startUs, new PcmChunkWriter(audioDecoder2, frameLimit, rangeEndMs, rangeStartMs, startUs, framesWritten, chunkBuffer, bufferedOutputStream));
                        } catch (Throwable decodeError) {
                            CloseableKt.closeFinally(bufferedOutputStream, decodeError);
                            throw decodeError;
                        }
                        // Closing flushes the buffered PCM before the written-frame count is
                        // judged.
                        bufferedOutputStream.close();
                        // Zero frames written counts as failure, and the handler below then
                        // deletes the output file.
                        if (framesWritten.element <= 0) {
                            throw new DecodeException("DECODE_FAILED", "nothing decoded in the range");
                        }
                        // The file holds raw PCM with no header, two bytes per channel per frame,
                        // so the map gives the rate, channel count and frame count needed to read
                        // it.
                        map = MapsKt.mapOf(new Pair("path", outPath), new Pair("sampleRate", Integer.valueOf(audioDecoder2.sampleRate)), new Pair("channels", Integer.valueOf(audioDecoder2.channelCount)), new Pair("frames", Long.valueOf(framesWritten.element)));
                    } catch (Throwable th) {
                        // Any failure deletes the partial output file and still releases the
                        // decoder before the error propagates.
                        try {
                            file.delete();
                            throw th;
                        } finally {
                            audioDecoder2.release();
                        }
                    }
                    // Success path release; the failure path releases in the finally above.
                    audioDecoder2.release();
                    return map;
                case 3:
                    String wavPath = (String) methodCall.argument("wav");
                    if (wavPath == null) {
                        throw new DecodeException("IO", "wav");
                    }
                    String title = (String) methodCall.argument("title");
                    if (title == null) {
                        title = "Zentor tone";
                    }
                    String fileName = (String) methodCall.argument("fileName");
                    if (fileName == null) {
                        fileName = "zentor_tone";
                    }
                    File file2 = new File(wavPath);
                    // The source WAV must exist before anything is inserted into the media store.
                    if (!file2.exists()) {
                        throw new DecodeException("IO", "wav missing");
                    }
                    ContentResolver contentResolver = multiChannelHandler.getAppContext().getContentResolver();
                    // From API 29 the tone is inserted into the media store by relative path
                    // rather than copied into a public folder directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("_display_name", fileName + ".wav");
                        contentValues.put("title", title);
                        contentValues.put("mime_type", "audio/x-wav");
                        contentValues.put("relative_path", Environment.DIRECTORY_NOTIFICATIONS + "/Zentor");
                        contentValues.put("is_notification", (Integer) 1);
                        // is_pending 1 keeps the entry hidden until the copy finishes and the flag
                        // is cleared below.
                        contentValues.put("is_pending", (Integer) 1);
                        Uri insertedUri = contentResolver.insert(MediaStore.Audio.Media.getContentUri("external_primary"), contentValues);
                        if (insertedUri == null) {
                            throw new DecodeException("IO", "media insert failed");
                        }
                        try {
                            // openOutputStream can return null, which is reported as an IO failure
                            // and triggers the cleanup below.
                            OutputStream mediaOutput = contentResolver.openOutputStream(insertedUri);
                            if (mediaOutput == null) {
                                throw new DecodeException("IO", "cannot open media output");
                            }
                            try {
                                FileInputStream fileInputStream = new FileInputStream(file2);
                                try {
                                    ByteStreamsKt.copyTo(fileInputStream, mediaOutput, 8192);
                                } catch (Throwable copyError) {
                                    // Closes the input with the copy error kept as primary; the
                                    // outer handler then closes the media output the same way.
                                    CloseableKt.closeFinally(fileInputStream, copyError);
                                    throw copyError;
                                }
                                fileInputStream.close();
                            } catch (Throwable inputError) {
                                CloseableKt.closeFinally(mediaOutput, inputError);
                                throw inputError;
                            }
                            mediaOutput.close();
                            ContentValues contentValues2 = new ContentValues();
                            // Clearing is_pending publishes the finished entry.
                            contentValues2.put("is_pending", (Integer) 0);
                            contentResolver.update(insertedUri, contentValues2, null, null);
                            String string = insertedUri.toString();
                            Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
                            return string;
                        } catch (Throwable th2) {
                            try {
                                // After a failed copy the half-written entry is removed; an error
                                // from that delete is ignored so the original error is the one
                                // rethrown.
                                contentResolver.delete(insertedUri, null, null);
                            } catch (Throwable unused) {
                            }
                            throw th2;
                        }
                    }
                    // Below API 29 the file is written straight to the public notifications
                    // folder. That needs WRITE_EXTERNAL_STORAGE, which is only checked here and
                    // never requested.
                    if (((Activity) multiChannelHandler.owner).checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        throw new DecodeException("NEEDS_PERMISSION", "storage permission");
                    }
                    File file3 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS), "Zentor");
                    // The folder is created when missing; if it neither exists nor can be created,
                    // the call fails with its path.
                    if (!file3.exists() && !file3.mkdirs()) {
                        throw new DecodeException("IO", Intrinsics.stringPlus("cannot create ", file3.getPath()));
                    }
                    File file4 = new File(file3, fileName + ".wav");
                    // With overwrite false the copy fails if a file with this name is already in
                    // the folder.
                    FilesKt.copyTo(file2, file4, false, 8192);
                    ContentValues contentValues3 = new ContentValues();
                    // On these versions the media row points at the copied file through its
                    // absolute path in _data.
                    contentValues3.put("_data", file4.getAbsolutePath());
                    contentValues3.put("title", title);
                    contentValues3.put("mime_type", "audio/x-wav");
                    contentValues3.put("_size", Long.valueOf(file4.length()));
                    contentValues3.put("is_notification", (Integer) 1);
                    contentValues3.put("is_music", (Integer) 0);
                    // The audio collection is chosen from the file's path, and a null result is
                    // reported as an IO failure.
                    Uri contentUriForPath = MediaStore.Audio.Media.getContentUriForPath(file4.getAbsolutePath());
                    if (contentUriForPath == null) {
                        throw new DecodeException("IO", "no media collection");
                    }
                    Uri insertedUri2 = contentResolver.insert(contentUriForPath, contentValues3);
                    if (insertedUri2 == null) {
                        throw new DecodeException("IO", "media insert failed");
                    }
                    String string2 = insertedUri2.toString();
                    Intrinsics.checkNotNullExpressionValue(string2, "toString(...)");
                    return string2;
                case 4:
                    // A missing uri becomes empty, and an empty uri returns false without calling
                    // the resolver.
                    String deleteUri = (String) methodCall.argument("uri");
                    if (deleteUri == null) {
                        deleteUri = "";
                    }
                    boolean deleted = false;
                    if (deleteUri.length() != 0) {
                        // Any error from parsing or deleting is swallowed; true is returned only
                        // when at least one row was removed.
                        try {
                            if (multiChannelHandler.getAppContext().getContentResolver().delete(Uri.parse(deleteUri), null, null) > 0) {
                                deleted = true;
                            }
                        } catch (Throwable unused2) {
                        }
                    }
                    return Boolean.valueOf(deleted);
                default:
                    // Returns true only when a query for the _id column yields at least one row;
                    // an empty uri, a null cursor or any error gives false.
                    String checkUri = (String) methodCall.argument("uri");
                    if (checkUri == null) {
                        checkUri = "";
                    }
                    if (checkUri.length() != 0) {
                        try {
                            Cursor cursorQuery = multiChannelHandler.getAppContext().getContentResolver().query(Uri.parse(checkUri), new String[]{"_id"}, null, null, null);
                            if (cursorQuery != null) {
                                boolean exists;
                                try {
                                    exists = cursorQuery.getCount() > 0;
                                } catch (Throwable countError) {
                                    CloseableKt.closeFinally(cursorQuery, countError);
                                    throw countError;
                                }
                                cursorQuery.close();
                                return Boolean.valueOf(exists);
                            }
                        } catch (Throwable unused3) {
                        }
                    }
                    return Boolean.FALSE;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable leave unchanged; the RuntimeException
        // return type only allows callers to write throw sneakyThrow(th).
        throw (T) thrown;
    }
}

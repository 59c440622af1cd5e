/*
 * Calls the "audio" method channel through a FlutterHost and checks each reply: WAV analysis and
 * range decoding, publishing tones, the tone list, alarm volume, vibration, settings screens,
 * health and the storage-permission reply.
 */
package com.evranix.evranix_drivers;

import android.media.AudioManager;
import android.content.Context;
import android.net.Uri;

import host.FlutterHost;

import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static host.FlutterHost.value;
import static org.junit.Assert.*;

/** The audio, tones and settings channel (MultiChannelHandler kind 1), through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AudioChannelTest {
    private FlutterHost host;

    @Before
    public void start() {
        host = new FlutterHost();
    }

    /**
     * Sends method with a JSON argument string on the "audio" channel and returns the reply;
     * errors come back as a list of code, message and details.
     */
    private Object audio(String method, String args) {
        return host.call("audio", method, args);
    }

    @Test
    public void analyzeGivesScaledPeaksPerWindow() {
        Map<?, ?> r = value(audio("analyze", "{\"source\":\"$WAV\"}"));
        // Five windows whose peaks are scaled to 0..255, rising evenly from 51 to 255; the clip is
        // 100 ms of 8 kHz mono.
        assertArrayEquals(new byte[]{51, 102, (byte) 153, (byte) 204, (byte) 255}, (byte[]) r.get("peaks"));
        assertEquals(100L, r.get("durationMs"));
        assertEquals(8000, r.get("sampleRate"));
        assertEquals(1, r.get("channels"));
    }

    @Test
    public void decodeRangeWritesThePcmOfTheRange() throws Exception {
        Map<?, ?> r = value(audio("decodeRange", "{\"source\":\"$WAV\",\"startMs\":20,\"endMs\":60,\"out\":\"$DIR/cut.pcm\"}"));
        // 20 to 60 ms at 8000 Hz is 40 ms, or 320 frames.
        assertEquals(320L, r.get("frames"));
        byte[] wav = Files.readAllBytes(host.wav.toPath());
        byte[] pcm = Files.readAllBytes(new File((String) r.get("path")).toPath());
        // At two bytes per mono frame, 20 ms starts 160 frames or 320 bytes in and 60 ms ends at
        // 960 bytes. Both offsets are counted after the 44-byte header, so the file must hold
        // exactly those raw bytes.
        assertArrayEquals(Arrays.copyOfRange(wav, 44 + 320, 44 + 960), pcm);
    }

    @Test
    public void decodeRangeOfALongStereoFileTakesWholeFrames() throws Exception {
        // 1 s of 16 kHz stereo, read in several samples: frame f holds (f, -f).
        ByteBuffer b = ByteBuffer.allocate(44 + 64000).order(ByteOrder.LITTLE_ENDIAN);
        // Standard 44-byte PCM header: two channels, 16000 Hz, 64000 bytes per second, 4-byte
        // frames of 16 bits, then 64000 data bytes, which is 16000 frames.
        b.put("RIFF".getBytes()).putInt(36 + 64000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 2).putInt(16000).putInt(64000).putShort((short) 4).putShort((short) 16)
                .put("data".getBytes()).putInt(64000);
        // Each frame's value depends on its index, so any offset that splits a frame or misses one
        // changes the output.
        for (int f = 0; f < 16000; f++) {
            b.putShort((short) f).putShort((short) -f);
        }
        Files.write(new File(host.activity.getCacheDir(), "stereo.wav").toPath(), b.array());
        Map<?, ?> r = value(audio("decodeRange", "{\"source\":\"$DIR/stereo.wav\",\"startMs\":300,\"endMs\":700,\"out\":\"$DIR/cut.pcm\"}"));
        // 300 to 700 ms at 16 kHz is frames 4800 to 11200, which is 6400 frames.
        assertEquals(6400L, r.get("frames"));
        byte[] pcm = Files.readAllBytes(new File((String) r.get("path")).toPath());
        // At 4 bytes per stereo frame, the cut is bytes 44 + 19200 up to 44 + 44800 of the file.
        assertArrayEquals(Arrays.copyOfRange(b.array(), 44 + 4800 * 4, 44 + 11200 * 4), pcm);
    }

    @Test
    public void missingArgumentsGetTheHandlersErrors() {
        // A missing source gives an IO error whose message names the absent argument.
        assertEquals(Arrays.asList("IO", "source", null), audio("analyze", "{}"));
        // Without startMs and endMs, decodeRange fails with DECODE_FAILED.
        assertEquals("DECODE_FAILED", ((List<?>) audio("decodeRange", "{\"source\":\"$WAV\",\"out\":\"$DIR/x\"}")).get(0));
        // A file that does not exist is reported as UNSUPPORTED, not IO.
        assertEquals("UNSUPPORTED", ((List<?>) audio("analyze", "{\"source\":\"$DIR/none.wav\"}")).get(0));
        // An unknown method leaves host.call with null.
        assertNull(audio("noSuchMethod", null));
    }

    @Test
    public void publishedToneExistsUntilUnpublished() throws Exception {
        // publish answers with a content URI whose stream must hold the same bytes as the source
        // WAV.
        String uri = value(audio("publish", "{\"wav\":\"$WAV\",\"title\":\"Chime\"}"));
        assertArrayEquals(Files.readAllBytes(host.wav.toPath()),
                host.activity.getContentResolver().openInputStream(Uri.parse(uri)).readAllBytes());
        String arg = "{\"uri\":\"" + uri + "\"}";
        assertEquals(true, value(audio("uriExists", arg)));
        assertEquals(true, value(audio("unpublish", arg)));
        assertEquals(false, value(audio("uriExists", arg)));
        // A second unpublish of the same URI reports false.
        assertEquals(false, value(audio("unpublish", arg)));
        // Publishing from a file that does not exist fails with IO.
        assertEquals("IO", ((List<?>) audio("publish", "{\"wav\":\"$DIR/missing.wav\"}")).get(0));
    }

    @Test
    public void systemTonesListsTheStoresTonesOfTheKind() {
        // The reply is a list of title and URI maps for the tones of the requested kind.
        assertEquals(List.of(Map.of("title", "Dawn", "uri", "content://media/internal/audio/media/1")),
                value(audio("systemTones", "{\"kind\":\"alarm\"}")));
    }

    @Test
    public void setAlarmVolumeNeverMutes() {
        AudioManager am = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        // A fraction of 0 still sets volume 1, so the alarm stream is never silenced; the reply is
        // the volume that was set.
        assertEquals(1, (int) value(audio("setAlarmVolume", "{\"fraction\":0}")));
        // Half of the stream maximum, rounded: with a maximum of 7, 3.5 becomes 4.
        assertEquals(Math.round(max * 0.5), (long) (int) value(audio("setAlarmVolume", "{\"fraction\":0.5}")));
    }

    @Test
    public void vibrateAndCancel() {
        // The pattern holds alternating off and on times in milliseconds; both calls succeed with
        // a null value.
        assertNull(value(audio("vibrate", "{\"pattern\":[0,200,100,200]}")));
        assertNull(value(audio("cancelVibration", null)));
    }

    @Test
    public void openSettingsAndHealth() {
        assertEquals(true, value(audio("openSettings", "{\"kind\":\"dnd\"}")));
        // The "dnd" kind opens the notification-policy access screen; host.started records the
        // intents that were started.
        assertEquals("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS",
                host.started.get(0).getAction());
        Map<?, ?> health = value(audio("health", null));
        assertEquals(true, health.get("notificationsEnabled"));
        // Under the test runtime notifications are enabled and the app is not exempt from battery
        // optimization.
        assertEquals(false, health.get("batteryExempt"));
    }

    @Test
    public void storagePermissionResultAnswersThePendingReply() {
        assertEquals(true, value(audio("requestLegacyStorage", null)));
        Object[] answer = new Object[1];
        // Puts a reply into the handler's pending slot, where a later permission result delivers
        // its answer.
        host.activity.audioHandler.cache = new MethodChannel.Result() {
            public void success(Object r) { answer[0] = r; }
            public void error(String c, String m, Object d) { }
            public void notImplemented() { }
        };
        // Request code 4721 with a granted result (0) must answer the stored reply with true.
        host.activity.onRequestPermissionsResult(4721, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{0});
        assertEquals(true, answer[0]);
        // The slot is cleared after answering, so a reply is only answered once.
        assertNull(host.activity.audioHandler.cache);
    }
}

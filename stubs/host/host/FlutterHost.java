// Stand-in for the Flutter engine host: starts MainActivity, sends method calls as the Dart side would, prints replies and events.
package host;

import android.content.Intent;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Looper;

import com.evranix.evranix_drivers.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public final class FlutterHost {
    public static final String PREFIX = "app.evranix.driver/";
    public final MainActivity activity;
    public final DartExecutor dart;
    /** Every event the platform sent to Dart, as {channel, envelope}. */
    public final List<Object[]> events = new ArrayList<>();
    /** Every activity that a call started, in order. */
    public final List<Intent> started = new ArrayList<>();
    /** An 8 kHz mono 16-bit WAV of 100 ms: window k of 20 ms swings between +/-4000*(k+1). */
    public final File wav;

    public FlutterHost() {
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        dart.setDartReceiver((message, reply) -> {
            Object[] m = (Object[]) message;
            events.add(m);
            System.out.println("event " + m[0] + " " + json(m[1]));
            reply.reply(null);
        });
        // The device's raw-PCM decoder is the identity; one buffer holds a whole short file.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW,
                new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> out.put(in)));
        wav = new File(activity.getCacheDir(), "tone.wav");
        writeWav(wav);
    }

    /** Writes the test tone. */
    static void writeWav(File file) {
        ByteBuffer b = ByteBuffer.allocate(44 + 1600).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 1600).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(1600);
        for (int i = 0; i < 800; i++) {
            b.putShort((short) ((i % 2 == 0 ? 1 : -1) * 4000 * (i / 160 + 1)));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until nothing is left to do. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends method on channel app.evranix.driver/suffix with the JSON arguments ($WAV is the test
     * tone, $DIR the cache folder), waits for the reply and returns its envelope: [value] on success,
     * [code, message, details] on error, null when not implemented.
     */
    public Object call(String suffix, String method, String jsonArgs) {
        String args = jsonArgs == null ? "" : jsonArgs.replace("$WAV", wav.getPath()).replace("$DIR", activity.getCacheDir().getPath());
        Object decoded;
        try {
            decoded = args.isEmpty() ? null : plain(new JSONObject(args));
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException("bad JSON arguments: " + args, e);
        }
        Object[] reply = new Object[1];
        boolean[] done = new boolean[1];
        dart.handleMessageFromDart(PREFIX + suffix, new MethodCall(method, decoded), r -> {
            reply[0] = r;
            done[0] = true;
        });
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done[0] && System.currentTimeMillis() < deadline) {
            idle();
            Thread.yield();
        }
        idle();
        System.out.println("flutter:" + suffix + " " + method + " -> "
                + (!done[0] ? "(no reply)" : reply[0] == null ? "notImplemented" : json(reply[0])));
        printStarted();
        return reply[0];
    }

    /** Prints each activity started since the last call: action, data, component and extras. */
    private void printStarted() {
        int first = started.size();
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(first, i); // Robolectric hands back the newest first
        }
        for (Intent i : started.subList(first, started.size())) {
            StringBuilder sb = new StringBuilder("started: ").append(i.getAction()).append(' ').append(i.getDataString());
            if (i.getComponent() != null) sb.append(' ').append(i.getComponent().flattenToShortString());
            Bundle extras = i.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) sb.append(' ').append(key).append('=').append(json(extras.get(key)));
            }
            System.out.println(sb);
        }
    }

    /** The value of a success envelope. */
    @SuppressWarnings("unchecked")
    public static <T> T value(Object envelope) {
        return (T) ((List<?>) envelope).get(0);
    }

    /** One start-command step: "flutter:<suffix>" with "<method> [json-args]". */
    public void step(String suffix, String rest) {
        String[] parts = rest.trim().split(" ", 2);
        call(suffix, parts[0], parts.length > 1 ? parts[1] : null);
    }

    private static Object plain(Object o) {
        if (o instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> it = ((JSONObject) o).keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, plain(((JSONObject) o).opt(k)));
            }
            return map;
        }
        if (o instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) o).length(); i++) {
                list.add(plain(((JSONArray) o).opt(i)));
            }
            return list;
        }
        return o == JSONObject.NULL ? null : o;
    }

    /** JSON text of a reply or event; byte arrays print unsigned, as Dart's Uint8List. */
    private static String json(Object o) {
        Object w = JSONObject.wrap(unsigned(o));
        return w == null ? "null" : w.toString();
    }

    private static Object unsigned(Object o) {
        if (o instanceof byte[]) {
            List<Integer> list = new ArrayList<>();
            for (byte b : (byte[]) o) {
                list.add(b & 0xFF);
            }
            return list;
        }
        if (o instanceof Map) {
            Map<Object, Object> map = new HashMap<>();
            ((Map<?, ?>) o).forEach((k, v) -> map.put(k, unsigned(v)));
            return map;
        }
        if (o instanceof List) {
            List<Object> list = new ArrayList<>();
            ((List<?>) o).forEach(v -> list.add(unsigned(v)));
            return list;
        }
        return o;
    }
}

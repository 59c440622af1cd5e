// Stand-in for CameraX Api29Impl for AudioRecord
package compat;

import android.media.AudioRecord;
import audiosource.AudioRecordingMonitor;
import java.util.concurrent.Executor;

/**
 * Both bodies are empty here, while CameraX forwards each call to AudioRecord.
 */
public final class AudioRecordApi29 {
    public static void unregisterAudioRecordingCallback(AudioRecord record, AudioRecordingMonitor monitor) {
    }

    public static void registerAudioRecordingCallback(AudioRecord record, Executor executor, AudioRecordingMonitor monitor) {
    }
}

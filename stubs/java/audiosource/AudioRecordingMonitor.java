// Stand-in for CameraX AudioStreamImpl recording monitor
package audiosource;

public final class AudioRecordingMonitor {
    public AudioRecordingMonitor(AudioStreamImpl stream) {
    }
}

// Stand-in for CameraX AudioSource recording callback
package common;

public interface RecordingCallback {
}

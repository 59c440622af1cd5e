// Stand-in for CameraX Recorder.VideoSourceState
package recording;

public enum VideoSourceState {
    INACTIVE, ACTIVE_NON_STREAMING
}

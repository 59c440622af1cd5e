// Stand-in for CameraX EncoderImpl internal state
package encoder;

public enum EncoderState {
    CONFIGURED, PENDING_START, PENDING_START_PAUSED, PENDING_RELEASE, ERROR
}

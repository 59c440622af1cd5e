// Stand-in for CameraX VideoEncoderSession state
package app.camera.profiles;

public enum EncoderSessionState {
    NOT_INITIALIZED, INITIALIZING, PENDING_RELEASE, READY, RELEASED
}

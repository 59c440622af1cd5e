// Stand-in for camera2-pipe Result3AStateListener callbacks
package camera.state;

public interface CaptureCallback {
    void onStarted();

    void onCompleted();

    void onFailed();
}

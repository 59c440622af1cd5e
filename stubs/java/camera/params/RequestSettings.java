// Stand-in for camera2-pipe request settings
package camera.params;

public final class RequestSettings {
}

// Stand-in for camera2-pipe white-balance mode value
package camera.params;

public final class WhiteBalanceMode {
}

// Stand-in for media3 AudioCapabilitiesReceiver.Listener
package routing;

public interface OutputListener {
}

// Stand-in for media3 AudioCapabilitiesReceiver
package routing;

public class CapabilityReceiver {
    public Object routedDevice;
    public Object context;
    public Object attributes;

    /**
     * Ignores the capabilities; media3's receiver stores changed ones and notifies its listener.
     */
    public void update(Object capabilities) {
    }
}

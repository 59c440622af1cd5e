// Stand-in for media3 AudioCapabilitiesReceiver holder
package bridge;

public class CapabilitiesResult {
    public Object pipeline;
}

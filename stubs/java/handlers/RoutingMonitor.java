// Stand-in for media3 AudioCapabilitiesReceiver routing monitor
package handlers;

public class RoutingMonitor {
    public Object handler;
    public Object listener;
    public Object capabilities;
}

// Stand-in for media3 AnalyticsListener event lambda
package analytics;

public final class EventAction {
    public EventAction(int kind) {
    }
}

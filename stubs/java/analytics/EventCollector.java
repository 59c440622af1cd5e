// Stand-in for media3 DefaultAnalyticsCollector
package analytics;

import source.PeriodId;

public class EventCollector {
    public Queue queue;

    public Object eventTime(PeriodId periodId) {
        return null;
    }

    /**
     * Does nothing here, whereas DefaultAnalyticsCollector hands each event to its analytics
     * listeners.
     */
    public void sendEvent(Object eventTime, int eventId, EventAction action) {
    }

    public static class Queue {
        public Object current;
    }
}

// Stand-in for media3 DefaultAnalyticsCollector queue-update task
package playback;

import playbackanalytics.PlaybackAnalytics;

public class QueueUpdateTask {
    public PlaybackAnalytics analytics;
}

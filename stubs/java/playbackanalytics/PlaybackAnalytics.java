// Stand-in for media3 DefaultAnalyticsCollector
package playbackanalytics;

import players.PlayerHandle;
import tracking.PeriodQueueTracker;

public class PlaybackAnalytics {
    public PeriodQueueTracker queueTracker;
    public PlayerHandle player;
}

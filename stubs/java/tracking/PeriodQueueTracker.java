// Stand-in for media3 DefaultAnalyticsCollector.MediaPeriodQueueTracker
package tracking;

import com.google.common.collect.ImmutableList;
import mediasource.MediaPeriodKey;
import players.PeriodDetails;
import players.PlayerHandle;

public class PeriodQueueTracker {
    public Object queue;
    public Object playingPeriod;
    public Object readingPeriod;
    public Object currentPeriod;
    public Object period;

    public static MediaPeriodKey resolveCurrentPeriod(PlayerHandle player, ImmutableList queue, MediaPeriodKey playing, PeriodDetails period) {
        // Always null; media3 returns the queued period that the player is currently in.
        return null;
    }

    public void update(Object timeline) {
    }
}

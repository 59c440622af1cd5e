// Stand-in for media3 MediaMetricsListener
package analytics;

import android.media.metrics.PlaybackSession;

public class MetricsReporter {
    public PlaybackSession session;
}

// Stand-in for media3 PlaybackInfo
package player;

import model.MediaTimeline;
import source.PeriodId;

public class PlaybackSnapshot {
    public MediaTimeline timeline;
    public PeriodId periodId;
    public long positionUs;
    public long startPositionUs;
}

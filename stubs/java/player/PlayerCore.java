// Stand-in for media3 ExoPlayerImpl
package player;

import java.util.List;
import model.PeriodInfo;

public class PlayerCore {
    public int pendingOperationAcks;
    public int discontinuityReason;
    public boolean hasDiscontinuity;
    public PlaybackSnapshot playbackState;
    public int maskingIndex;
    public long maskingPositionMs;
    public List holders;
    public PeriodInfo period;

    /**
     * Always 0 here, where media3 reads the index from playback state.
     */
    public int currentIndex() {
        return 0;
    }

    public void updateState(PlaybackSnapshot state, int reason, boolean positionChanged, int discontinuityReason, long positionUs, int index, boolean repeat) {
    }
}

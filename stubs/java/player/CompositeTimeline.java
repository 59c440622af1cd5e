// Stand-in for media3 PlaylistTimeline
package player;

import model.MediaTimeline;

public class CompositeTimeline extends MediaTimeline {
    public Object[] parts;
}

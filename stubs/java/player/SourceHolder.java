// Stand-in for media3 MediaSourceList.MediaSourceHolder
package player;

import model.MediaTimeline;

public class SourceHolder {
    public MediaTimeline timeline;
}

// Stand-in for media3 Timeline
package model;

public class MediaTimeline {
    public boolean isEmpty() {
        return true;
    }

    public void fillPeriod(Object uid, PeriodInfo period) {
    }
}

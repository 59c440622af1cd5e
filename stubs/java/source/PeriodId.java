// Stand-in for media3 MediaPeriodId
package source;

public class PeriodId {
    public Object uid;

    public boolean isAd() {
        return false;
    }
}

// Stand-in for media3 MediaSource.MediaPeriodId
package mediasource;

public final class MediaPeriodKey {
}

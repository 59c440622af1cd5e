// Stand-in for media3 PlaybackInfoUpdate
package player;

public class StateUpdate {
    public int acks;
    public boolean discontinuity;
    public int reason;
    public Object state;
}

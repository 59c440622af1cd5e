// Stand-in for media3 Player
package playback;

public interface PlaybackPlayer {
    Object getCurrentTimeline();
}

// Stand-in for media3 ListenerSet.Event
package player;

public interface PlayerEvent {
}

// Stand-in for media3 ListenerSet dispatch
package handlers;

import player.PlayerEvent;

public final class ListenerSets {
    public static void dispatch(Object listeners, PlayerEvent event) {
    }
}

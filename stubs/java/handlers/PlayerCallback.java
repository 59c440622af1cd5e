// Stand-in for media3 ExoPlayerImpl callback
package handlers;

public class PlayerCallback {
    public Object player;
}

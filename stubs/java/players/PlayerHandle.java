// Stand-in for media3 Player handle
package players;

public interface PlayerHandle {
}

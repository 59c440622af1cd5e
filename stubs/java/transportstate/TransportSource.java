// Stand-in for a transport source (library unclear)
package transportstate;

public interface TransportSource {
}

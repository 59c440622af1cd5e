// Stand-in for a transport state (library unclear)
package transportstate;

public class TransportState {
}

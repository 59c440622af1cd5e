// Stand-in for the transport manager's active entry
package transport;

public class TransportEntry {
    public Object source;
}

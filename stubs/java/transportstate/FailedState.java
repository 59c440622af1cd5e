// Stand-in for a failed transport state (library unclear)
package transportstate;

public class FailedState extends TransportState {
    public Throwable cause;
}

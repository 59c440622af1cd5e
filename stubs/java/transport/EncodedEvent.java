// Stand-in for an already encoded datatransport Event
package transport;

public final class EncodedEvent extends Event {
    public EncodedEvent(Object payload, Priority priority, Object productData) {
        super(payload, priority);
    }
}

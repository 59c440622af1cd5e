// Stand-in for datatransport Event (payload with a priority)
package transport;

public class Event {
    public final Object payload;
    public final Priority priority;

    protected Event(Object payload, Priority priority) {
        this.payload = payload;
        this.priority = priority;
    }

    public static Event of(Object payload) {
        return new Event(payload, Priority.DEFAULT);
    }
}

// Stand-in for firebase-components Event: a payload tagged with its declared type
package events;

public class Event {
    private final Class type;

    public Event(Class type) {
        this.type = type;
    }

    public Class getType() {
        return type;
    }
}

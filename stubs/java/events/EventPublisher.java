// Stand-in for firebase-components Publisher
package events;

public interface EventPublisher {
    void publish(Event event);
}

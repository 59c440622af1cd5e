/*
 * Forwards an event to the delegate only when its type is in the allowed set; any other type
 * throws ValidationException and the delegate is not called.
 */
package app.lazy;

import events.Event;

import events.EventPublisher;

import errors.ValidationException;

import java.util.Set;

/** An implementation of {@link EventPublisher} that validates events. */
public final class ValidatingEventPublisher implements EventPublisher {
  public final Set allowedEvents;
  public final EventPublisher delegate;

  public ValidatingEventPublisher(Set allowedEvents, EventPublisher delegate) {
    this.allowedEvents = allowedEvents;
    this.delegate = delegate;
  }

  @Override
  public final void publish(Event event) {
    // The set's contains decides membership, so the equality of type values determines which
    // events pass.
    if (!allowedEvents.contains(event.getType())) {
      throw new ValidationException("Attempting to publish an undeclared event " + event + ".", 1);
    }
    delegate.publish(event);
  }
}

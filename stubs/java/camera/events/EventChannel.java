// Stand-in for the coroutine channel a camera2-pipe listener sends its result to
package camera.events;

public final class EventChannel {
    public Object trySend(Object event) {
        return event;
    }
}

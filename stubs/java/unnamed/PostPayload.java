// Stand-in for an audio event posted to an event dispatcher's handler.
package unnamed;

public interface PostPayload {
    void deliver(ServiceHolder events);
}

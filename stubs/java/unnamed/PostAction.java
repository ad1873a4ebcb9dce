// Stand-in for the runnable that delivers an audio event to its dispatcher on the dispatcher's handler.
package unnamed;

public class PostAction implements Runnable {
    private final ServiceHolder events;
    private final PostPayload payload;

    /** kind is that of the merged lambda; only one kind exists here. */
    public PostAction(ServiceHolder events, PostPayload payload, int kind) {
        this.events = events;
        this.payload = payload;
    }

    @Override
    public void run() {
        payload.deliver(events);
    }
}

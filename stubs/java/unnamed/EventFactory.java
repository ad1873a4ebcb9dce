// Stand-in for a media player's listener event, made for one event kind (a ListenerSet.Event lambda).
package unnamed;

public class EventFactory {
    public final int kind;

    public EventFactory(int kind) {
        this.kind = kind;
    }
}

// Stand-in for a listener event applied to one listener (a ListenerSet.Event).
package unnamed;

public interface ListenerEvent {
    void invoke(Object listener);
}

// Stand-in for a registered listener: its current state and its change callback.
package unnamed;

public class ListenerEntry {
    public ListenerState state;
    public Runnable onStateChanged;
}

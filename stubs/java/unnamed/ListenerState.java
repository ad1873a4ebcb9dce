// Stand-in for a listener's state: the action that makes it, its pending state and its key.
package unnamed;

public abstract class ListenerState {
    public Runnable action;
    public PendingState pendingState;

    public abstract Object key();
}

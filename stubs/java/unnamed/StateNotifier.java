// Stand-in for the runnable that tells a FutureHolder's waiters its state changed.
package unnamed;

public class StateNotifier implements Runnable {
    private final FutureHolder holder;

    /** state and kind are those of the merged lambda; only one kind exists here. */
    public StateNotifier(FutureHolder holder, Object state, int kind) {
        this.holder = holder;
    }

    @Override
    public void run() {
        synchronized (holder) {
            holder.notifyAll();
        }
    }
}

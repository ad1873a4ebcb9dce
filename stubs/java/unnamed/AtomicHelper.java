// Stand-in for Guava AbstractFuture's atomic helper: compare-and-set of a ResultNode's value, and completion.
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class AtomicHelper {
    public static final Object NULL_VALUE = new Object();
    public static final AtomicHelper helper = new AtomicHelper();

    private static final AtomicReferenceFieldUpdater<ResultNode, Object> VALUE =
            AtomicReferenceFieldUpdater.newUpdater(ResultNode.class, Object.class, "value");

    public boolean compareAndSetValue(ResultNode node, Object expect, Object update) {
        return VALUE.compareAndSet(node, expect, update);
    }

    /** Wakes the threads waiting on the node. */
    public static void complete(ResultNode node) {
        synchronized (node) {
            // This stub only wakes monitor waiters; Guava's completion also unparks waiters and
            // runs listeners.
            node.notifyAll();
        }
    }
}

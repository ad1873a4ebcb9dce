// Stand-in for a pending task's state: its target (a result node or registration), a value, and failure.
package unnamed;

public class PendingState {
    public Object target;
    public Object value;

    /** Completes the target ResultNode with the exception, unless it was already completed. */
    public void setException(Exception exception) {
        ResultNode node = (ResultNode) target;
        if (AtomicHelper.helper.compareAndSetValue(node, null, exception)) {
            AtomicHelper.complete(node);
        }
    }
}

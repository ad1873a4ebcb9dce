// Stand-in for Play services' Task implementation: its completion state under a lock.
package unnamed;

public class TaskResult implements TaskHandle {
    public final Object lock = new Object();
    public boolean complete;
    public boolean canceled;
    public Exception exception;
    public Object result;

    public void setException(Exception e) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            // Unlike Play services, failing here notifies no listeners.
            complete = true;
            exception = e;
        }
    }
}

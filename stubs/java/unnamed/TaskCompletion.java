// Stand-in for Play services' TaskCompletionSource: completes its task.
package unnamed;

/**
 * Completes its task once, but unlike Play services it notifies no listeners.
 */
public class TaskCompletion {
    public final TaskResult task = new TaskResult();

    public void setResult(Object result) {
        synchronized (task.lock) {
            if (task.complete) {
                throw new IllegalStateException("Task is already complete");
            }
            task.complete = true;
            task.result = result;
        }
    }
}

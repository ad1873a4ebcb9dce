// Stand-in for a continuation that gives a task's result.
package unnamed;

public interface ResultProvider {
    Object getResult(TaskInput input);
}

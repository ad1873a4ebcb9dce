// Stand-in for the task a continuation receives.
package unnamed;

public interface TaskInput {
}

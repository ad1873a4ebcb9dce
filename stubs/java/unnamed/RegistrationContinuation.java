// Stand-in for a continuation that reads a registration id out of a completed task.
package unnamed;

import java.io.IOException;

public interface RegistrationContinuation {
    Object getRegistrationId(TaskHandle task) throws IOException;
}

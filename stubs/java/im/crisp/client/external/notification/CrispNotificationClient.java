// Stand-in for the chat SDK's notification client: gives it the push token once the token task completes.
package im.crisp.client.external.notification;

import unnamed.TaskHandle;
import unnamed.TaskResult;

public class CrispNotificationClient {
    /** Hands a successful task's token to client; a failed or cancelled task gives none. */
    public static void b(b client, TaskHandle task) {
        TaskResult result = (TaskResult) task;
        synchronized (result.lock) {
            if (!result.complete || result.canceled || result.exception != null) {
                return;
            }
        }
        client.onToken((String) result.result);
    }

    public interface b {
        void onToken(String token);
    }
}

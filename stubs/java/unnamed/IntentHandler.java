// Stand-in for a handler of an Intent.
package unnamed;

import android.content.Intent;

public interface IntentHandler {
    void handle(Intent intent);
}

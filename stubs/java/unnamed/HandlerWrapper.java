// Stand-in for a media player's HandlerWrapper: posts to its platform Handler.
package unnamed;

import android.os.Handler;

public class HandlerWrapper {
    public Handler handler;

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}

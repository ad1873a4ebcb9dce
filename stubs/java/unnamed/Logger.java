// Stand-in for the media player's logging and assertion helpers (ExoPlayer's Log and Assertions).
package unnamed;

import android.util.Log;

public final class Logger {
    private Logger() { }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}

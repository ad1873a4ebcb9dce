// Stand-in for the channel and transport helpers: Pigeon's wrapResult and a transport library's logging.
package unnamed;

import android.util.Log;

import java.util.Collections;
import java.util.List;

public final class LogUtils {
    private LogUtils() { }

    /** A successful channel reply: the one-item list [result]. */
    public static List<Object> wrapResult(Object result) {
        return Collections.singletonList(result);
    }

    /** The log tag for a component, cut to the 23 characters Log accepts. */
    public static String getTag(String name) {
        return name.length() > 23 ? name.substring(0, 23) : name;
    }

    public static void error(String name, String message, Throwable e) {
        Log.e(getTag(name), message, e);
    }

    public static void debug(String name, String format, Object arg) {
        Log.d(getTag(name), String.format(format, arg));
    }
}

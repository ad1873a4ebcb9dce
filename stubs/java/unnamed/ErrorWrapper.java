// Stand-in for Pigeon's wrapError: a failed channel reply as [code, message, details].
package unnamed;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

public final class ErrorWrapper {
    private ErrorWrapper() { }

    public static List<Object> wrapError(Throwable e) {
        return Arrays.asList(e.getClass().getSimpleName(), e.toString(),
                "Cause: " + e.getCause() + ", Stacktrace: " + Log.getStackTraceString(e));
    }
}

// Stand-in for androidx.core's ResourcesCompat: its per-thread TypedValue, read by the callers only to load the class.
package unnamed;

import android.util.TypedValue;

public final class DrawableResources {

    public static final ThreadLocal<TypedValue> TYPED_VALUES = new ThreadLocal<>();

    private DrawableResources() { }
}

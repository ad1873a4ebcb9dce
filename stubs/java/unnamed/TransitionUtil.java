// Stand-in for androidx fragment's applying of an operation's final state to a view.
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class TransitionUtil {
    private TransitionUtil() { }

    /** state is a View visibility (VISIBLE, INVISIBLE, GONE) or -1 for removed. */
    public static void apply(int state, View view, ViewGroup container) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (state < 0) {
            if (parent != null) {
                parent.removeView(view);
            }
            return;
        }
        // This also adds a detached view for GONE or INVISIBLE; androidx adds it only for VISIBLE.
        if (parent == null) {
            container.addView(view);
        }
        view.setVisibility(state);
    }
}

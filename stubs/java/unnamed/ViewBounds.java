// Stand-in for a helper that lays a view out at given bounds.
package unnamed;

import android.graphics.Rect;
import android.view.View;

public class ViewBounds {
    public static void applyBounds(View view, Rect rect) {
        view.layout(rect.left, rect.top, rect.right, rect.bottom);
    }
}

// Stand-in for androidx's ViewCompat.performReceiveContent.
package unnamed;

import android.view.ContentInfo;
import android.view.View;

public final class ViewCompatHelper {
    private ViewCompatHelper() { }

    /** Gives the content to the view; returns the part it left unhandled, null when it took all. */
    public static Object performReceiveContent(View view, Object content) {
        if (content instanceof ContentInfo) {
            return view.performReceiveContent((ContentInfo) content);
        }
        // Below API 31 a view has no platform content receiver, so nothing is taken.
        return content;
    }
}

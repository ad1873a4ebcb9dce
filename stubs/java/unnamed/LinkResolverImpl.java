// Stand-in for the markdown library's link resolver: a tapped link opens in a viewer app (int: merged-class id).
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

public class LinkResolverImpl {

    public LinkResolverImpl(int id) { }

    public void resolve(View view, String link) {
        try {
            // Sets no Browser.EXTRA_APPLICATION_ID, unlike the library's resolver.
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Log.w("LinkResolver", "No activity opens " + link);
        }
    }
}

// Stand-in for a loader of a Uri with a loading flag.
package unnamed;

import android.net.Uri;

public abstract class UriLoader {
    public boolean loading;

    public abstract void load(Uri uri);
}

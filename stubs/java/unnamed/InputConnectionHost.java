// Stand-in for androidx's InputContentInfoCompat: the committed content and its read permission.
package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputConnectionHost {
    void requestPermission();

    Object unwrap();

    ClipDescription getDescription();

    Uri getContentUri();

    Uri getLinkUri();
}

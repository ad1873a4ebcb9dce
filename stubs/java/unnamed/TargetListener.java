// Stand-in for the chat SDK's image target listener: told when a target's image is set or failed.
package unnamed;

import android.graphics.drawable.Drawable;

public interface TargetListener {
    void onImageReady(Drawable image);

    void onImageFailed();
}

// Stand-in for Glide's Target: what a request tells that it started, has its image, or failed.
package unnamed;

import android.graphics.drawable.Drawable;

public interface LoadTarget {
    void onLoadStarted();

    void onResourceReady(Drawable resource);

    void onLoadFailed();
}

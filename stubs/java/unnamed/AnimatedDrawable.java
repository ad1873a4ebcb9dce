// Stand-in for Glide's GifDrawable: a decoded GIF (its first frame) that can be started.
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class AnimatedDrawable extends BitmapDrawable {
    public boolean running;

    AnimatedDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    public void start() {
        // This stub only sets the flag; Glide's GifDrawable also starts cycling its frames.
        running = true;
        invalidateSelf();
    }
}

// Stand-in for the markdown library's ImageSizeResolver: the bounds of a loaded image.
package unnamed;

import android.graphics.Rect;

public interface SizeResolver {

    Rect resolveImageSize(ImageSizeSpec spec, Rect imageSize, int width, float scale);
}

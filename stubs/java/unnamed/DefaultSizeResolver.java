// Stand-in for the markdown library's default image sizing: wider images shrink to the width, keeping their ratio.
package unnamed;

import android.graphics.Rect;

public class DefaultSizeResolver implements SizeResolver {

    @Override
    public Rect resolveImageSize(ImageSizeSpec spec, Rect imageSize, int width, float scale) {
        // The spec and scale go unused here; the library's resolver sizes the image by a spec that
        // is not null.
        if (imageSize.width() <= width) {
            return new Rect(0, 0, imageSize.width(), imageSize.height());
        }
        return new Rect(0, 0, width, (int) ((long) imageSize.height() * width / imageSize.width()));
    }
}

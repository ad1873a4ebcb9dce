/*
 * Resolves the display size of an image and scales narrow images up to the available width.
 */
package im.crisp.client.internal.image;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import unnamed.DefaultSizeResolver;
import unnamed.ImageSizeSpec;

public final class ImageSizeResolver extends DefaultSizeResolver {

    @Override
    public Rect resolveImageSize(
            @NonNull ImageSizeSpec imageItem,
            @NonNull Rect imageSize,
            int imageWidth,
            float scale
    ) {
        int width = imageSize.width();
        // Example: a 200x100 image with 600 px available gives a factor of 3.0 and Rect(0, 0, 600,
        // 300); the aspect ratio is kept and the height rounds down.
        if (width < imageWidth) {
            float scaleFactor = (float) (imageWidth)/(float) width;
            int newHeight = (int) Math.floor(imageSize.height()*scaleFactor);
            return new Rect(0, 0, imageWidth, newHeight);
        } else {
            // Images that are as wide as the available width, or wider, use the default sizing.
            return super.resolveImageSize(imageItem, imageSize, imageWidth, scale);
        }
    }

}

/*
 * Image drawable that loads asynchronously and, once its result is available, draws it clipped to
 * rounded corners. It can layer a centered overlay, such as a play button, on top of the image.
 * Nothing is drawn until the result exists, and the overlay appears only when the flag is true and
 * an overlay drawable was given.
 */
package im.crisp.client.internal.image;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.AsyncImageDrawable;
import unnamed.DrawableLoader;
import unnamed.ImageSizeSpec;
import unnamed.SizeResolver;

final class RoundedImageDrawable extends AsyncImageDrawable {
    private final int radius;
    private final BitmapDrawable overlay;
    private final boolean showOverlay;

    /**
     * @param showOverlay When {@code true}, the overlay is drawn centered over the image
     */
    public RoundedImageDrawable(
        @NonNull String destination,
        @NonNull DrawableLoader resources,
        @NonNull SizeResolver imageSizeResolver,
        @Nullable ImageSizeSpec imageHandler,
        int radius,
        @Nullable Boolean showOverlay,
        @Nullable BitmapDrawable overlay
    ) {
        super(destination, resources, imageSizeResolver);

        this.radius = radius;
        // A null flag counts as false.
        this.showOverlay = showOverlay != null && showOverlay.booleanValue();
        this.overlay = overlay;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Until the load finishes, draw does nothing and the area stays blank.
        if (hasResult()) {
            Rect bounds = getBounds();
            Path path = new Path();
            // The same radius is used on both axes, so each corner is a circular arc.
            path.addRoundRect(
                    new RectF(
                            bounds.left,
                            bounds.top,
                            bounds.width(),
                            bounds.height()
                    ),
                    radius,
                    radius,
                    Path.Direction.CW
            );
            // The clip is set before anything is drawn, so both the image and the overlay are cut
            // to the rounded shape.
            canvas.clipPath(path);

            Drawable result = getResult();
            // The span factory passes a null overlay when no play-button drawable was found, and
            // the image is then drawn alone.
            if (showOverlay && overlay != null) {
                // Center gravity draws the bitmap at its own size in the middle of the bounds
                // instead of stretching it to fill them.
                overlay.setGravity(Gravity.CENTER);
                overlay.setBounds(getBounds());
                // A new layer drawable is built on each draw, with the result as the bottom layer
                // and the overlay above it.
                LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { result, overlay });
                // Routes invalidations from the result to this drawable's callback, so redraws the
                // result requests still reach the host.
                result.setCallback(getCallback());
                layerDrawable.draw(canvas);
            } else {
                result.draw(canvas);
            }
        }
    }
}

/*
 * Image target that delivers a loaded drawable to an image view and clears the view while the
 * image is pending. When the view is a BitmapImageView, it gets the raw bitmap whenever the
 * drawable wraps one.
 */
package im.crisp.client.internal.glide;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import im.crisp.client.internal.target.ImageTarget;
import im.crisp.client.internal.widget.BitmapImageView;

import unnamed.TargetListener;

public final class DrawableTarget extends ImageTarget {

    public DrawableTarget(@NonNull AppCompatImageView view) {
        super(view);
    }

    public DrawableTarget(@NonNull AppCompatImageView view, @NonNull TargetListener listener) {
        super(view, listener);
    }

    @Override
    public void setImage(@NonNull AppCompatImageView imageView, @NonNull Drawable image) {
        if (imageView instanceof BitmapImageView) {
            BitmapImageView imageViewDrawable = (BitmapImageView) imageView;
            // Bitmap-backed drawables hand over their bitmap, and any other drawable type is
            // passed on as a drawable.
            if (image instanceof BitmapDrawable) {
                imageViewDrawable.setBitmap(((BitmapDrawable) image).getBitmap());
            } else {
                imageViewDrawable.setDrawable(image);
            }
        } else {
            imageView.setImageDrawable(image);
        }
    }

    @Override
    public void showPlaceholder(@NonNull AppCompatImageView imageView) {
        // A null drawable leaves the view empty rather than showing a placeholder image.
        imageView.setImageDrawable(null);
    }

}

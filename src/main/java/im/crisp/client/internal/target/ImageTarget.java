/*
 * Forwards the three LoadTarget callbacks to the subclass's two view hooks and to an optional
 * TargetListener. Subclasses choose how the placeholder and the image are put on the view.
 */
package im.crisp.client.internal.target;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import unnamed.LoadTarget;
import unnamed.TargetListener;

/**
 * Load target bound to an image view: shows the placeholder while loading and the image once it
 * is ready; on failure the view keeps its placeholder.
 */
public abstract class ImageTarget implements LoadTarget {
    private final AppCompatImageView view;
    @Nullable
    private final TargetListener listener;

    public ImageTarget(@NonNull AppCompatImageView view) {
        this.view = view;
        this.listener = null;
    }

    public ImageTarget(@NonNull AppCompatImageView view, @NonNull TargetListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public abstract void showPlaceholder(@NonNull AppCompatImageView view);

    public abstract void setImage(@NonNull AppCompatImageView view, @NonNull Drawable image);

    @Override
    public void onLoadStarted() {
        showPlaceholder(view);
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource) {
        // The image is on the view before the listener hears of it, so a listener that reads the
        // view sees the new image.
        setImage(view, resource);
        if (listener != null) {
            listener.onImageReady(resource);
        }
    }

    @Override
    public void onLoadFailed() {
        // Only the listener learns of a failure; the view is not touched here.
        if (listener != null) {
            listener.onImageFailed();
        }
    }
}

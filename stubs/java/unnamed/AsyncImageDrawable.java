// Stand-in for the markdown library's AsyncDrawable: an image its loader fills in, sized to the available width.
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class AsyncImageDrawable extends Drawable {

    private final String destination;
    private final DrawableLoader loader;
    private final SizeResolver sizeResolver;
    private Drawable result;
    private int width;
    // Drawable holds its callback weakly; this keeps it alive
    private Callback callback;

    public AsyncImageDrawable(String destination, DrawableLoader loader, SizeResolver sizeResolver) {
        this.destination = destination;
        this.loader = loader;
        this.sizeResolver = sizeResolver;
    }

    public String getDestination() {
        return destination;
    }

    public boolean hasResult() {
        return result != null;
    }

    public Drawable getResult() {
        return result;
    }

    public void setResult(Drawable result) {
        this.result = result;
        resize();
        invalidateSelf();
    }

    // Attaching starts the load, detaching (null) cancels it
    public void attach(Callback callback) {
        this.callback = callback;
        setCallback(callback);
        if (callback != null) {
            loader.load(this);
        } else {
            loader.cancel(this);
        }
    }

    void setAvailableWidth(int width) {
        if (width != this.width) {
            this.width = width;
            if (result != null) {
                resize();
                invalidateSelf();
            }
        }
    }

    private void resize() {
        if (result != null && width > 0) {
            Rect size = new Rect(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
            // Always passes no requested size and a text size of 1, whereas Markwon passes the
            // image's own size and the text size.
            Rect bounds = sizeResolver.resolveImageSize(null, size, width, 1f);
            result.setBounds(bounds);
            setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (result != null) {
            result.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) { }

    @Override
    public void setColorFilter(ColorFilter colorFilter) { }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

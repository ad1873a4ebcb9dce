package im.crisp.client.internal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that takes a bitmap or a drawable from an image target.
 */
public class BitmapImageView extends AppCompatImageView {

    public BitmapImageView(Context context) {
        super(context);
    }

    /**
     * setImageBitmap wraps the bitmap in a new drawable, so getDrawable returns a different object
     * holding the same bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }
}

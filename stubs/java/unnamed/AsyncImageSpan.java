// Stand-in for the markdown library's AsyncDrawableSpan: shows the loaded image in place of its alt text.
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

public class AsyncImageSpan extends ReplacementSpan {

    private final MarkdownTheme theme;
    private final AsyncImageDrawable drawable;
    private final boolean replacementTextIsLink;

    public AsyncImageSpan(MarkdownTheme theme, AsyncImageDrawable drawable, boolean replacementTextIsLink) {
        this.theme = theme;
        this.drawable = drawable;
        this.replacementTextIsLink = replacementTextIsLink;
    }

    public AsyncImageDrawable getDrawable() {
        return drawable;
    }

    private boolean showsImage() {
        return drawable.hasResult() && !drawable.getBounds().isEmpty();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (!showsImage()) {
            return (int) (paint.measureText(text, start, end) + 0.5f);
        }
        Rect bounds = drawable.getBounds();
        if (fm != null) {
            fm.ascent = fm.top = -bounds.height();
            fm.descent = fm.bottom = 0;
        }
        return bounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        drawable.setAvailableWidth(canvas.getWidth());
        if (showsImage()) {
            int save = canvas.save();
            // Always aligned to the line bottom, while Markwon's span also offers baseline and
            // center alignment.
            canvas.translate(x, bottom - drawable.getBounds().height());
            drawable.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            // The alt text until the image loads
            int color = paint.getColor();
            if (replacementTextIsLink) {
                paint.setColor(theme.linkColor);
            }
            canvas.drawText(text, start, end, x, y, paint);
            paint.setColor(color);
        }
    }
}

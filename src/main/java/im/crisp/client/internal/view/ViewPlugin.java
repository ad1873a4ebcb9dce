/*
 * After the text is set, one shared Drawable.Callback is attached to the drawable of every async
 * image span in the text. The callback posts its redraw to the text view: a loaded async image
 * makes the text be set again so its span is measured anew, while any other drawable only
 * invalidates. The optional parent is invalidated in both cases, and frame scheduling for animated
 * drawables goes through the text view's message queue.
 */
package im.crisp.client.internal.view;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.AsyncImageDrawable;
import unnamed.AsyncImageSpan;
import unnamed.MarkdownPlugin;

/**
 * Plugin that loads the text's images and redraws the text view and its parent when one arrives.
 */
public final class ViewPlugin extends MarkdownPlugin {

    @Nullable
    private final View parent;

    private ViewPlugin(@Nullable View parent) {
        this.parent = parent;
    }

    public static ViewPlugin create(@Nullable View parent) {
        return new ViewPlugin(parent);
    }

    @Override
    public void afterSetText(@NonNull TextView textView) {
        // The engine sets its text as a spannable
        Spanned text = (Spanned) textView.getText();
        Drawable.Callback callback = new Drawable.Callback() {
            @Override
            public void invalidateDrawable(@NonNull Drawable who) {
                // Posting moves the redraw onto the view's thread even when a drawable is
                // invalidated from elsewhere.
                textView.post(() -> {
                    // A loaded image resizes its span: lay the text out again
                    if (who instanceof AsyncImageDrawable) {
                        textView.setText(textView.getText());
                    } else {
                        textView.invalidate();
                    }
                    if (parent != null) {
                        parent.invalidate();
                    }
                });
            }

            @Override
            public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
                // when is an uptimeMillis time, so the delay is what remains: when 1500 at uptime
                // 1200 gives 300 ms, and a time already past gives a delay at or below zero.
                textView.postDelayed(what, when - SystemClock.uptimeMillis());
            }

            @Override
            public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
                textView.removeCallbacks(what);
            }
        };
        for (AsyncImageSpan span : text.getSpans(0, text.length(), AsyncImageSpan.class)) {
            // Spans in text that is set later are not covered here; they get a callback only when
            // afterSetText runs for that text.
            span.getDrawable().attach(callback);
        }
    }
}

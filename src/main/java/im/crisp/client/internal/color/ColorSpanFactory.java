/*
 * Turns render props into a foreground color span, using the color stored under the shared color
 * key or, when none is stored, the color this factory was built with.
 */
package im.crisp.client.internal.color;

import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import unnamed.MapBuilder;
import unnamed.RenderConfig;
import unnamed.RenderProps;
import unnamed.SpanFactory;

public final class ColorSpanFactory implements SpanFactory {

    @ColorInt
    final private int color;

    public ColorSpanFactory(int color) {
        this.color = color;
    }

    @NonNull
    @Override
    public Object getSpans(@NonNull RenderConfig configuration, @NonNull RenderProps props) {
        // Falls back to the factory color when no color was set on the props
        Object value = ((MapBuilder) props).entries.get(ColorKeys.COLOR_KEY);
        // A stored value must be an Integer, because any other type fails this cast.
        int color = (Integer) (value != null ? value : this.color);
        return new ForegroundColorSpan(color);
    }
}

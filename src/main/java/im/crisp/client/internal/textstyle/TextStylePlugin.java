/*
 * Keeps the color given at creation and applies it in the afterSetText hook, so it is applied
 * again each time rendered text is set on the view.
 */
package im.crisp.client.internal.textstyle;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import unnamed.MarkdownPlugin;

/**
 * Plugin that draws the rendered text in the given text color.
 */
public final class TextStylePlugin extends MarkdownPlugin {

    @ColorInt
    private final int color;

    private TextStylePlugin(@ColorInt int color) {
        this.color = color;
    }

    public static TextStylePlugin create(@NonNull Context context, @ColorInt int color) {
        return new TextStylePlugin(color);
    }

    @Override
    public void afterSetText(@NonNull TextView textView) {
        textView.setTextColor(color);
    }
}

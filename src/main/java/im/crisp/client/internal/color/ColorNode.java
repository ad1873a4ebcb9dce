/*
 * Defines a Markdown node that carries one ARGB color for a colorized link, together with the
 * pattern that recognizes that link syntax.
 */
package im.crisp.client.internal.color;

import androidx.annotation.ColorInt;

import java.util.regex.Pattern;

import org.commonmark.node.CustomNode;

/**
 * Represent an colorized Link in Markdown.
 * <p>
 * Format is: "${color}[#e52222](https://example.com/)"
 */
final public class ColorNode extends CustomNode {

    /**
     * Anchored to the start of the input; group 1 is '#' plus exactly six hex digits with no
     * alpha, and group 2 is the destination, which ends at the first ')'.
     */
    public static final Pattern COLOR_PATTERN = Pattern.compile(
        "^\\$\\{color\\}\\[(#[a-fA-F0-9]{6})\\]\\(([^\\)]+)\\)"
    );
    @ColorInt
    private final int color;

    public ColorNode(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public String toStringAttributes() {
        return "color=" + color;
    }
}

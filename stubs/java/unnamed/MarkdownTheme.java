// Stand-in for the markdown library's theme: the colors and sizes the spans are drawn with.
package unnamed;

/**
 * Copies the builder's colors and sizes into fields fixed at construction.
 */
public class MarkdownTheme {

    public final int linkColor;
    public final int codeTextColor;
    public final int codeBlockTextColor;
    public final int codeBackgroundColor;
    public final int codeBlockBackgroundColor;
    public final int blockQuoteColor;
    public final int blockQuoteWidth;
    public final int blockMargin;
    public final int codeBlockMargin;
    public final int thematicBreakHeight;

    public MarkdownTheme(ThemeBuilder builder) {
        linkColor = builder.linkColor;
        codeTextColor = builder.codeTextColor;
        codeBlockTextColor = builder.codeBlockTextColor;
        codeBackgroundColor = builder.codeBackgroundColor;
        codeBlockBackgroundColor = builder.codeBlockBackgroundColor;
        blockQuoteColor = builder.blockQuoteColor;
        blockQuoteWidth = builder.blockQuoteWidth;
        blockMargin = builder.blockMargin;
        codeBlockMargin = builder.codeBlockMargin;
        thematicBreakHeight = builder.thematicBreakHeight;
    }
}

// Stand-in for the markdown library's theme: the colors the spans are drawn in.
package unnamed;

public class MarkdownTheme {

    public final int linkColor;
    public final int codeTextColor;
    public final int codeBlockTextColor;
    public final int codeBackgroundColor;
    public final int codeBlockBackgroundColor;

    public MarkdownTheme(ThemeBuilder builder) {
        linkColor = builder.linkColor;
        codeTextColor = builder.codeTextColor;
        codeBlockTextColor = builder.codeBlockTextColor;
        codeBackgroundColor = builder.codeBackgroundColor;
        codeBlockBackgroundColor = builder.codeBlockBackgroundColor;
    }
}

// Stand-in for the markdown library's theme builder: sizes and colors the plugins set.
package unnamed;

public class ThemeBuilder {

    public int headingBreakHeight;
    public int thematicBreakHeight;
    public int codeBlockMargin;
    public int blockMargin;
    public int blockQuoteWidth;
    public int listItemStrokeWidth;
    public int linkColor;
    public int blockQuoteColor;
    public int codeTextColor;
    public int codeBlockTextColor;
    public int codeBackgroundColor;
    public int codeBlockBackgroundColor;
}

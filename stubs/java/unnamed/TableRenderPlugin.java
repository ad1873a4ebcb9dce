// Stand-in for the markdown library's table plugin; tables need commonmark's tables extension, not in this build: no-op.
package unnamed;

public class TableRenderPlugin extends MarkdownPlugin {

    public TableRenderPlugin(TableStyle style) { }
}

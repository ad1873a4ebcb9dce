// Stand-in for the markdown library's table plugin: tables, parsed by commonmark's extension, a line a row.
package unnamed;

import android.graphics.Typeface;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;

import java.util.Collections;

import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.ext.gfm.tables.TableCell;
import org.commonmark.ext.gfm.tables.TablesExtension;
import org.commonmark.node.Node;
import org.commonmark.parser.Parser;

/**
 * Parses tables with commonmark's extension and renders each row as one line, with cells
 * tab-separated and rows shaded by parity.
 */
public class TableRenderPlugin extends MarkdownPlugin {

    private final TableStyle style;

    public TableRenderPlugin(TableStyle style) {
        this.style = style;
    }

    @Override
    public void configureParser(Parser.Builder builder) {
        builder.extensions(Collections.singletonList(TablesExtension.create()));
    }

    @Override
    public void configureVisitor(VisitorBuilder builder) {
        ((MapBuilder) builder).addVisitor(TableBlock.class, (v, table) -> {
            MarkdownProcessor p = (MarkdownProcessor) v;
            DefaultSyntaxPlugin.startBlock(p, "\n\n");
            // The head's row is row 0, the body's rows follow
            int row = 0;
            for (Node section = table.getFirstChild(); section != null; section = section.getNext()) {
                for (Node cells = section.getFirstChild(); cells != null; cells = cells.getNext(), row++) {
                    if (row > 0) {
                        p.builder.append('\n');
                    }
                    int start = p.length();
                    // The markdown library lays cells out in columns with a row span; here they
                    // are only tab-separated.
                    for (Node cell = cells.getFirstChild(); cell != null; cell = cell.getNext()) {
                        if (cell.getPrevious() != null) {
                            p.builder.append('\t');
                        }
                        DefaultSyntaxPlugin.span(p, cell, ((TableCell) cell).isHeader() ? new StyleSpan(Typeface.BOLD) : null);
                    }
                    p.setSpans(start, new DefaultSyntaxPlugin.RuleSpan(row % 2 == 0 ? style.evenRowColor : style.oddRowColor,
                            style.borderColor, style.borderWidth));
                    p.setSpans(start, new LeadingMarginSpan.Standard(style.cellPadding));
                }
            }
        });
    }
}

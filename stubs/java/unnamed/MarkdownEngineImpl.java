// Stand-in for the markdown library's engine: parse, render with a fresh visitor, set the text, run afterSetText.
package unnamed;

import android.widget.TextView;

import org.commonmark.node.Node;

import java.util.List;

/**
 * Parses, renders via a fresh visitor, sets the text, then notifies plugins.
 */
public class MarkdownEngineImpl extends MarkdownEngine {

    private final TextView.BufferType bufferType;
    private final MarkdownProcessor parser;
    private final VisitorFactory visitorFactory;
    private final List<MarkdownPlugin> plugins;

    public MarkdownEngineImpl(TextView.BufferType bufferType, MarkdownProcessor parser, VisitorFactory visitorFactory, List<MarkdownPlugin> plugins) {
        this.bufferType = bufferType;
        this.parser = parser;
        this.visitorFactory = visitorFactory;
        this.plugins = plugins;
    }

    @Override
    public Node parse(String markdown) {
        return parser.parse(markdown);
    }

    @Override
    public void setMarkdown(TextView textView, String markdown) {
        MarkdownProcessor visitor = visitorFactory.create();
        visitor.visit(parse(markdown));
        textView.setText(visitor.builder, bufferType);
        // Unlike the markdown library, beforeRender, afterRender and beforeSetText are never
        // called on plugins.
        for (MarkdownPlugin plugin : plugins) {
            plugin.afterSetText(textView);
        }
    }
}

// Stand-in for the markdown library's parser and visitor (one class there): commonmark parses, registered visitors render.
package unnamed;

import android.text.Spanned;

import org.commonmark.node.Node;
import org.commonmark.parser.Parser;

import java.util.Map;

public class MarkdownProcessor implements MarkdownVisitor {

    public final RenderConfig configuration;
    public final SpannableBuilder builder = new SpannableBuilder();
    public final MapBuilder renderProps = new MapBuilder(4);
    private final Parser parser;
    private final Map<Object, Object> visitors;

    public MarkdownProcessor(Parser.Builder parserBuilder) {
        parser = parserBuilder.build();
        configuration = null;
        visitors = null;
    }

    MarkdownProcessor(RenderConfig configuration, Map<Object, Object> visitors) {
        parser = null;
        this.configuration = configuration;
        this.visitors = visitors;
    }

    Node parse(String markdown) {
        return parser.parse(markdown);
    }

    void visit(Node node) {
        NodeVisitor visitor = (NodeVisitor) visitors.get(node.getClass());
        if (visitor != null) {
            visitor.visit(this, node);
        } else {
            visitChildren(node);
        }
    }

    public void visitChildren(Node parent) {
        Node child = parent.getFirstChild();
        while (child != null) {
            // A visitor may move the node, so the next one is read first
            Node next = child.getNext();
            visit(child);
            child = next;
        }
    }

    public int length() {
        return builder.length();
    }

    // Spans from start to the end of the text; an empty range gets none
    public void setSpans(int start, Object spans) {
        if (spans != null && start < builder.length()) {
            builder.setSpan(spans, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}

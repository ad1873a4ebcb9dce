// Stand-in for the markdown library's core plugin: text, paragraphs, breaks, emphasis, links and code.
package unnamed;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import org.commonmark.node.Code;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Link;
import org.commonmark.node.Node;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;

public class DefaultSyntaxPlugin extends MarkdownPlugin {

    @Override
    public void configureVisitor(VisitorBuilder builder) {
        MapBuilder visitors = (MapBuilder) builder;
        visitors.addVisitor(Text.class, (v, n) -> ((MarkdownProcessor) v).builder.append(((Text) n).getLiteral()));
        visitors.addVisitor(SoftLineBreak.class, (v, n) -> ((MarkdownProcessor) v).builder.append(' '));
        visitors.addVisitor(HardLineBreak.class, (v, n) -> ((MarkdownProcessor) v).builder.append('\n'));
        visitors.addVisitor(Paragraph.class, (v, n) -> {
            startBlock((MarkdownProcessor) v);
            ((MarkdownProcessor) v).visitChildren(n);
        });
        visitors.addVisitor(Emphasis.class, (v, n) -> span(v, n, new StyleSpan(Typeface.ITALIC)));
        visitors.addVisitor(StrongEmphasis.class, (v, n) -> span(v, n, new StyleSpan(Typeface.BOLD)));
        visitors.addVisitor(Link.class, (v, n) -> span(v, n, new LinkSpan(((MarkdownProcessor) v).configuration, ((Link) n).getDestination())));
        visitors.addVisitor(Code.class, (v, n) -> code((MarkdownProcessor) v, ((Code) n).getLiteral(), false));
        visitors.addVisitor(FencedCodeBlock.class, (v, n) -> code((MarkdownProcessor) v, ((FencedCodeBlock) n).getLiteral(), true));
        visitors.addVisitor(IndentedCodeBlock.class, (v, n) -> code((MarkdownProcessor) v, ((IndentedCodeBlock) n).getLiteral(), true));
    }

    @Override
    public void afterSetText(TextView textView) {
        // Makes the link spans clickable
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Blocks are set apart by an empty line
    private static void startBlock(MarkdownProcessor p) {
        if (p.length() > 0) {
            p.builder.append("\n\n");
        }
    }

    private static void span(MarkdownVisitor visitor, Node node, Object span) {
        MarkdownProcessor p = (MarkdownProcessor) visitor;
        int start = p.length();
        p.visitChildren(node);
        p.setSpans(start, span);
    }

    private static void code(MarkdownProcessor p, String literal, boolean block) {
        MarkdownTheme theme = p.configuration.theme;
        if (block) {
            startBlock(p);
            literal = literal.endsWith("\n") ? literal.substring(0, literal.length() - 1) : literal;
        }
        int start = p.length();
        p.builder.append(literal);
        p.setSpans(start, new TypefaceSpan("monospace"));
        p.setSpans(start, new ForegroundColorSpan(block ? theme.codeBlockTextColor : theme.codeTextColor));
        p.setSpans(start, new BackgroundColorSpan(block ? theme.codeBlockBackgroundColor : theme.codeBackgroundColor));
    }

    // A link in the theme's link color, opened through the link resolver
    static final class LinkSpan extends URLSpan {
        private final RenderConfig configuration;

        LinkSpan(RenderConfig configuration, String url) {
            super(url);
            this.configuration = configuration;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
            ds.setColor(configuration.theme.linkColor);
        }

        @Override
        public void onClick(View widget) {
            configuration.linkResolver.resolve(widget, getURL());
        }
    }
}

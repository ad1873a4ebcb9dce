// Stand-in for the markdown library's core plugin: text, paragraphs, headings, quotes, lists, breaks, emphasis, links and code.
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineBackgroundSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import org.commonmark.node.BlockQuote;
import org.commonmark.node.Code;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Heading;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Link;
import org.commonmark.node.ListItem;
import org.commonmark.node.Node;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.Text;
import org.commonmark.node.ThematicBreak;

public class DefaultSyntaxPlugin extends MarkdownPlugin {

    @Override
    public void configureVisitor(VisitorBuilder builder) {
        MapBuilder visitors = (MapBuilder) builder;
        visitors.addVisitor(Text.class, (v, n) -> ((MarkdownProcessor) v).builder.append(((Text) n).getLiteral()));
        visitors.addVisitor(SoftLineBreak.class, (v, n) -> ((MarkdownProcessor) v).builder.append(' '));
        visitors.addVisitor(HardLineBreak.class, (v, n) -> ((MarkdownProcessor) v).builder.append('\n'));
        visitors.addVisitor(Paragraph.class, (v, n) -> {
            // An item's first paragraph follows its marker
            if (!(n.getParent() instanceof ListItem) || n.getPrevious() != null) {
                startBlock((MarkdownProcessor) v, "\n\n");
            }
            ((MarkdownProcessor) v).visitChildren(n);
        });
        visitors.addVisitor(Heading.class, (v, n) -> {
            MarkdownProcessor p = (MarkdownProcessor) v;
            startBlock(p, "\n\n");
            int start = p.length();
            p.visitChildren(n);
            p.setSpans(start, new StyleSpan(Typeface.BOLD));
            // Level 1 is twice the text's size, each level below a fifth of it smaller
            p.setSpans(start, new RelativeSizeSpan(2f - (((Heading) n).getLevel() - 1) * 0.2f));
        });
        visitors.addVisitor(BlockQuote.class, (v, n) -> {
            MarkdownTheme theme = ((MarkdownProcessor) v).configuration.theme;
            startBlock((MarkdownProcessor) v, "\n\n");
            span(v, n, new QuoteStripeSpan(theme.blockQuoteColor, theme.blockQuoteWidth, theme.blockMargin));
        });
        visitors.addVisitor(ListItem.class, (v, n) -> {
            MarkdownProcessor p = (MarkdownProcessor) v;
            Node list = n.getParent();
            // A list is a block; its items, and a list nested in an item, start a line
            startBlock(p, n.getPrevious() != null || list.getParent() instanceof ListItem ? "\n" : "\n\n");
            int start = p.length();
            // Markers are written into the text as characters here, where Markwon leaves them out
            // of the text and draws them in the item span's margin.
            if (list instanceof OrderedList) {
                int number = ((OrderedList) list).getMarkerStartNumber();
                for (Node item = n.getPrevious(); item != null; item = item.getPrevious()) {
                    number++;
                }
                p.builder.append(String.valueOf(number)).append(". ");
            } else {
                p.builder.append("\u2022 ");
            }
            p.visitChildren(n);
            // Margins add up, so a nested item is one more margin in
            p.setSpans(start, new LeadingMarginSpan.Standard(p.configuration.theme.blockMargin));
        });
        visitors.addVisitor(ThematicBreak.class, (v, n) -> {
            MarkdownProcessor p = (MarkdownProcessor) v;
            startBlock(p, "\n\n");
            int start = p.length();
            p.builder.append(' ');
            // The rule takes the quotes' color, the text's own faded
            p.setSpans(start, new RuleSpan(0, p.configuration.theme.blockQuoteColor, p.configuration.theme.thematicBreakHeight));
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

    // Starts a block behind the separator; one that starts a line already is not set apart again
    static void startBlock(MarkdownProcessor p, String separator) {
        if (p.length() > 0 && p.builder.charAt(p.length() - 1) != '\n') {
            p.builder.append(separator);
        }
    }

    static void span(MarkdownVisitor visitor, Node node, Object span) {
        MarkdownProcessor p = (MarkdownProcessor) visitor;
        int start = p.length();
        p.visitChildren(node);
        p.setSpans(start, span);
    }

    private static void code(MarkdownProcessor p, String literal, boolean block) {
        MarkdownTheme theme = p.configuration.theme;
        if (block) {
            startBlock(p, "\n\n");
            // Trailing line ends would keep the next block from being set apart
            literal = literal.replaceAll("\n+$", "");
        }
        int start = p.length();
        p.builder.append(literal);
        if (block) {
            p.setSpans(start, new LeadingMarginSpan.Standard(theme.codeBlockMargin));
        }
        p.setSpans(start, new TypefaceSpan("monospace"));
        p.setSpans(start, new ForegroundColorSpan(block ? theme.codeBlockTextColor : theme.codeTextColor));
        // The background covers only the code's own characters, where Markwon's code block span
        // fills the block's full width.
        p.setSpans(start, new BackgroundColorSpan(block ? theme.codeBlockBackgroundColor : theme.codeBackgroundColor));
    }

    // A quote's stripe, its text the margin in
    public static final class QuoteStripeSpan extends QuoteSpan {
        private final int stripeWidth;
        private final int margin;

        QuoteStripeSpan(int color, int stripeWidth, int margin) {
            super(color);
            this.stripeWidth = stripeWidth;
            this.margin = margin;
        }

        @Override
        public int getLeadingMargin(boolean first) {
            return margin;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                CharSequence text, int start, int end, boolean first, Layout layout) {
            int color = p.getColor();
            p.setColor(getColor());
            c.drawRect(x, top, x + dir * stripeWidth, bottom, p);
            p.setColor(color);
        }
    }

    // Fills its lines with the background, unless 0, and draws a rule the height thick under them
    public static final class RuleSpan implements LineBackgroundSpan {
        public final int background;
        private final int color;
        private final int height;

        public RuleSpan(int background, int color, int height) {
            this.background = background;
            this.color = color;
            this.height = height;
        }

        @Override
        public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom,
                CharSequence text, int start, int end, int line) {
            int paintColor = p.getColor();
            if (background != 0) {
                p.setColor(background);
                c.drawRect(left, top, right, bottom, p);
            }
            p.setColor(color);
            // The rule lies along its lines' bottom edge, where Markwon's thematic break span
            // centers it in the line.
            c.drawRect(left, bottom - height, right, bottom, p);
            p.setColor(paintColor);
        }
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
            // A link color of 0 is set as it is here, unlike Markwon, which then keeps the paint's
            // own link color.
            ds.setColor(configuration.theme.linkColor);
        }

        @Override
        public void onClick(View widget) {
            configuration.linkResolver.resolve(widget, getURL());
        }
    }
}

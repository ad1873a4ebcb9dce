/*
 * Checks under Robolectric that the renderer from MarkdownRenderer.createRenderer turns markdown
 * into styled Spanned text. It covers bold, links in the given link color, color markup, images,
 * headings, quotes, lists, rules and tables. Each test renders through render, which builds a
 * fresh engine and TextView and reads back the view's text. It then uses spanOver to find the one
 * span of a type that covers exactly a given substring. The image tests give an AsyncImageSpan's
 * drawable a bitmap and draw it on a canvas to check scaling and the video play overlay.
 */
package im.crisp.client.internal.markdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AsyncImageSpan;
import unnamed.DefaultSyntaxPlugin.RuleSpan;
import unnamed.MarkdownEngine;

@RunWith(RobolectricTestRunner.class)
public class MarkdownRendererTest {

    /**
     * Opaque blue link color passed to the renderer; the link test checks that the URLSpan paints
     * with exactly this value.
     */
    private static final int LINK = 0xff0000ff;
    private final Context context = RuntimeEnvironment.getApplication();
    private MarkdownEngine engine;

    /**
     * Builds a new engine on every call and keeps it in the engine field, so a later engine.parse
     * uses the engine from the test's last render. The text color is black, which is why the
     * expected quote and table colors below are black with a reduced alpha.
     */
    private Spanned render(String markdown) {
        TextView view = new TextView(context);
        engine = MarkdownRenderer.createRenderer(context, new FrameLayout(context), Color.BLACK, LINK);
        engine.setMarkdown(view, markdown);
        return (Spanned) view.getText();
    }

    /**
     * Matches only a span whose start and end equal the first occurrence of part, so a span that
     * merely overlaps or is wider than the text is skipped. When none matches, the AssertionError
     * names the span type and the text.
     */
    private static <T> T spanOver(Spanned text, String part, Class<T> type) {
        int start = text.toString().indexOf(part);
        for (T span : text.getSpans(start, start + part.length(), type)) {
            if (text.getSpanStart(span) == start && text.getSpanEnd(span) == start + part.length()) {
                return span;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " over " + part);
    }

    @Test
    public void rendersTextLinksColorsAndImages() {
        // Mixes bold, a link, color markup and an image on one line; the markup is stripped so
        // only the visible words remain, and the image shows as its alt text pic.
        String markdown = "Hello **there** [site](https://a.example/x) ${color}[#e52222](red words) ![pic](https://a.example/p.png)";
        Spanned text = render(markdown);

        assertEquals("Hello there site red words pic", text.toString());
        assertEquals(Typeface.BOLD, spanOver(text, "there", StyleSpan.class).getStyle());
        URLSpan link = spanOver(text, "site", URLSpan.class);
        assertEquals("https://a.example/x", link.getURL());
        TextPaint paint = new TextPaint();
        link.updateDrawState(paint);
        assertEquals(LINK, paint.getColor());
        assertEquals(0xffe52222, spanOver(text, "red words", ForegroundColorSpan.class).getForegroundColor());
        AsyncImageSpan image = spanOver(text, "pic", AsyncImageSpan.class);
        // The drawable's class is checked by simple name only.
        assertEquals("RoundedImageDrawable", image.getDrawable().getClass().getSimpleName());
        // The image is wrapped in a link to itself
        assertEquals("https://a.example/p.png", spanOver(text, "pic", URLSpan.class).getURL());

        // containsImage works on the parsed tree, not on the rendered text: true with the image,
        // false for text with only a link.
        assertTrue(MarkdownRenderer.containsImage(engine.parse(markdown)));
        assertFalse(MarkdownRenderer.containsImage(engine.parse("Hello [site](https://a.example/x)")));
    }

    @Test
    public void rendersHeadingsQuotesListsBreaksAndTables() {
        // Puts every block kind in one document; the blank lines between blocks stay blank lines
        // in the output.
        Spanned text = render("# Title\n\nSome ~~gone~~ text.\n\n> quoted\n\n- one\n  - inner\n\n3. third\n4. fourth\n\n---\n\n"
                + "| h1 | h2 |\n|---|---|\n| 1 | 2 |\n| 3 | 4 |");

        // List bullets become a bullet character and a space, and the nested item gets its own
        // line. Ordered items keep their start number 3, and the thematic break becomes a single
        // space. Table cells are joined by tabs, one row per line, and the separator row is
        // dropped.
        assertEquals("Title\n\nSome gone text.\n\nquoted\n\n\u2022 one\n\u2022 inner\n\n3. third\n4. fourth\n\n \n\nh1\th2\n1\t2\n3\t4",
                text.toString());
        // A level-one heading is twice the base size.
        assertEquals(2f, spanOver(text, "Title", RelativeSizeSpan.class).getSizeChange(), 0f);
        spanOver(text, "gone", StrikethroughSpan.class);
        // ThemePlugin's quote color is the text color at alpha 51
        assertEquals(Color.argb(51, 0, 0, 0), spanOver(text, "quoted", QuoteSpan.class).getColor());
        // The nested item is inside its own margin and its parent's
        int inner = text.toString().indexOf("\u2022 inner");
        assertEquals(2, text.getSpans(inner, inner + 1, LeadingMarginSpan.Standard.class).length);
        // Finds the rule's single space by the text that follows it, the first table row.
        int rule = text.toString().indexOf(" \n\nh1");
        RuleSpan[] thematicBreak = text.getSpans(rule, rule + 1, RuleSpan.class);
        assertEquals(1, thematicBreak.length);
        // The thematic break has a zero background, while the table rows, which also use RuleSpan,
        // carry row colors.
        assertEquals(0, thematicBreak[0].background);
        // Row backgrounds alternate from the head's row, the even color being the text color at alpha 38
        assertEquals(Color.argb(38, 0, 0, 0), spanOver(text, "h1\th2", RuleSpan.class).background);
        assertEquals(Color.argb(0, 0, 0, 0), spanOver(text, "1\t2", RuleSpan.class).background);
        assertEquals(Color.argb(38, 0, 0, 0), spanOver(text, "3\t4", RuleSpan.class).background);
        // Header cells are bold, checked here on the second cell.
        assertEquals(Typeface.BOLD, spanOver(text, "h2", StyleSpan.class).getStyle());
    }

    @Test
    public void colorsOnlyWellFormedColorMarkup() {
        // Only the first markup is valid. The second has a five-digit hex color and the third
        // spells the tag colour, so both stay as literal text.
        Spanned text = render("${color}[#00FF00](go) ${color}[#12345](no color) ${colour}[#e52222](no color)");

        assertEquals("go ${color}[#12345](no color) ${colour}[#e52222](no color)", text.toString());
        // Exactly one ForegroundColorSpan over the whole text shows that the malformed markups
        // added none.
        assertEquals(1, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
        // A six-digit hex color gets full alpha: #00FF00 becomes 0xff00ff00.
        assertEquals(0xff00ff00, spanOver(text, "go", ForegroundColorSpan.class).getForegroundColor());
    }

    @Test
    public void scalesImagesAndOverlaysVideos() {
        // The first URL ends in an uppercase .MP4 followed by a query string and is still treated
        // as a video. The third image already sits inside a link.
        Spanned text = render("![clip](https://a.example/v.MP4?s=1) ![pic](https://a.example/p.png) [![linked](https://a.example/l.png)](https://a.example/x)");
        AsyncImageSpan video = spanOver(text, "clip", AsyncImageSpan.class);
        AsyncImageSpan image = spanOver(text, "pic", AsyncImageSpan.class);
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
        for (AsyncImageSpan span : new AsyncImageSpan[] {video, image}) {
            Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
            // Gives the drawable a loaded 200 by 100 bitmap so draw has something to size.
            span.getDrawable().setResult(new BitmapDrawable(context.getResources(), bitmap));
            // Drawn on the 600-wide canvas, the 200 by 100 bitmap keeps its 2:1 ratio, so width
            // 600 gives height 300.
            span.draw(canvas, text, 0, 1, 0, 0, 300, 300, new Paint());
            // A narrower image is scaled up to the width, keeping its ratio
            assertEquals(new Rect(0, 0, 600, 300), span.getDrawable().getBounds());
        }
        // Only a video draws the play overlay, whose layer hands the drawable's callback to the image
        assertNotNull(video.getDrawable().getResult().getCallback());
        assertNull(image.getDrawable().getResult().getCallback());
        // An image already in a link is not wrapped again
        assertEquals("https://a.example/x", spanOver(text, "linked", URLSpan.class).getURL());
    }

    @Test
    public void drawsAVideoAloneWhenThePlayButtonIsMissing() {
        // No crisp_play_button in this package, so the video's overlay is null
        Context noButton = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "org.none";
            }
        };
        TextView view = new TextView(context);
        // Only the renderer gets the wrapped context; the TextView and the layout use the real
        // one, so only the play-button lookup is affected.
        MarkdownRenderer.createRenderer(noButton, new FrameLayout(context), Color.BLACK, LINK)
                .setMarkdown(view, "![clip](https://a.example/v.mp4)");
        AsyncImageSpan video = spanOver((Spanned) view.getText(), "clip", AsyncImageSpan.class);
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        video.getDrawable().setResult(new BitmapDrawable(context.getResources(), bitmap));
        // Drawing still completes with no overlay, and the result is left with no callback, as for
        // a plain image.
        video.draw(new Canvas(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)), view.getText(), 0, 1, 0, 0, 30, 30, new Paint());
        assertNull(video.getDrawable().getResult().getCallback());
    }
}

/*
 * Markdown plugin that colors links, block quotes and code using the given text and link colors.
 * It also installs image handling: one shared span factory and one visitor for both Image and
 * VideoLinkNode, plus a size resolver that widens narrow images. Block quotes and code backgrounds
 * use the text color at 20% opacity.
 */
package im.crisp.client.internal.markdown;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import im.crisp.client.internal.image.ImageSizeResolver;
import im.crisp.client.internal.image.ImageSpanFactory;
import im.crisp.client.internal.image.ImageVisitor;
import im.crisp.client.internal.image.VideoLinkNode;

import java.lang.ref.WeakReference;

import unnamed.ConfigBuilder;
import org.commonmark.node.Image;
import unnamed.MapBuilder;
import unnamed.MarkdownPlugin;
import unnamed.SpansFactoryBuilder;
import unnamed.ThemeBuilder;
import unnamed.VisitorBuilder;

public final class ThemePlugin extends MarkdownPlugin {

    @ColorInt
    private final int textColor;
    @ColorInt
    private final int highlightColor;
    @ColorInt
    private final int linkColor;
    /**
     * Held weakly; it is read once, when span factories are configured, and must still be
     * reachable at that point.
     */
    private final WeakReference<Context> contextRef;

    public ThemePlugin(@NonNull Context context, @ColorInt int textColor, @ColorInt int linkColor) {
        this.contextRef = new WeakReference<>(context);
        this.textColor = textColor;
        this.linkColor = linkColor;
        // Alpha is round(255 * 0.2) = 51, so a black text color 0xFF000000 gives 0x33000000.
        highlightColor = Color.argb(Math.round(255*0.2f), Color.red(textColor), Color.green(textColor), Color.blue(textColor));
    }

    public static ThemePlugin of(@NonNull Context context) {
        // Uses opaque white for both the text color and the link color.
        return create(context, 0xffffffff, 0xffffffff);
    }

    public static ThemePlugin create(@NonNull Context context, @ColorInt int textColor, @ColorInt int linkColor) {
        return new ThemePlugin(context, textColor, linkColor);
    }

    @Override
    public void configureTheme(@NonNull ThemeBuilder builder) {
        // Zero replaces the 1 dp heading break that MarkdownRenderer sets before the plugins run.
        builder.headingBreakHeight = 0;

        // Set link and block quote colors
        builder.linkColor = linkColor;
        builder.blockQuoteColor = highlightColor;

        // Set code colors
        builder.codeTextColor = textColor;
        builder.codeBlockTextColor = textColor;
        // Inline code and code blocks share the translucent highlight as background and use the
        // plain text color as foreground.
        builder.codeBackgroundColor = highlightColor;
        builder.codeBlockBackgroundColor = highlightColor;
    }

    @Override
    public void configureSpansFactory(@NonNull SpansFactoryBuilder builder) {
        // One instance serves both node classes, so they share the same corner radius and
        // play-button overlay.
        ImageSpanFactory imageSpanFactory = new ImageSpanFactory(contextRef.get());
        MapBuilder spansBuilder = (MapBuilder) builder;
        spansBuilder.addFactory(Image.class, imageSpanFactory);
        // ImageVisitor looks up its factory under VideoLinkNode, so this entry is also what gives
        // plain images their span.
        spansBuilder.addFactory(VideoLinkNode.class, imageSpanFactory);
    }

    @Override
    public void configureVisitor(@NonNull VisitorBuilder builder) {
        ImageVisitor imageVisitor = new ImageVisitor();
        MapBuilder visitorBuilder = (MapBuilder) builder;
        visitorBuilder.addVisitor(Image.class, imageVisitor);
        // Both classes map to the same visitor, and its cast to Image holds for each of them.
        visitorBuilder.addVisitor(VideoLinkNode.class, imageVisitor);
    }

    @Override
    public void configureConfiguration(@NonNull ConfigBuilder builder) {
        // Resolve image sizes that are too small in size (width < [Display Width])
        builder.imageSizeResolver = new ImageSizeResolver();
    }

}

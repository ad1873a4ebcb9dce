/*
 * Assembles the Markdown engine and reports whether a parsed tree contains an image.
 * createRenderer derives table colors from the text color and collects an ordered list of plugins.
 * Each plugin in turn then adjusts one shared parser, theme, configuration, visitor map and
 * span-factory map. Configuration left empty is filled with defaults, and everything is wrapped in
 * an engine that produces spannable text. Plugin order matters, because later plugins overwrite
 * values set by earlier ones or by the defaults written before the loop.
 */
package im.crisp.client.internal.markdown;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import im.crisp.client.internal.extension.ExtensionPlugin;
import im.crisp.client.internal.textstyle.TextStylePlugin;
import im.crisp.client.internal.view.ViewPlugin;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AdditionalSyntaxPlugin;
import unnamed.AnimatedDrawable;
import unnamed.AsyncImageDrawable;
import unnamed.Checks;
import unnamed.ConfigBuilder;
import unnamed.DataOrigin;
import unnamed.DefaultSizeResolver;
import unnamed.DefaultSyntaxPlugin;
import unnamed.DestinationProcessorImpl;
import unnamed.EmptyDrawableLoader;
import unnamed.ImageLoaderPlugin;
import org.commonmark.node.Image;
import unnamed.ImageRequest;
import unnamed.ImageRequestHandler;
import unnamed.ImageRequestManager;
import unnamed.LinkResolverImpl;
import unnamed.LoadException;
import unnamed.LoadListener;
import unnamed.LoadTarget;
import unnamed.MapBuilder;
import unnamed.MarkdownEngine;
import unnamed.MarkdownEngineImpl;
import org.commonmark.node.Node;
import unnamed.MarkdownPlugin;
import unnamed.MarkdownProcessor;
import unnamed.MarkdownTheme;
import unnamed.NoSyntaxHighlight;
import org.commonmark.parser.Parser;
import unnamed.PluginRegistry;
import unnamed.RenderConfig;
import unnamed.SpansFactoryMap;
import unnamed.TableRenderPlugin;
import unnamed.TableStyle;
import unnamed.ThemeBuilder;
import unnamed.VisitorFactory;

public final class MarkdownRenderer {

    /**
     * Both colors are ARGB ints; table shading reuses only the RGB channels of color and sets its
     * own alpha.
     */
    public static MarkdownEngine createRenderer(Context context, View parent, @ColorInt int color, @ColorInt int linkColor) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Density converts dp to pixels, rounding half up: at density 2.0, 4 dp gives (int)(8 +
        // 0.5) = 8 px, and at 1.5 it gives (int)(6.5) = 6 px.
        float density = context.getResources().getDisplayMetrics().density;
        TableStyle tableStyleBuilder = new TableStyle(0);
        // This -1 is overwritten two lines down by the 1 dp border width.
        tableStyleBuilder.borderWidth = -1;
        tableStyleBuilder.cellPadding = (int) (4 * density + 0.5f);
        tableStyleBuilder.borderWidth = (int) (1 * density + 0.5f);
        // Odd rows are fully transparent, even rows use the text color at alpha 38 of 255 (about
        // 15%), and borders use alpha 64 (about 25%).
        tableStyleBuilder.oddRowColor = Color.argb(0, red, green, blue);
        tableStyleBuilder.evenRowColor = Color.argb(38, red, green, blue);
        tableStyleBuilder.borderColor = Color.argb(64, red, green, blue);
        // The values are copied field by field into a new style, and that new style is the one
        // handed to the table plugin.
        TableStyle tableStyle = new TableStyle(0);
        tableStyle.cellPadding = tableStyleBuilder.cellPadding;
        tableStyle.borderColor = tableStyleBuilder.borderColor;
        tableStyle.borderWidth = tableStyleBuilder.borderWidth;
        tableStyle.oddRowColor = tableStyleBuilder.oddRowColor;
        tableStyle.evenRowColor = tableStyleBuilder.evenRowColor;

        // The capacity is only an initial size; eight plugins are added. The order of the adds
        // below sets the configuration order, since each plugin can overwrite what earlier ones
        // wrote.
        ArrayList<MarkdownPlugin> plugins = new ArrayList<>(3);
        TextView.BufferType bufferType = TextView.BufferType.SPANNABLE;
        plugins.add(ExtensionPlugin.create());
        plugins.add(TextStylePlugin.create(context, color));
        plugins.add(ViewPlugin.create(parent));
        plugins.add(new DefaultSyntaxPlugin());
        plugins.add(createImageLoader(context));
        // ThemePlugin supplies the image visitor, the shared image span factory and
        // ImageSizeResolver.
        plugins.add(ThemePlugin.create(context, color, linkColor));
        plugins.add(new AdditionalSyntaxPlugin());
        plugins.add(new TableRenderPlugin(tableStyle));
        if (plugins.isEmpty()) {
            throw new IllegalStateException("No plugins were added to this builder. Use #usePlugin method to add them");
        }
        // Each plugin is registered with the registry. Configuration then iterates the registry's
        // plugin list, so that list decides the final order.
        PluginRegistry registry = new PluginRegistry(10, plugins);
        for (MarkdownPlugin plugin : plugins) {
            registry.register(plugin);
        }
        // This cast requires the registry to expose its plugins as an ArrayList.
        ArrayList<MarkdownPlugin> configuredPlugins = (ArrayList<MarkdownPlugin>) registry.plugins;

        Parser.Builder parserBuilder = new Parser.Builder();
        float themeDensity = context.getResources().getDisplayMetrics().density;
        ThemeBuilder themeBuilder = new ThemeBuilder();
        // Both heights start as -1 and are replaced by the density-based values below.
        themeBuilder.headingBreakHeight = -1;
        themeBuilder.thematicBreakHeight = -1;
        themeBuilder.codeBlockMargin = (int) (8 * themeDensity + 0.5f);
        themeBuilder.blockMargin = (int) (24 * themeDensity + 0.5f);
        themeBuilder.blockQuoteWidth = (int) (4 * themeDensity + 0.5f);
        themeBuilder.listItemStrokeWidth = (int) (1 * themeDensity + 0.5f);
        // The heading break is 1 dp here, but ThemePlugin resets it to 0 during the plugin loop.
        themeBuilder.headingBreakHeight = (int) (1 * themeDensity + 0.5f);
        themeBuilder.thematicBreakHeight = (int) (4 * themeDensity + 0.5f);
        ConfigBuilder configBuilder = new ConfigBuilder();
        MapBuilder visitorBuilder = new MapBuilder(4);
        MapBuilder spansBuilder = new MapBuilder(3);
        // All five hooks run for one plugin before the next plugin starts, so the last plugin that
        // writes a shared setting decides its value.
        for (MarkdownPlugin plugin : configuredPlugins) {
            plugin.configureParser(parserBuilder);
            plugin.configureTheme(themeBuilder);
            plugin.configureConfiguration(configBuilder);
            plugin.configureVisitor(visitorBuilder);
            plugin.configureSpansFactory(spansBuilder);
        }
        // The theme and the span map are built only after every plugin has run, so they include
        // all plugin changes; the span map is made read-only.
        MarkdownTheme theme = new MarkdownTheme(themeBuilder);
        SpansFactoryMap spansFactory = new SpansFactoryMap(Collections.unmodifiableMap(spansBuilder.entries));
        configBuilder.theme = theme;
        configBuilder.spansFactory = spansFactory;
        // Fill in defaults for everything the plugins left unset
        if (configBuilder.drawableLoader == null) {
            configBuilder.drawableLoader = new EmptyDrawableLoader();
        }
        if (configBuilder.syntaxHighlight == null) {
            configBuilder.syntaxHighlight = new NoSyntaxHighlight();
        }
        if (configBuilder.linkResolver == null) {
            configBuilder.linkResolver = new LinkResolverImpl(27);
        }
        if (configBuilder.imageDestinationProcessor == null) {
            configBuilder.imageDestinationProcessor = new DestinationProcessorImpl(26);
        }
        // ThemePlugin sets ImageSizeResolver during the loop, so in this setup this default is not
        // used unless a later plugin clears the resolver.
        if (configBuilder.imageSizeResolver == null) {
            configBuilder.imageSizeResolver = new DefaultSizeResolver();
        }
        // The configuration is created from the finished builder, and the visitor factory binds
        // the visitor map to it.
        RenderConfig configuration = new RenderConfig(configBuilder);
        VisitorFactory visitorFactory = new VisitorFactory(visitorBuilder, 22, configuration);
        // With the SPANNABLE buffer type, the text view keeps spannable text whose spans can be
        // changed after it is set; the plugin list is passed read-only.
        return new MarkdownEngineImpl(bufferType, new MarkdownProcessor(parserBuilder), visitorFactory, Collections.unmodifiableList(configuredPlugins));
    }

    /**
     * Searches the node, its whole subtree, and every following sibling together with their
     * subtrees. For a paragraph holding text and then an image, the text child is checked first,
     * then its next sibling, the image, which returns true. All three checks are evaluated before
     * they are combined, so the walk continues even when the node itself is an image.
     */
    public static boolean containsImage(Node node) {
        boolean hasImage = node instanceof Image;

        Node child = node.getFirstChild();
        boolean childHasImage = child != null && containsImage(child);

        Node next = node.getNext();
        boolean nextHasImage = next != null && containsImage(next);

        return hasImage || childHasImage || nextHasImage;
    }

    @NonNull
    private static ImageLoaderPlugin createImageLoader(@NonNull Context context) {
        // Adapts Glide's request manager to the loader interface: load requests an image by the
        // drawable's destination, and cancel clears a target's request.
        ImageRequestHandler requestManager = new ImageRequestHandler() {
            private final ImageRequestManager requestManager;

            {
                // The context captured from createImageLoader's argument is checked for null
                // before Glide is used.
                Context c = context;
                Checks.checkNotNull(c, "You cannot start a load on a not yet attached View or a Fragment where getActivity() " +
                    "returns null (which usually occurs when getActivity() is called before the Fragment " +
                    "is attached or after the Fragment is destroyed).");
                requestManager = Glide.get(c).e.c(c);

                // Start animated drawables once their resource is ready
                LoadListener listener = new LoadListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable LoadException e, Object model, @NonNull LoadTarget target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, @NonNull Object model, LoadTarget target, @NonNull DataOrigin dataSource, boolean isFirstResource) {
                        // Only animated drawables that are not already running are started; other
                        // resources and failures are left as they are.
                        if (resource instanceof AnimatedDrawable) {
                            AnimatedDrawable drawable = (AnimatedDrawable) resource;
                            if (!drawable.running) {
                                drawable.start();
                            }
                        }
                        return false;
                    }
                };
                // The listener is added once, when this handler is created, so it applies to loads
                // made through this request manager.
                requestManager.listeners.add(listener);
            }

            @NonNull
            @Override
            public ImageRequest load(@NonNull AsyncImageDrawable drawable) {
                // The drawable's destination string is used as the load model.
                return requestManager.load(drawable.getDestination());
            }

            @Override
            public void cancel(@NonNull LoadTarget target) {
                requestManager.clear(target);
            }
        };
        return new ImageLoaderPlugin(requestManager);
    }

}

// Stand-in for the markdown library's configuration: what the visitors and span factories render with.
package unnamed;

public class RenderConfig {

    public final MarkdownTheme theme;
    public final SpansFactoryMap spansFactory;
    public final DrawableLoader drawableLoader;
    public final DefaultSizeResolver imageSizeResolver;
    public final LinkResolverImpl linkResolver;

    public RenderConfig(ConfigBuilder builder) {
        theme = builder.theme;
        spansFactory = builder.spansFactory;
        drawableLoader = builder.drawableLoader;
        imageSizeResolver = builder.imageSizeResolver;
        linkResolver = builder.linkResolver;
    }
}

// Stand-in for the markdown library's configuration builder.
package unnamed;

public class ConfigBuilder {

    public DrawableLoader drawableLoader;
    public NoSyntaxHighlight syntaxHighlight;
    public LinkResolverImpl linkResolver;
    public DestinationProcessorImpl imageDestinationProcessor;
    public DefaultSizeResolver imageSizeResolver;
    public MarkdownTheme theme;
    public SpansFactoryMap spansFactory;
}

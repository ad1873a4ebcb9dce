// Stand-in for the markdown library's plugin base class: hooks into each builder, no-ops by default.
package unnamed;

import android.widget.TextView;

import org.commonmark.parser.Parser;

public abstract class MarkdownPlugin {

    public void configureParser(Parser.Builder builder) { }

    public void configureTheme(ThemeBuilder builder) { }

    public void configureConfiguration(ConfigBuilder builder) { }

    public void configureVisitor(VisitorBuilder builder) { }

    public void configureSpansFactory(SpansFactoryBuilder builder) { }

    public void afterSetText(TextView textView) { }
}

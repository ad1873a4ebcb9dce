// Stand-in for the markdown library's extra-syntax plugin: strikethrough, parsed by commonmark's extension.
package unnamed;

import android.text.style.StrikethroughSpan;

import java.util.Collections;

import org.commonmark.ext.gfm.strikethrough.Strikethrough;
import org.commonmark.ext.gfm.strikethrough.StrikethroughExtension;
import org.commonmark.parser.Parser;

public class AdditionalSyntaxPlugin extends MarkdownPlugin {

    @Override
    public void configureParser(Parser.Builder builder) {
        builder.extensions(Collections.singletonList(StrikethroughExtension.create()));
    }

    @Override
    public void configureVisitor(VisitorBuilder builder) {
        ((MapBuilder) builder).addVisitor(Strikethrough.class, (v, n) -> DefaultSyntaxPlugin.span(v, n, new StrikethroughSpan()));
    }
}

// Stand-in for the markdown library's entry class: parses markdown and sets it, rendered, on a TextView.
package unnamed;

import android.widget.TextView;

import org.commonmark.node.Node;

public abstract class MarkdownEngine {

    public abstract Node parse(String markdown);

    public abstract void setMarkdown(TextView textView, String markdown);
}

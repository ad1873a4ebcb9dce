// Stand-in for the markdown library's visitor factory: a fresh visitor per render (int: merged-class id).
package unnamed;

import java.util.Map;

public class VisitorFactory {

    private final Map<Object, Object> visitors;
    private final RenderConfig configuration;

    public VisitorFactory(MapBuilder visitorBuilder, int id, RenderConfig configuration) {
        this.visitors = visitorBuilder.entries;
        this.configuration = configuration;
    }

    MarkdownProcessor create() {
        return new MarkdownProcessor(configuration, visitors);
    }
}

// Stand-in for the markdown library's render props, visitor builder and span-factory builder, merged into one map.
package unnamed;

import org.commonmark.node.Node;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder implements RenderProps, VisitorBuilder, SpansFactoryBuilder {

    public final Map<Object, Object> entries;

    public MapBuilder(int capacity) {
        entries = new HashMap<>(capacity);
    }

    public void addFactory(Class<? extends Node> type, SpanFactory factory) {
        entries.put(type, factory);
    }

    public void addVisitor(Class<? extends Node> type, NodeVisitor visitor) {
        entries.put(type, visitor);
    }
}

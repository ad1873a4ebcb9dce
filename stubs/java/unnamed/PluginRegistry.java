// Stand-in for the markdown library's plugin registry: the plugins in registration order, each once.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PluginRegistry {

    public final List<MarkdownPlugin> plugins;

    public PluginRegistry(int capacity, List<MarkdownPlugin> origin) {
        plugins = new ArrayList<>(Math.max(capacity, origin.size()));
    }

    public void register(MarkdownPlugin plugin) {
        if (!plugins.contains(plugin)) {
            plugins.add(plugin);
        }
    }
}

// Stand-in for the markdown library's SpansFactory: span factories by node type.
package unnamed;

import java.util.Map;

public class SpansFactoryMap {

    public final Map<Object, Object> factories;

    public SpansFactoryMap(Map<Object, Object> factories) {
        this.factories = factories;
    }
}

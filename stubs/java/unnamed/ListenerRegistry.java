// Stand-in for a registry of listener entries, waiting and active, dispatching their state.
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class ListenerRegistry {
    public final Set<ListenerEntry> active = new HashSet<>();
    public final Set<ListenerEntry> waiting = new HashSet<>();
    public final Map<Object, Object> entriesByKey = new HashMap<>();

    public abstract void dispatch(ListenerEntry entry);
}

// Stand-in for a list of futures: queued while values are not yet collected, else read into values.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DeferredList {
    public List<Object> values;
    public final List<ListenableResult> pending = new ArrayList<>();
}

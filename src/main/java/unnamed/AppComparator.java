package unnamed;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders the app maps of getInstalledApps by their appName, ignoring case.
 */
public final class AppComparator implements Comparator<Map> {
    public AppComparator(int kind) {
    }

    @Override
    public int compare(Map a, Map b) {
        // Both maps need a String appName; a missing one makes the comparison throw.
        return String.CASE_INSENSITIVE_ORDER.compare((String) a.get("appName"), (String) b.get("appName"));
    }
}

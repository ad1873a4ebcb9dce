package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapHelpers {
    private MapHelpers() { }

    /**
     * Builds a map that keeps the pairs in the order given; a later pair with the same key wins.
     */
    public static Map mapOf(ValuePair[] pairs) {
        Map map = new LinkedHashMap(capacity(pairs.length));
        for (ValuePair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    /**
     * The initial hash map capacity that holds expectedSize entries without rehashing at the
     * default load factor of 0.75.
     */
    public static int capacity(int expectedSize) {
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        return expectedSize < (1 << 30) ? (int) (expectedSize / 0.75f + 1.0f) : Integer.MAX_VALUE;
    }
}

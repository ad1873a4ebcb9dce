package unnamed;

import java.util.Collections;
import java.util.List;

public final class EmptyItemList {
    /** The shared empty, unmodifiable list. */
    public static final List INSTANCE = Collections.emptyList();

    private EmptyItemList() { }
}

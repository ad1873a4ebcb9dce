// Stand-in for androidx fragment's special effects controller (obfuscated name g): its transition list.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class g {
    public final List<Object> c = new ArrayList<>();
}

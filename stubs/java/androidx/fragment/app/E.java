// Stand-in for androidx fragment's special effects operation (obfuscated name E): final state and fragment.
package androidx.fragment.app;

import android.app.Fragment;

public class E {
    /** The final state: a View visibility, or -1 for removed. */
    public int a;
    public Fragment c;
}

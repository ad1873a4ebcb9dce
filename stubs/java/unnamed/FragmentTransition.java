// Stand-in for androidx fragment's transition info: the operation it belongs to.
package unnamed;

import androidx.fragment.app.E;

public class FragmentTransition {
    public E operation;
}

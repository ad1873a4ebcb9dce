// Stand-in for androidx activity's hook that hands the activity's back-invoked dispatcher to its back dispatcher.
package unnamed;

import androidx.fragment.app.t;

public final class BackInvokerHelper {
    private BackInvokerHelper() { }

    public static void _access$addObserverForBackInvoker(t activity, BackDispatcher dispatcher) {
        dispatcher.setOnBackInvokedDispatcher(activity.getOnBackInvokedDispatcher());
    }
}

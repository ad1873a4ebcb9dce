// Stand-in for androidx's OnBackPressedDispatcher: takes the platform back-invoked dispatcher.
package unnamed;

import android.window.OnBackInvokedDispatcher;

public interface BackDispatcher {
    void setOnBackInvokedDispatcher(OnBackInvokedDispatcher invoker);
}

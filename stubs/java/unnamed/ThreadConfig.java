// Stand-in for a thread factory's settings: priority and optional StrictMode policy.
package unnamed;

import android.os.StrictMode;

public class ThreadConfig {
    public int priority;
    public StrictMode.ThreadPolicy threadPolicy;
}

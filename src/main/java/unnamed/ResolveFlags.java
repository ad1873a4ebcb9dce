package unnamed;

import android.content.pm.PackageManager;

public final class ResolveFlags {
    private ResolveFlags() { }

    /** No resolve flags, in the form queryIntentActivities takes from API 33. */
    public static PackageManager.ResolveInfoFlags defaultFlags() {
        return PackageManager.ResolveInfoFlags.of(0);
    }
}

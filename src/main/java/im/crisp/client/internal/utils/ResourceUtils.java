package im.crisp.client.internal.utils;

import android.content.Context;

import androidx.annotation.NonNull;

public final class ResourceUtils {

    private ResourceUtils() { }

    public static int toPixels(@NonNull Context context, int dp) {
        // Adding 0.5 rounds to nearest for non-negative dp: 3 dp at density 2.625 is 7.875, giving
        // 8. Negative dp are truncated toward zero instead.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // The named drawable's id in the context's package, 0 when there is none
    public static int getDrawableId(@NonNull Context context, @NonNull String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}

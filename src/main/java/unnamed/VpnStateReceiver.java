/*
 * Reads the running flag from the service's state broadcast, false when the extra is absent, and
 * sends it to the Dart side as onVpnStateChanged. The call is posted through the plugin's main
 * handler, so the channel is invoked on that handler's thread.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.atlas.app.AtlasPlugin;
import io.atlas.app.service.AtlasVpnService;

/**
 * Tells the Dart side each VPN state change the service broadcasts.
 */
public final class VpnStateReceiver extends BroadcastReceiver {
    private final AtlasPlugin plugin;

    public VpnStateReceiver(AtlasPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean running = intent.getBooleanExtra(AtlasVpnService.EXTRA_RUNNING, false);
        plugin.mainHandler.post(() -> plugin.channel.invokeMethod("onVpnStateChanged", running));
    }
}

/*
 * On connect, stores the service instance from LocalBinder on the plugin and answers the held
 * result with true, then clears it so a later reconnect cannot answer again. On disconnect only
 * the plugin's reference is cleared.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import io.atlas.app.AtlasPlugin;
import io.atlas.app.service.AtlasVpnService;
import io.flutter.plugin.common.MethodChannel;

/**
 * Hands the bound VPN service to the plugin and answers the held startVpn result once.
 */
public final class VpnServiceConnection implements ServiceConnection {
    private final AtlasPlugin plugin;
    private MethodChannel.Result result;

    public VpnServiceConnection(AtlasPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast needs a LocalBinder, which AtlasVpnService's onBind returns for any intent not
        // carrying SERVICE_INTERFACE.
        plugin.vpnService = ((AtlasVpnService.LocalBinder) service).getService();
        if (result != null) {
            result.success(true);
            result = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        plugin.vpnService = null;
    }
}

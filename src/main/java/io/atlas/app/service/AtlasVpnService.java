/*
 * Runs a VPN tunnel inside a foreground service. onStartCommand dispatches on the intent action. A
 * start builds an interface with one /30 address and a default route, limits which apps use it
 * from JSON saved in shared preferences, and then establishes it. A stop request, revocation and
 * destruction all end in stop(). The static isRunning flag follows whether a tunnel is up. Clients
 * bound in this process get the instance through LocalBinder, while the system's own bind is left
 * to VpnService.
 */
package io.atlas.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import io.atlas.app.R;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The VPN tunnel. START_VPN builds it in the foreground with the saved per-app config; STOP_VPN or
 * stop() closes it. Every start and stop is broadcast as VPN_STATE_CHANGED within this package.
 */
public final class AtlasVpnService extends VpnService {
    public static final String ACTION_START = "io.atlas.app.action.START_VPN";
    public static final String ACTION_STOP = "io.atlas.app.action.STOP_VPN";
    public static final String ACTION_STATE_CHANGED = "io.atlas.app.VPN_STATE_CHANGED";
    public static final String EXTRA_RUNNING = "isRunning";
    private static final String CHANNEL_ID = "atlas_vpn";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Volatile so a write made here is seen by readers on any thread.
     */
    public static volatile boolean isRunning = false;

    private final IBinder binder = new LocalBinder();
    /**
     * Null whenever no tunnel is open; start checks it so a second interface is never established.
     */
    private ParcelFileDescriptor tunnel;

    /**
     * Hands the running service instance to a client bound in this process.
     */
    public final class LocalBinder extends Binder {
        public AtlasVpnService getService() {
            return AtlasVpnService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service restarted by the system gets a null intent: the action is then null,
        // nothing starts, and START_STICKY is returned.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_STOP.equals(action)) {
            stop();
            // Not sticky, so the system does not recreate the service after an explicit stop.
            return START_NOT_STICKY;
        }
        if (ACTION_START.equals(action)) {
            // The service is put in the foreground before the tunnel is built, so it is in the
            // foreground even if establish fails; stop() then removes the notification.
            startForeground(NOTIFICATION_ID, buildNotification());
            start();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The system binds with SERVICE_INTERFACE; that bind stays the platform's.
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return binder;
    }

    @Override
    public void onRevoke() {
        stop();
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    private void start() {
        // A repeated start while a tunnel is open changes nothing here, though the caller has
        // already called startForeground again.
        if (tunnel != null) return;
        Builder builder = new Builder()
                .setSession(getString(R.string.app_name))
                .addAddress("172.19.0.1", 30)
                .addRoute("0.0.0.0", 0);
        // Per-app rules must be on the builder before establish, as they are part of the interface
        // it creates.
        applyPerAppConfig(builder);
        tunnel = builder.establish();
        if (tunnel == null) {
            // establish() answers null when VPN permission is not held.
            Log.e("AtlasVpnService", "VPN 隧道建立失败");
            // isRunning is still false here, so this stop tears down the foreground state without
            // broadcasting.
            stop();
            return;
        }
        isRunning = true;
        broadcastState();
    }

    /**
     * Applies the config that setPerAppProxyConfig saved: mode "allowed" routes only the listed
     * apps through the tunnel, any other mode routes all apps except the listed ones.
     */
    private void applyPerAppConfig(Builder builder) {
        String json = getSharedPreferences("per_app_proxy", MODE_PRIVATE).getString("config", null);
        if (json == null) return;
        try {
            JSONObject config = new JSONObject(json);
            JSONArray packages = config.optJSONArray("packages");
            // When enabled is missing or false, or there is no packages array, no rules are added
            // and every app is routed.
            if (!config.optBoolean("enabled", false) || packages == null) return;
            // Only an exact "allowed" gives allow mode; a missing or other mode disallows. For
            // example, {"enabled":true,"mode":"allowed","packages":["a"]} routes only package a.
            boolean allowed = "allowed".equals(config.optString("mode", ""));
            for (int i = 0; i < packages.length(); i++) {
                try {
                    if (allowed) {
                        builder.addAllowedApplication(packages.getString(i));
                    } else {
                        builder.addDisallowedApplication(packages.getString(i));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.w("AtlasVpnService", "应用未安装: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.e("AtlasVpnService", "分应用代理配置无效", e);
        }
    }

    public void stop() {
        if (tunnel != null) {
            try {
                tunnel.close();
            } catch (IOException e) {
                Log.e("AtlasVpnService", "关闭 VPN 隧道失败", e);
            }
            tunnel = null;
        }
        // Read before clearing, so a broadcast goes out only when a running tunnel ends; a later
        // stop, such as onDestroy after STOP_VPN, stays silent.
        boolean wasRunning = isRunning;
        isRunning = false;
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
        if (wasRunning) {
            broadcastState();
        }
    }

    private void broadcastState() {
        Intent intent = new Intent(ACTION_STATE_CHANGED);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_RUNNING, isRunning);
        sendBroadcast(intent);
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        // Notification channels exist from Android O; creating an existing channel again does not
        // duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.vpn_running))
                .setSmallIcon(android.R.drawable.ic_lock_lock)
                .setOngoing(true)
                .build();
    }
}

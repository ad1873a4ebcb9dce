/*
 * Answers a single Dart query, isTV, over a fixed channel by reading the current UI mode type from
 * the system UI mode service. When attached, the plugin registers itself as the handler and keeps
 * the application context for that lookup. Detaching clears the handler, and any other method name
 * gets notImplemented.
 */
package io.atlas.app;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import unnamed.DeviceUtilsCompanion;

public final class DeviceUtilsPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel channel;
    private Context context;
    public static final DeviceUtilsCompanion Companion = new DeviceUtilsCompanion();
    /**
     * Unlike the other plugins' channels, this name does not include the package name, so the Dart
     * side must use this literal.
     */
    private static final String CHANNEL_NAME = "atlas/device_utils";
    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
        channel.setMethodCallHandler(this);
        context = binding.getApplicationContext();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if ("isTV".equals(call.method)) {
            result.success(isTelevision());
        } else {
            result.notImplemented();
        }
    }

    /**
     * 判断当前设备是否为电视设备
     * @return true 表示是电视设备，false 表示不是
     */
    private boolean isTelevision() {
        Object systemService = context.getSystemService(Context.UI_MODE_SERVICE);
        // If the service is missing or of another type, the mode falls back to UNDEFINED, so the
        // result is false rather than an exception.
        UiModeManager uiModeManager = systemService instanceof UiModeManager ? (UiModeManager) systemService : null;
        int uiMode = uiModeManager != null ? uiModeManager.getCurrentModeType() : Configuration.UI_MODE_TYPE_UNDEFINED;
        return uiMode == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}

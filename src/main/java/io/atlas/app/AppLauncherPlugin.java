/*
 * Exposes two package queries to Dart: launching another app by package name, and checking whether
 * a package is installed. The channel is named after the host app's package plus "/app_launcher".
 * When the engine attaches the plugin, it stores the application context and registers itself as
 * the handler. Each call is checked for a packageName argument and then routed to a private helper
 * whose boolean becomes the reply. Detaching clears the handler.
 */
package io.atlas.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 应用启动插件
 */
public final class AppLauncherPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel channel;
    private Context context;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // The context is stored first because the channel name below is built from its package
        // name.
        context = binding.getApplicationContext();
        channel = new MethodChannel(
            binding.getBinaryMessenger(),
            context.getPackageName() + "/app_launcher"
        );
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        if ("launchApp".equals(method)) {
            String packageName = call.argument("packageName");
            // A missing packageName is answered with an INVALID_ARGUMENT error instead of a
            // boolean, and the same check is repeated in the isAppInstalled branch.
            if (packageName == null) {
                result.error("INVALID_ARGUMENT", "packageName is required", null);
                return;
            }
            result.success(launchApp(packageName));
        } else if ("isAppInstalled".equals(method)) {
            String packageName = call.argument("packageName");
            if (packageName == null) {
                result.error("INVALID_ARGUMENT", "packageName is required", null);
                return;
            }
            result.success(isAppInstalled(packageName));
        } else {
            result.notImplemented();
        }
    }

    /**
     * 启动应用
     */
    private boolean launchApp(String packageName) {
        try {
            // Null here means the package has no launchable entry activity, so false is returned
            // without starting anything.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                // The stored context is the application context, not an activity, and Android
                // requires NEW_TASK to start an activity from such a context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 检查应用是否已安装
     */
    private boolean isAppInstalled(String packageName) {
        try {
            // Flags 0 request no extra details; only whether this lookup throws
            // NameNotFoundException decides the result.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

/*
 * Bridges a Flutter method channel to the native core and to Android's VPN service. onMethodCall
 * routes each channel method to a handler that answers the MethodChannel.Result directly or later
 * through mainHandler. Starting the core sends initClash. onInitClashResponse and
 * onSetupConfigResponse each check their step's reply with parseResponse and then send the next
 * action, setupConfig and then startListener, and onListenerStarted checks that last reply before
 * marking the core running. A shared AtomicBoolean and a 30-second delayed post make sure that
 * start call is answered once. Starting the VPN first asks for consent through the attached
 * activity, then starts and binds the service, while stopping unbinds it and sends a stop action.
 */
package io.atlas.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import io.atlas.app.core.Core;
import io.atlas.app.service.AtlasVpnService;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.RegexMatchResult;
import unnamed.DispatchRunnable;
import unnamed.CallbackRunnable;
import unnamed.ActionCallback;
import unnamed.AtlasPluginCompanion;
import unnamed.AppComparator;
import unnamed.VpnServiceConnection;
import unnamed.VpnStateReceiver;

/**
 * One instance acts as plugin, method-call handler, activity-aware component and activity-result
 * listener, so it receives engine attach and detach, channel calls, activity binding and the VPN
 * consent dialog's result.
 */
public final class AtlasPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {
    /**
     * Request code for the VPN consent activity; onActivityResult returns false for any other
     * code.
     */
    private static final int VPN_PERMISSION_REQUEST_CODE = 1001;
    /**
     * Set on each engine attach to the application package name plus "/core", so it is only known
     * after onAttachedToEngine has run.
     */
    private static String CHANNEL_NAME;
    public static final AtlasPluginCompanion Companion = new AtlasPluginCompanion();

    /**
     * Service instance used by stopVpn only when non-null; unbindVpnService clears it.
     */
    public AtlasVpnService vpnService;
    /**
     * Connection of the current binding, or null when nothing is bound; unbindVpnService uses it
     * to decide whether to unbind.
     */
    private VpnServiceConnection vpnConnection;

    private Context context;
    public MethodChannel channel;
    /**
     * Set only after a startListener reply passes parseResponse and cleared by stopCore; volatile
     * so a write on one thread is seen by isRunning on another.
     */
    private volatile boolean isKernelRunning = false;
    /**
     * Handler on the main looper; replies built on other threads are posted through it, and the
     * 30-second start timeout is scheduled on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards unregisterReceiver in onDetachedFromEngine, because registration in
     * onAttachedToEngine may have failed and been only logged.
     */
    private boolean isReceiverRegistered = false;

    /**
     * Weak so the plugin does not keep an activity alive; null between detach and reattach, when
     * handlers fall back to the application context or answer false.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Result of a startVpn call waiting on the consent dialog; onActivityResult answers and clears
     * it, and a second startVpn before that answer replaces it.
     */
    private MethodChannel.Result vpnPermissionResult;

    /**
     * Registered for the VPN_STATE_CHANGED broadcast in onAttachedToEngine and unregistered in
     * onDetachedFromEngine.
     */
    private final VpnStateReceiver vpnStateReceiver = new VpnStateReceiver(this);

    /**
     * Sends TIMEOUT only if nothing has answered yet; sendErrorOnce checks the flag again
     * atomically, so a reply that lands in between still wins.
     */
    public static void checkStartTimeout(AtomicBoolean sent, AtlasPlugin plugin, MethodChannel.Result result) {
        if (!sent.get()) {
            Log.e("AtlasPlugin", "startCoreWithBytes 超时：JNI 未回调");
            AtlasPlugin.sendErrorOnce(sent, plugin, result, "TIMEOUT", "core invokeAction 30s 内未回调");
        }
    }

    /**
     * Handles the initClash reply: a failure answers INIT_FAILED once, otherwise the component
     * bytes go Base64-encoded into a setupConfig action. Any exception, including a JSONException,
     * is rethrown unchecked because this runs as a callback.
     */
    public static final Unit onInitClashResponse(byte[] componentBytes, AtomicBoolean sent, AtlasPlugin plugin, MethodChannel.Result result, String response) {
        try {
            Pair<Boolean, String> outcome = parseResponse(response, "initClash");
            boolean isError = outcome.getFirst();
            String errorMsg = outcome.getSecond();
            if (isError) {
                Log.e("AtlasPlugin", "initClash failed: " + errorMsg);
                AtlasPlugin.sendErrorOnce(sent, plugin, result, "INIT_FAILED", errorMsg);
                return Unit.INSTANCE;
            }
            // NO_WRAP keeps the encoded component bytes on a single line inside the JSON string.
            String encodedData = Base64.encodeToString(componentBytes, Base64.NO_WRAP);
            // The setupConfig payload is itself a JSON string nested as the action's data field,
            // with an empty selected-map.
            String dataStr = new JSONObject()
                    .put("selected-map", new JSONObject())
                    .put("test-url", "http://www.gstatic.com/generate_204")
                    .put("data", encodedData)
                    .toString();
            // The id is the step prefix followed by the current time in milliseconds.
            String actionJson = new JSONObject()
                    .put("id", "setup_" + System.currentTimeMillis())
                    .put("method", "setupConfig")
                    .put("data", dataStr)
                    .toString();
            // The callback gets the same sent flag and result, so the once-only answer carries
            // over to the next step.
            Core.INSTANCE.invokeAction(actionJson, new ActionCallback(sent, plugin, result, 0));
            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Handles the setupConfig reply: a failure answers SETUP_FAILED once, success sends
     * startListener with empty data.
     */
    public static final Unit onSetupConfigResponse(AtlasPlugin plugin, AtomicBoolean sent, MethodChannel.Result result, String response) {
        try {
            Pair<Boolean, String> outcome = parseResponse(response, "setupConfig");
            boolean isError = outcome.getFirst();
            String errorMsg = outcome.getSecond();
            if (isError) {
                Log.e("AtlasPlugin", "setupConfig failed: " + errorMsg);
                AtlasPlugin.sendErrorOnce(sent, plugin, result, "SETUP_FAILED", errorMsg);
                return Unit.INSTANCE;
            }
            String startListenerJson = new JSONObject()
                    .put("id", "listener_" + System.currentTimeMillis())
                    .put("method", "startListener")
                    .put("data", "")
                    .toString();
            // The same sent flag and result are handed on to the next step's callback.
            Core.INSTANCE.invokeAction(startListenerJson, new ActionCallback(sent, plugin, result));
            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Last step of the start chain and the only place isKernelRunning is set; the flag is written
     * before the success is posted, so an isRunning call made after that answer sees true.
     */
    public static final Unit onListenerStarted(AtlasPlugin plugin, AtomicBoolean sent, MethodChannel.Result result, String response) {
        Pair<Boolean, String> outcome = parseResponse(response, "startListener");
        boolean isError = outcome.getFirst();
        String errorMsg = outcome.getSecond();
        if (isError) {
            Log.e("AtlasPlugin", "startListener failed: " + errorMsg);
            sendErrorOnce(sent, plugin, result, "LISTENER_FAILED", errorMsg);
            return Unit.INSTANCE;
        }
        plugin.isKernelRunning = true;
        AtlasPlugin.sendSuccessOnce(sent, plugin, result, Boolean.TRUE);
        return Unit.INSTANCE;
    }

    /**
     * Reports an app-listing failure with the exception's message and no details.
     */
    public static void replyAppsError(MethodChannel.Result result, Exception e) {
        result.error("GET_APPS_FAILED", e.getMessage(), null);
    }

    public static void replyWithValue(MethodChannel.Result result, Object value) {
        result.success(value);
    }

    public static void replyWithList(MethodChannel.Result result, List results) {
        result.success(results);
    }

    public static void replyWithError(MethodChannel.Result result, String code, String message) {
        result.error(code, message, null);
    }

    /**
     * A null core reply becomes the string "{}", so this helper never answers with null.
     */
    public static void replyWithActionResult(String response, MethodChannel.Result result) {
        if (response != null) {
            result.success(response);
        } else {
            result.success("{}");
        }
    }

    public static Unit handleActionResponse(String method, AtlasPlugin plugin, MethodChannel.Result result, String response) {
        // The reply is handed to the main thread before it reaches the Flutter result.
        plugin.mainHandler.post(new DispatchRunnable(response, 5, result));
        return Unit.INSTANCE;
    }

    /**
     * Builds the app list on the calling thread and posts either the list or the caught exception
     * to the main handler.
     */
    public static void queryInstalledApps(AtlasPlugin plugin, MethodChannel.Result result) {
        try {
            List apps = plugin.getInstalledApps();
            plugin.mainHandler.post(new DispatchRunnable(result, 2, apps));
        } catch (Exception e) {
            plugin.mainHandler.post(new DispatchRunnable(result, 3, e));
        }
    }

    /**
     * Lists launcher apps: queries MAIN/LAUNCHER activities, skips excluded and already seen
     * packages, renders each icon to PNG and sorts the entries. Each entry holds packageName,
     * appName, isSystemApp and, when rendering worked, icon bytes.
     */
    private final List<Map<String, Object>> getInstalledApps() {
        PackageManager pm = this.context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> activities;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33, queryIntentActivities takes ResolveInfoFlags rather than an int.
            activities = pm.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(0));
        } else {
            activities = pm.queryIntentActivities(intent, 0);
        }
        // Excludes this app's own package plus two fixed package names.
        Set excludePackages = SetsKt.setOf(new String[]{
                this.context.getPackageName(),
                "com.atlas.proxy",
                "io.atlas.app"
        });
        ArrayList results = new ArrayList();
        // Keeps one entry per package: a second launcher activity of a package already seen makes
        // add return false and is skipped.
        Set seen = new LinkedHashSet();
        for (ResolveInfo ri : activities) {
            String packageName = ri.activityInfo.packageName;
            if (!excludePackages.contains(packageName) && seen.add(packageName)) {
                boolean isSystemApp = (ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                // Stays null if loading or drawing the icon throws; the entry is then sent without
                // an icon key.
                byte[] iconBytes = null;
                try {
                    Drawable icon = ri.activityInfo.applicationInfo.loadIcon(pm);
                    // Every icon is drawn into a fixed 72x72 ARGB bitmap whatever its own size,
                    // then PNG-compressed; PNG is lossless, so the quality value 100 has no
                    // effect.
                    Bitmap bitmap = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    icon.setBounds(0, 0, 72, 72);
                    icon.draw(canvas);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    // Recycling is done once the pixels are in the stream; toByteArray reads only
                    // the stream.
                    bitmap.recycle();
                    iconBytes = bos.toByteArray();
                } catch (Exception e) {
                }

                // Falls back to the package name when the app has no label.
                CharSequence label = ri.activityInfo.applicationInfo.loadLabel(pm);
                String appName = label != null ? label.toString() : packageName;
                Map app = new LinkedHashMap(MapsKt.mapCapacity(3));
                app.put("packageName", packageName);
                app.put("appName", appName);
                app.put("isSystemApp", isSystemApp);
                if (iconBytes != null) {
                    app.put("icon", iconBytes);
                }
                results.add(app);
            }
        }
        // Sorting is skipped for zero or one entry, where the order cannot change.
        if (results.size() > 1) {
            Collections.sort(results, new AppComparator(0));
        }
        return results;
    }

    /**
     * Reads the up and down counters from the core's traffic JSON with a regex instead of a JSON
     * parser. Any exception, including a null traffic string, yields zeros for both.
     */
    private final Map<String, Long> getTraffic() {
        try {
            String trafficJson = Core.INSTANCE.getTraffic(false);
            // For {"up": 120, "down": 4500} this gives upload 120 and download 4500; the pattern
            // needs "up" before "down", so the reverse order finds no match and both are 0.
            Pattern pattern = Pattern.compile("\"up\":\\s*(\\d+).*\"down\":\\s*(\\d+)");
            Matcher matcher = pattern.matcher(trafficJson);
            // find(0) resets the matcher and searches from the start; group 1 is the up digits and
            // group 2 the down digits.
            RegexMatchResult match = matcher.find(0) ? new RegexMatchResult(matcher, trafficJson) : null;
            if (match != null) {
                // toLongOrNull returns null for digits too large for a long, so an overflowing
                // counter reads as 0 while the other keeps its value.
                Long upValue = StringsKt.toLongOrNull(match.getGroupValues().get(1));
                long up = upValue != null ? upValue.longValue() : 0L;
                Long downValue = StringsKt.toLongOrNull(match.getGroupValues().get(2));
                long down = downValue != null ? downValue.longValue() : 0L;
                return MapsKt.mapOf(new Pair[]{new Pair("upload", up), new Pair("download", down)});
            }
            return MapsKt.mapOf(new Pair[]{new Pair("upload", 0L), new Pair("download", 0L)});
        } catch (Exception e) {
            return MapsKt.mapOf(new Pair[]{new Pair("upload", 0L), new Pair("download", 0L)});
        }
    }

    /**
     * Wraps a Flutter-supplied method and params string into the core's action JSON, with the
     * current milliseconds as id, and hands the result to an ActionCallback. Building the JSON or
     * calling the core failing answers INVOKE_FAILED at once.
     */
    private final void invokeAction(String method, String params, MethodChannel.Result result) {
        try {
            String json = new JSONObject()
                    .put("id", String.valueOf(System.currentTimeMillis()))
                    .put("method", method)
                    .put("data", params)
                    .toString();
            Core.INSTANCE.invokeAction(json, new ActionCallback(method, this, result, 2));
        } catch (Exception e) {
            Log.e("AtlasPlugin", "invokeAction 失败", e);
            result.error("INVOKE_FAILED", e.getMessage(), null);
        }
    }

    private final boolean isRunning() {
        return this.isKernelRunning;
    }

    /**
     * Opens the system VPN settings from the current activity, or from the application context
     * when none is attached; NEW_TASK is what lets the application context start an activity. A
     * failure answers false rather than an error.
     */
    private final void openVpnSettings(MethodChannel.Result result) {
        try {
            Activity currentActivity = this.activityRef != null ? this.activityRef.get() : null;
            if (currentActivity != null) {
                Intent intent = new Intent("android.settings.VPN_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent);
                result.success(true);
            } else {
                Intent intent = new Intent("android.settings.VPN_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
                result.success(true);
            }
        } catch (Exception e) {
            Log.e("AtlasPlugin", "打开 VPN 设置失败", e);
            result.success(false);
        }
    }

    /**
     * VpnService.prepare returns null when consent is already granted, so this answers true or
     * false without showing the consent dialog.
     */
    private final void prepareVpn(MethodChannel.Result result) {
        try {
            Intent vpnIntent = VpnService.prepare(this.context);
            if (vpnIntent == null) {
                result.success(true);
            } else {
                result.success(false);
            }
        } catch (Exception e) {
            Log.e("AtlasPlugin", "检查 VPN 权限失败", e);
            result.error("PREPARE_FAILED", e.getMessage(), null);
        }
    }

    /**
     * Starts the core from in-memory component bytes: schedules the timeout, creates homeDir if
     * missing and sends initClash, after which onInitClashResponse continues.
     */
    private final void startCoreWithBytes(byte[] componentBytes, String homeDir, MethodChannel.Result result) {
        // Set once the result has been answered, so a reply, an error or the timeout only fires once.
        AtomicBoolean sent = new AtomicBoolean(false);
        // Scheduled before the first action so the 30-second limit covers the whole chain; the
        // runnable gets the same sent flag as every step.
        this.mainHandler.postDelayed(new CallbackRunnable(sent, this, result), 30_000);
        try {
            File homeFile = new File(homeDir);
            if (!homeFile.exists()) {
                // Also creates missing parent directories.
                homeFile.mkdirs();
            }
            String initDataStr = new JSONObject()
                    .put("home-dir", homeDir)
                    .put("version", 29)
                    .toString();
            String actionJson = new JSONObject()
                    .put("id", "init_" + System.currentTimeMillis())
                    .put("method", "initClash")
                    .put("data", initDataStr)
                    .toString();
            // The lambda captures the component bytes, so they are only encoded after initClash
            // has passed.
            Core.INSTANCE.invokeAction(actionJson, reply -> onInitClashResponse(componentBytes, sent, this, result, (String) reply));
        } catch (Exception e) {
            Log.e("AtlasPlugin", "startCoreWithBytes 失败", e);
            AtlasPlugin.sendErrorOnce(sent, this, result, "START_FAILED", e.getMessage());
        }
    }

    // Returns (isFailure, message) for the core's response to the given step.
    private static final Pair<Boolean, String> parseResponse(String response, String checkStep) {
        // Null or whitespace-only replies fail every step before any parsing.
        if (response == null || StringsKt.isBlank(response)) {
            return new Pair<>(Boolean.TRUE, checkStep + ": empty response (core likely panicked)");
        }
        try {
            JSONObject json = new JSONObject(response);
            // A missing code counts as 0; any other value fails, for example {"code":2} on
            // initClash gives "initClash failed: code=2".
            int code = json.optInt("code", 0);
            if (code != 0) {
                return new Pair<>(Boolean.TRUE, checkStep + " failed: code=" + code);
            }
            Object dataObj = json.opt("data");
            switch (checkStep) {
                // A non-empty string in data is the error text, for example data "bad config"
                // gives "setupConfig failed: bad config"; empty, missing or non-string data
                // passes.
                case "setupConfig":
                    if (dataObj instanceof String) {
                        if (((String) dataObj).length() > 0) {
                            return new Pair<>(Boolean.TRUE, checkStep + " failed: " + dataObj);
                        }
                    }
                    return new Pair<>(Boolean.FALSE, null);
                // Fails only when data is the boolean false; true, a missing data field or any
                // non-boolean value passes.
                case "initClash":
                    if (!Boolean.FALSE.equals(dataObj)) {
                        if (!(dataObj instanceof Boolean) || ((Boolean) dataObj).booleanValue()) {
                            return new Pair<>(Boolean.FALSE, null);
                        }
                    }
                    return new Pair<>(Boolean.TRUE, checkStep + " returned false");
                // Uses the same false-only failure rule as initClash.
                case "startListener":
                    if (!Boolean.FALSE.equals(dataObj)) {
                        if (!(dataObj instanceof Boolean) || ((Boolean) dataObj).booleanValue()) {
                            return new Pair<>(Boolean.FALSE, null);
                        }
                    }
                    return new Pair<>(Boolean.TRUE, checkStep + " returned false");
                // Any other step name passes once the code is 0.
                default:
                    return new Pair<>(Boolean.FALSE, null);
            }
        } catch (Exception e) {
            // Malformed JSON fails the step with the parser's message appended.
            return new Pair<>(Boolean.TRUE, checkStep + " response parse error: " + e.getMessage());
        }
    }

    /**
     * When prepare returns an intent and an activity is attached, the result is parked in
     * vpnPermissionResult and answered later by onActivityResult; without an activity it answers
     * false. When consent already exists the service starts right away.
     */
    private final void startVpn(MethodChannel.Result result) {
        try {
            Intent vpnIntent = VpnService.prepare(this.context);
            if (vpnIntent != null) {
                Activity activity = this.activityRef != null ? this.activityRef.get() : null;
                if (activity != null) {
                    this.vpnPermissionResult = result;
                    activity.startActivityForResult(vpnIntent, VPN_PERMISSION_REQUEST_CODE);
                } else {
                    Log.e("AtlasPlugin", "无法获取 Activity，无法请求 VPN 权限");
                    result.success(false);
                }
            } else {
                startVpnAfterPermission(result);
            }
        } catch (Exception e) {
            Log.e("AtlasPlugin", "启动 VPN 失败", e);
            result.error("VPN_START_FAILED", e.getMessage(), null);
        }
    }

    private final void startVpnAfterPermission(MethodChannel.Result result) {
        try {
            Intent intent = new Intent(this.context, AtlasVpnService.class);
            intent.setAction("io.atlas.app.action.START_VPN");
            // From API 26 a start from the background must use startForegroundService, and the
            // started service must then call startForeground in time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.context.startForegroundService(intent);
            } else {
                this.context.startService(intent);
            }
            VpnServiceConnection connection = new VpnServiceConnection(this, result);
            // The service is bound after being started so the connection can hand over the service
            // instance. The result is answered from that connection, not here. An earlier binding
            // is dropped first, so repeated starts keep one.
            unbindVpnService();
            this.vpnConnection = connection;
            this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.e("AtlasPlugin", "启动 VPN 失败", e);
            // Failures here answer false, not an error, unlike startVpn's own catch.
            result.success(false);
        }
    }

    /**
     * When the core is not marked running this only answers true, so repeated calls are harmless.
     */
    private final void stopCore(MethodChannel.Result result) {
        try {
            if (this.isKernelRunning) {
                // The core's listener is told to stop before the local flag is cleared.
                String stopListenerJson = new JSONObject()
                        .put("id", "stop_" + System.currentTimeMillis())
                        .put("method", "stopListener")
                        .put("data", "")
                        .toString();
                // The stopListener reply is ignored; forceGC is called right after the request
                // without waiting for it.
                Core.INSTANCE.invokeAction(stopListenerJson, reply -> Unit.INSTANCE);
                Core.INSTANCE.forceGC();
                this.isKernelRunning = false;
            }
            result.success(true);
        } catch (Exception e) {
            Log.e("AtlasPlugin", "停止内核失败", e);
            result.error("STOP_FAILED", e.getMessage(), null);
        }
    }

    /**
     * Calls stop on the held service if any, drops the binding and also sends STOP_VPN through
     * startService, so a stop request goes out even when no binding exists.
     */
    private final void stopVpn(MethodChannel.Result result) {
        try {
            if (this.vpnService != null) {
                this.vpnService.stop();
            }
            // Unbound, the stopped service is no longer kept alive by this plugin.
            unbindVpnService();
            Intent intent = new Intent(this.context, AtlasVpnService.class);
            intent.setAction("io.atlas.app.action.STOP_VPN");
            this.context.startService(intent);
            result.success(true);
        } catch (Exception e) {
            Log.e("AtlasPlugin", "停止 VPN 失败", e);
            result.error("VPN_STOP_FAILED", e.getMessage(), null);
        }
    }

    /**
     * Does nothing when nothing is bound; otherwise unbinds and clears both the connection and the
     * service reference, so a second call does nothing.
     */
    private void unbindVpnService() {
        if (this.vpnConnection != null) {
            this.context.unbindService(this.vpnConnection);
            this.vpnConnection = null;
            this.vpnService = null;
        }
    }

    /**
     * compareAndSet lets only the first of reply, error or timeout through and drops the rest; the
     * error is posted to the main handler rather than run on the calling thread.
     */
    private static void sendErrorOnce(AtomicBoolean sent, AtlasPlugin plugin, MethodChannel.Result result, String code, String msg) {
        if (sent.compareAndSet(false, true)) {
            plugin.mainHandler.post(new CallbackRunnable(result, code, msg, 0));
        }
    }

    /**
     * Success counterpart of sendErrorOnce using the same flag, so a success after a timeout error
     * is dropped, and an error after a success as well.
     */
    private static void sendSuccessOnce(AtomicBoolean sent, AtlasPlugin plugin, MethodChannel.Result result, Object value) {
        if (sent.compareAndSet(false, true)) {
            plugin.mainHandler.post(new DispatchRunnable(result, 4, value));
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false for other request codes leaves them to other listeners; returning true
        // below marks this one as handled.
        if (requestCode != VPN_PERMISSION_REQUEST_CODE) return false;
        if (resultCode == Activity.RESULT_OK) {
            MethodChannel.Result r = this.vpnPermissionResult;
            if (r != null) {
                startVpnAfterPermission(r);
                // Cleared after use so a later dialog answer cannot reuse an already answered
                // result.
                this.vpnPermissionResult = null;
            }
        } else {
            // A denied or cancelled dialog answers the parked result with false.
            MethodChannel.Result r2 = this.vpnPermissionResult;
            if (r2 != null) {
                r2.success(false);
            }
            this.vpnPermissionResult = null;
        }
        return true;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Registering as result listener is what routes the consent dialog's answer to
        // onActivityResult.
        activityRef = new WeakReference(binding.getActivity());
        binding.addActivityResultListener(this);
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The application context outlives any activity, so it is used for preferences, services
        // and the receiver.
        this.context = flutterPluginBinding.getApplicationContext();
        CHANNEL_NAME = this.context.getPackageName() + "/core";
        this.channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_NAME);
        this.channel.setMethodCallHandler(this);
        try {
            IntentFilter filter = new IntentFilter("io.atlas.app.VPN_STATE_CHANGED");
            // From API 33, a receiver registered at runtime needs an exported or not-exported
            // flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.context.registerReceiver(this.vpnStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.context.registerReceiver(this.vpnStateReceiver, filter);
            }
            // Only reached when registration did not throw; a failure is logged and leaves the
            // flag false.
            this.isReceiverRegistered = true;
        } catch (Exception e) {
            Log.e("AtlasPlugin", "注册 VPN 状态广播接收器失败: " + e.getMessage());
        }
    }

    @Override
    public void onDetachedFromActivity() {
        // Without an activity, startVpn answers false and openVpnSettings uses the application
        // context.
        activityRef = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Cleared like a full detach; onReattachedToActivityForConfigChanges restores it.
        activityRef = null;
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Stops taking channel calls, then unregisters the receiver only if registration had
        // succeeded.
        this.channel.setMethodCallHandler(null);
        if (this.isReceiverRegistered) {
            try {
                this.context.unregisterReceiver(this.vpnStateReceiver);
                this.isReceiverRegistered = false;
            } catch (Exception e) {
                Log.e("AtlasPlugin", "注销 VPN 状态广播接收器失败: " + e.getMessage());
            }
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Routes a channel call by name; a null or unknown name answers notImplemented. Missing
        // string arguments become empty strings and a missing package list becomes an empty list.
        String method = call.method;
        if (method != null) {
            List defaultPkgs = EmptyList.INSTANCE;
            switch (method) {
                case "invokeAction":
                    try {
                        String action = call.argument("action");
                        if (action == null) action = "";
                        String params = call.argument("params");
                        invokeAction(action, params != null ? params : "", result);
                        return;
                    } catch (Exception e) {
                        result.error("INVOKE_FAILED", e.getMessage(), null);
                        return;
                    }
                case "stopCore":
                    try {
                        stopCore(result);
                        return;
                    } catch (Exception e) {
                        result.error("STOP_FAILED", e.getMessage(), null);
                        return;
                    }
                case "isRunning":
                    result.success(isRunning());
                    return;
                case "getInstalledApps":
                    try {
                        // App listing is handed to a new thread rather than run on the calling
                        // one.
                        new Thread(new DispatchRunnable(this, 6, result)).start();
                        return;
                    } catch (Exception e) {
                        result.error("GET_APPS_FAILED", e.getMessage(), null);
                        return;
                    }
                case "getTraffic":
                    try {
                        result.success(getTraffic());
                        return;
                    } catch (Exception e) {
                        // getTraffic already catches its own failures, so this zero map is a
                        // second guard.
                        result.success(MapsKt.mapOf(new Pair[]{new Pair("upload", 0L), new Pair("download", 0L)}));
                        return;
                    }
                case "prepareVpn":
                    prepareVpn(result);
                    return;
                case "startVpn":
                    try {
                        startVpn(result);
                        return;
                    } catch (Exception e) {
                        result.error("VPN_START_FAILED", e.getMessage(), null);
                        return;
                    }
                case "stopVpn":
                    try {
                        stopVpn(result);
                        return;
                    } catch (Exception e) {
                        result.error("VPN_STOP_FAILED", e.getMessage(), null);
                        return;
                    }
                case "isVpnRunning":
                    // Reads the service's static flag, independent of whether this plugin is
                    // bound.
                    result.success(AtlasVpnService.isRunning);
                    return;
                case "startCore":
                    try {
                        byte[] configData = call.argument("configData");
                        String homeDir = call.argument("homeDir");
                        String legacyPath = call.argument("configPath");
                        // Both configData and homeDir are required; either missing answers
                        // INVALID_ARGUMENT.
                        if (configData != null && homeDir != null) {
                            startCoreWithBytes(configData, homeDir, result);
                        } else {
                            result.error("INVALID_ARGUMENT", "startCore requires configData+homeDir (legacy configPath path removed)", null);
                        }
                    } catch (Exception e) {
                        result.error("START_FAILED", e.getMessage(), null);
                    }
                    return;
                // Stores the settings as one JSON string under key config in the private
                // per_app_proxy preferences; apply writes asynchronously, so success is answered
                // before the disk write ends.
                case "setPerAppProxyConfig":
                    try {
                        Boolean enabledVal = call.argument("enabled");
                        boolean enabled = enabledVal != null ? enabledVal.booleanValue() : false;
                        String mode = call.argument("mode");
                        if (mode == null) mode = "";
                        List packages = call.argument("packages");
                        if (packages == null) packages = defaultPkgs;
                        JSONObject configJson = new JSONObject();
                        configJson.put("enabled", enabled);
                        configJson.put("mode", mode);
                        JSONArray pkgsArray = new JSONArray();
                        // Each element is cast to String; a non-string element throws and answers
                        // SET_CONFIG_FAILED.
                        for (String pkg : (List<String>) packages) {
                            pkgsArray.put(pkg);
                        }
                        configJson.put("packages", pkgsArray);
                        this.context.getSharedPreferences("per_app_proxy", Context.MODE_PRIVATE)
                                .edit()
                                .putString("config", configJson.toString())
                                .apply();
                        result.success(true);
                        return;
                    } catch (Exception e) {
                        result.error("SET_CONFIG_FAILED", e.getMessage(), null);
                        return;
                    }
                // Reads back what setPerAppProxyConfig stored, filling absent fields with false,
                // an empty mode and an empty list; with nothing stored it answers those same
                // defaults.
                case "getPerAppProxyConfig":
                    try {
                        SharedPreferences prefs = this.context.getSharedPreferences("per_app_proxy", Context.MODE_PRIVATE);
                        String json = prefs.getString("config", null);
                        if (json != null) {
                            JSONObject configJson = new JSONObject(json);
                            boolean enabled = configJson.optBoolean("enabled", false);
                            String mode = configJson.optString("mode", "");
                            JSONArray pkgsArray = configJson.optJSONArray("packages");
                            List packages = new ArrayList();
                            if (pkgsArray != null) {
                                for (int i = 0; i < pkgsArray.length(); i++) {
                                    packages.add(pkgsArray.getString(i));
                                }
                            }
                            result.success(MapsKt.mapOf(new Pair[]{
                                    new Pair("enabled", enabled),
                                    new Pair("mode", mode),
                                    new Pair("packages", packages)
                            }));
                        } else {
                            result.success(MapsKt.mapOf(new Pair[]{
                                    new Pair("enabled", false),
                                    new Pair("mode", ""),
                                    new Pair("packages", defaultPkgs)
                            }));
                        }
                        return;
                    } catch (Exception e) {
                        result.error("GET_CONFIG_FAILED", e.getMessage(), null);
                        return;
                    }
                case "openVpnSettings":
                    openVpnSettings(result);
                    return;
                // Unknown names fall through to notImplemented below.
                default:
            }
        }
        result.notImplemented();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Restores the activity after a configuration change and registers for results again, as
        // in onAttachedToActivity.
        activityRef = new WeakReference(binding.getActivity());
        binding.addActivityResultListener(this);
    }

    // Rethrows a checked exception from a callback without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Runs process-wide startup before any activity exists. onCreate first tries to load the
 * atlas_core native library and records success, or the error message, in static fields that the
 * companion reads through the access methods. It then starts a Flutter engine on the default Dart
 * entrypoint and caches it under ENGINE_ID, where MainActivity fetches it instead of creating its
 * own. A failure in either step does not stop startup; it is only logged.
 */
package io.atlas.app;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import unnamed.AtlasAppCompanion;

public final class AtlasApplication extends Application {
    public static final String ENGINE_ID = "atlas_engine";
    public static final AtlasAppCompanion Companion = new AtlasAppCompanion();
    /**
     * Stays false, with nativeLibraryError holding the message, when the load in
     * loadNativeLibraries throws.
     */
    private static boolean isNativeLibraryLoaded = false;
    private static String nativeLibraryError = null;

    // 供 Companion 读取原生库加载状态
    public static final String access$getNativeLibraryError$cp() {
        return nativeLibraryError;
    }

    public static final boolean access$isNativeLibraryLoaded$cp() {
        return isNativeLibraryLoaded;
    }

    /**
     * 加载原生库，失败时记录设备支持的 ABI
     */
    private void loadNativeLibraries() {
        // 检查设备支持的 ABI
        String[] supportedAbis = Build.SUPPORTED_ABIS;
        // The ABI list is built before the attempt so that it can go into the failure log.
        String abiList = TextUtils.join(", ", supportedAbis);
        try {
            // 尝试加载原生库
            System.loadLibrary("atlas_core");
            isNativeLibraryLoaded = true;

        } catch (UnsatisfiedLinkError e) {
            // Only UnsatisfiedLinkError is caught here; its message is kept for later reporting
            // and isNativeLibraryLoaded stays false.
            nativeLibraryError = e.getMessage();
            Log.e("AtlasApplication", "Failed to load native libraries. Device ABIs: " + abiList, e);
            Log.e("AtlasApplication", "This app requires arm64-v8a architecture");
        }
    }

    /**
     * 预热 Flutter 引擎
     */
    private void preWarmFlutterEngine() {
        try {
            FlutterEngine flutterEngine = new FlutterEngine(this);
            flutterEngine.getDartExecutor().executeDartEntrypoint(
                    DartExecutor.DartEntrypoint.createDefault()
            );
            // Caching under ENGINE_ID is what lets MainActivity.provideFlutterEngine find this
            // engine; if construction or the entrypoint throws, nothing is cached.
            FlutterEngineCache.getInstance().put(ENGINE_ID, flutterEngine);
        } catch (Exception e) {
            Log.e("AtlasApplication", "Flutter 引擎预热失败: " + e.getMessage());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 加载原生库
        loadNativeLibraries();
        // 预热 Flutter 引擎
        preWarmFlutterEngine();
    }
}

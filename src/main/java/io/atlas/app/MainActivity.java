/*
 * Hosts the Flutter UI on the engine cached by AtlasApplication and registers this app's plugins
 * on it. It also serves an "atlas/log_directory" channel that opens a log folder in the system
 * file browser. A path from Dart has its trailing slashes stripped, is mapped to an
 * external-storage document ID, turned into a document URI and sent as a VIEW intent for a
 * directory. Because the engine outlives the activity, the channel handler is set in
 * configureFlutterEngine and cleared in cleanUpFlutterEngine.
 */
package io.atlas.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.annotation.NonNull;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.StringsKt;

public final class MainActivity extends FlutterActivity {

    /**
     * A null or blank path is answered with false, never an error, so Dart always gets a boolean
     * for openLogDirectory.
     */
    public void onOpenLogDirectoryCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if ("openLogDirectory".equals(call.method)) {
            String path = call.argument("path");
            if (path != null && !StringsKt.isBlank(path)) {
                boolean success = openLogDirectoryInDocumentsUi(path);
                result.success(success);
            } else {
                result.success(false);
            }
        } else {
            result.notImplemented();
        }
    }

    private boolean openLogDirectoryInDocumentsUi(String logDir) {
        // Strip trailing slashes
        int end = logDir.length();
        // Example: "/storage/emulated/0/logs//" ends up as "/storage/emulated/0/logs". A path made
        // only of slashes becomes empty, maps to null and returns false.
        while (end > 0 && logDir.charAt(end - 1) == '/') {
            end--;
        }
        String docId = storagePathToDocumentId(logDir.substring(0, end));
        if (docId == null) return false;

        try {
            // The document ID is resolved against the external storage documents provider, so only
            // paths that storagePathToDocumentId can map under /storage can be opened.
            Uri uri = DocumentsContract.buildDocumentUri(
                "com.android.externalstorage.documents", docId
            );

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "vnd.android.document/directory");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Checking for a handler first returns false on devices with no app for directory
            // documents, instead of letting startActivity throw.
            if (intent.resolveActivity(getPackageManager()) == null) {
                return false;
            }

            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Converts a local filesystem path to an Android documentId.
     * <p>
     * Examples:
     * - {@code /storage/emulated/0/Android/data/...} -> {@code primary:Android/data/...}
     * - {@code /storage/emulated/999/Android/data/...} -> {@code primary:Android/data/...}
     * - {@code /storage/12EE-ABCD/Android/data/...} -> {@code 12EE-ABCD:Android/data/...} (SD card)
     *
     * @param rawPath Android filesystem path.
     * @return documentId string, or null if the path cannot be mapped.
     */
    private String storagePathToDocumentId(String rawPath) {
        // A single replace pass turns each "//" into "/", so "///" still leaves "//".
        String absolutePath = rawPath.replace("//", "/");

        // Case: /storage/emulated/0/... (primary emulated storage)
        if (absolutePath.startsWith("/storage/emulated/0/")) {
            return "primary:" + absolutePath.substring("/storage/emulated/0/".length());
        }
        // Case: /storage/emulated/<userId>/... (other user profiles)
        if (absolutePath.startsWith("/storage/emulated/")) {
            String afterStorage = absolutePath.substring("/storage/emulated/".length());
            int slash = afterStorage.indexOf('/');
            if (slash < 0 || slash >= afterStorage.length() - 1) return null;
            return "primary:" + afterStorage.substring(slash + 1);
        }

        // Case: /storage/<uuid-or-label>/... (SD card or external storage)
        Pattern uuidPattern = Pattern.compile("^/storage/([^/]+)/(.+)$");
        Matcher uuidMatch = uuidPattern.matcher(absolutePath);
        if (uuidMatch.find(0)) {
            String volumeId = uuidMatch.group(1);
            String relativePath = uuidMatch.group(2);
            return volumeId + ":" + relativePath;
        }

        return null;
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        //注册插件
        flutterEngine.getPlugins().add(new AtlasPlugin());
        flutterEngine.getPlugins().add(new DeviceUtilsPlugin());
        flutterEngine.getPlugins().add(new AppLauncherPlugin());
        flutterEngine.getPlugins().add(new SecurityPlugin());
        new MethodChannel(
            flutterEngine.getDartExecutor().getBinaryMessenger(),
            "atlas/log_directory"
        ).setMethodCallHandler(this::onOpenLogDirectoryCall);
    }

    @Override
    public void cleanUpFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.cleanUpFlutterEngine(flutterEngine);
        // The cached engine outlives this activity, so its handler is dropped with it.
        new MethodChannel(
            flutterEngine.getDartExecutor().getBinaryMessenger(),
            "atlas/log_directory"
        ).setMethodCallHandler(null);
    }

    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        // Returns the engine cached by AtlasApplication.onCreate instead of building a new one; if
        // pre-warming failed, the cache has no entry and this returns null.
        return FlutterEngineCache.getInstance().get(AtlasApplication.ENGINE_ID);
    }
}

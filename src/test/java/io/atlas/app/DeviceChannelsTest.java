/*
 * Exercises the device channels registered by the activity: device_utils for TV detection,
 * app_launcher, security for signature checks, and log_directory for opening a folder in the
 * system file browser. Package manager state is set through Robolectric's ShadowPackageManager
 * before each call. Started activities are read back from the application's or the activity's
 * shadow. The last part checks that MethodCallAdapter routes a Flutter MethodCall to the same
 * log-directory handler.
 */
package io.atlas.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.Configuration;

import io.atlas.host.DartSide;
import io.atlas.host.HostInstrumentation;
import io.atlas.host.ShadowVpnBuilder;
import io.flutter.plugin.common.MethodCall;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSigningInfo;

import unnamed.MethodCallAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostInstrumentation.class, ShadowVpnBuilder.class})
public class DeviceChannelsTest {
    private final DartSide dart = new DartSide(call -> { });
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager pm = shadowOf(app.getPackageManager());

    @Test
    public void isTvFollowsTheUiModeType() throws Exception {
        assertEquals("success false", dart.call("atlas/device_utils", "isTV", null));
        // Only the UI mode type changes between the two calls.
        shadowOf(app.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertEquals("success true", dart.call("atlas/device_utils", "isTV", null));
    }

    @Test
    public void appLauncherChecksAndLaunchesInstalledApps() throws Exception {
        String launcher = "io.atlas.app/app_launcher";
        PackageInfo plain = new PackageInfo();
        plain.packageName = "org.plain";
        // org.plain is installed with no launcher activity; org.game only gets a launcher activity
        // and is never installed as a package.
        pm.installPackage(plain);
        ComponentName main = new ComponentName("org.game", "org.game.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);

        // isAppInstalled only needs the package, but launchApp needs a launcher activity:
        // org.plain is installed yet cannot launch, while org.game launches.
        assertEquals("success true", dart.call(launcher, "isAppInstalled", "{\"packageName\":\"org.plain\"}"));
        assertEquals("success false", dart.call(launcher, "isAppInstalled", "{\"packageName\":\"org.none\"}"));
        assertEquals("success false", dart.call(launcher, "launchApp", "{\"packageName\":\"org.plain\"}"));
        assertEquals("success true", dart.call(launcher, "launchApp", "{\"packageName\":\"org.game\"}"));
        // The launch is read from the application's shadow, not the activity's, and the intent
        // must carry FLAG_ACTIVITY_NEW_TASK.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("error INVALID_ARGUMENT packageName is required", dart.call(launcher, "launchApp", "{}"));
    }

    // Uppercase hex of a SHA-256 digest, two characters per byte, 64 characters in all.
    private static String sha256Hex(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02X", b));
        return hex.toString();
    }

    @Test
    public void verifySignatureAppliesTheDoubleDigestRule() throws Exception {
        String security = "io.atlas.app/security";
        // An empty expected value passes, while AB fails before any signing info is set.
        assertEquals("success true", dart.call(security, "verifySignature", "{\"expected\":\"\"}"));
        assertEquals("success false", dart.call(security, "verifySignature", "{\"expected\":\"AB\"}"));

        Signature cert = new Signature(new byte[]{1, 2, 3, 4});
        SigningInfo signing = new SigningInfo();
        ShadowSigningInfo shadowSigning = Shadow.extract(signing);
        // cert appears only among the past signing certificates, not as the current signature, so
        // a match shows those are checked.
        shadowSigning.setSignatures(new Signature[]{new Signature(new byte[]{9})});
        shadowSigning.setPastSigningCertificates(new Signature[]{cert, new Signature(new byte[]{9})});
        pm.getInternalMutablePackageInfo("io.atlas.app").signingInfo = signing;
        // The double digest takes the SHA-256 of cert's bytes as hex and joins it with the package
        // name and salt by colons. It then takes the SHA-256 of that text as UTF-8, again in
        // uppercase hex.
        String raw = sha256Hex(cert.toByteArray()) + ":io.atlas.app:pepper";
        String expected = sha256Hex(raw.getBytes(StandardCharsets.UTF_8));
        assertEquals("success true", dart.call(security, "verifySignature",
                "{\"expected\":\"" + expected + "\",\"salt\":\"pepper\"}"));
        // A different salt changes the second digest, and a lowercase expected value fails, so the
        // comparison is case-sensitive.
        assertEquals("success false", dart.call(security, "verifySignature",
                "{\"expected\":\"" + expected + "\",\"salt\":\"salt\"}"));
        assertEquals("success false", dart.call(security, "verifySignature",
                "{\"expected\":\"" + expected.toLowerCase() + "\",\"salt\":\"pepper\"}"));
    }

    // null sends an empty object to test a missing path; any other path is put into the JSON
    // unescaped.
    private String open(String path) throws Exception {
        return dart.call("atlas/log_directory", "openLogDirectory", path == null ? "{}" : "{\"path\":\"" + path + "\"}");
    }

    @Test
    public void openLogDirectoryMapsStoragePathsToDocumentFolders() throws Exception {
        // Before any activity handles document directories, even a mappable path answers false.
        assertEquals("success false", open("/storage/emulated/0/Download"));
        ComponentName files = new ComponentName("com.android.documentsui", "Files");
        pm.addActivityIfNotPresent(files);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("vnd.android.document/directory");
        pm.addIntentFilterForActivity(files, filter);
        // Each path maps to a volume id and a relative path. Emulated storage becomes primary with
        // the user number 0 or 10 dropped, and a removable volume keeps its own id. Trailing and
        // doubled slashes are removed, so /storage/12EE-ABCD//logs gives 12EE-ABCD:logs.
        String[][] cases = {
                {"/storage/emulated/0/Android/data/io.atlas.app/logs/", "primary:Android/data/io.atlas.app/logs"},
                {"/storage/emulated/10/Download", "primary:Download"},
                {"/storage/12EE-ABCD//logs", "12EE-ABCD:logs"}};
        for (String[] c : cases) {
            assertEquals(c[0], "success true", open(c[0]));
            Intent view = shadowOf(dart.activity.get()).getNextStartedActivity();
            // The document id is Uri-encoded, so its colon and slashes appear escaped in the
            // content URI.
            assertEquals("content://com.android.externalstorage.documents/document/" + android.net.Uri.encode(c[1]),
                    view.getData().toString());
        }
        // null, a blank path, a user root with nothing after it, a path outside /storage and a
        // path of only slashes all answer false.
        for (String unmappable : new String[]{null, " ", "/storage/emulated/10/", "/sdcard/logs", "///"}) {
            assertEquals(String.valueOf(unmappable), "success false", open(unmappable));
        }
        // None of the unmappable cases started an activity.
        assertNull(shadowOf(dart.activity.get()).getNextStartedActivity());
        assertEquals("notImplemented", dart.call("atlas/log_directory", "openLogs", null));

        // MethodCallAdapter's method-call role reaches the same handler.
        Object[] answer = new Object[1];
        // Called directly with a map argument and a Result that records the outcome; success here
        // yields the Boolean true itself, not the text form DartSide reports.
        new MethodCallAdapter(dart.activity.get(), 0).onMethodCall(
                new MethodCall("openLogDirectory", Map.of("path", "/storage/emulated/0/Download")),
                new io.flutter.plugin.common.MethodChannel.Result() {
                    public void success(Object result) { answer[0] = result; }
                    public void error(String code, String message, Object details) { answer[0] = code; }
                    public void notImplemented() { answer[0] = "notImplemented"; }
                });
        assertEquals(Boolean.TRUE, answer[0]);
    }
}

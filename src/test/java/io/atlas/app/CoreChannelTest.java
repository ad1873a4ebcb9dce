/*
 * Drives the io.atlas.app/core channel through DartSide and checks answers written as "success
 * value" or "error code message". Core.INSTANCE is shared by every test: its listening flag,
 * traffic counters and silent switch are read or set directly. The @After method turns silent off
 * again so that state does not leak into the next test. Timeouts are driven by idling the main
 * looper, so the 30 s limit is checked without real waiting.
 */
package io.atlas.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import io.atlas.app.core.Core;
import io.atlas.host.DartSide;
import io.atlas.host.HostInstrumentation;
import io.atlas.host.ShadowVpnBuilder;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostInstrumentation.class, ShadowVpnBuilder.class})
public class CoreChannelTest {
    private static final String CORE = "io.atlas.app/core";
    // Each test instance gets its own DartSide, whose answers list collects every reply.
    private final DartSide dart = new DartSide(call -> { });

    @After
    public void answerAgain() {
        // Runs after every test, even a failing one, because Core is a singleton.
        Core.INSTANCE.silent = false;
    }

    // configData gets the base64: prefix, and homeDir is quoted by JSONObject.quote so quotes or
    // backslashes in a temp path stay valid JSON.
    private static String startArgs(String config, String homeDir) {
        return "{\"configData\":\"base64:" + config + "\",\"homeDir\":" + JSONObject.quote(homeDir) + "}";
    }

    @Test
    public void startCoreRunsTheThreeStepsAndStopCoreStopsIt() throws Exception {
        // home does not exist yet; startCore must create it, as the next assertion checks.
        String home = Files.createTempDirectory("atlas").resolve("home").toString();
        assertEquals("success true", dart.call(CORE, "startCore", startArgs("bWl4ZWQtcG9ydDogNzg5MA==", home)));
        assertTrue(new File(home).isDirectory());
        assertEquals("success true", dart.call(CORE, "isRunning", null));
        assertTrue(Core.INSTANCE.listening);
        // The 30 s timeout still fires later, and finds the call answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // Still one answer after the timeout fired, so the late timeout did not answer a second
        // time.
        assertEquals(1, dart.answers.size());
        assertEquals("success true", dart.call(CORE, "stopCore", null));
        assertEquals("success false", dart.call(CORE, "isRunning", null));
        // The core's listener stops too
        for (int i = 0; i < 100 && Core.INSTANCE.listening; i++) Thread.sleep(10);
        assertFalse(Core.INSTANCE.listening);
    }

    @Test
    public void startCoreFailuresAnswerOnceWithTheirOwnCode() throws Exception {
        File file = Files.createTempFile("atlas", "file").toFile();
        // Each failure has its own code. A missing homeDir gives INVALID_ARGUMENT, a file used as
        // home gives INIT_FAILED, and an empty config gives SETUP_FAILED.
        assertEquals("error INVALID_ARGUMENT startCore requires configData+homeDir (legacy configPath path removed)",
                dart.call(CORE, "startCore", "{\"configData\":\"base64:AA==\"}"));
        assertEquals("error INIT_FAILED initClash returned false",
                dart.call(CORE, "startCore", startArgs("AA==", file.getPath())));
        assertEquals("error SETUP_FAILED setupConfig failed: config is empty or not Base64",
                dart.call(CORE, "startCore", startArgs("", file.getParent())));
        // None of the failed starts leaves the core running.
        assertEquals("success false", dart.call(CORE, "isRunning", null));

        // With silent set the core never calls back, so only the timeout can answer; send does not
        // wait for a reply.
        Core.INSTANCE.silent = true;
        dart.send(CORE, "startCore", startArgs("AA==", file.getParent()));
        // After 29 s nothing has answered; 2 s more crosses the 30 s mark, and the TIMEOUT error
        // then arrives exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(dart.answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("error TIMEOUT core invokeAction 30s 内未回调"), dart.answers);
    }

    @Test
    public void invokeActionAndGetTrafficAnswerFromTheCore() throws Exception {
        // The reply is "success " plus a JSON-quoted string. substring(8) drops those eight
        // characters, and wrapping the rest in an array lets JSONArray unquote it before the inner
        // object is parsed.
        String reply = dart.call(CORE, "invokeAction", "{\"action\":\"flush\",\"params\":\"x\"}");
        JSONObject json = new JSONObject((String) new JSONArray("[" + reply.substring(8) + "]").get(0));
        assertEquals("flush", json.getString("method"));
        // The core echoes the method name and reports code -1 for this action.
        assertEquals(-1, json.getInt("code"));

        // Traffic is measured as a difference, since the shared counters may be nonzero from
        // earlier tests: 100 up and 2500 down must show as exactly those deltas.
        JSONObject before = new JSONObject(dart.call(CORE, "getTraffic", null).substring(8));
        Core.INSTANCE.addTraffic(100, 2500);
        JSONObject after = new JSONObject(dart.call(CORE, "getTraffic", null).substring(8));
        assertEquals(100, after.getLong("upload") - before.getLong("upload"));
        assertEquals(2500, after.getLong("download") - before.getLong("download"));
    }

    @Test
    public void getInstalledAppsListsLauncherAppsOncePerPackageByName() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Five entries, with org.alpha twice. Only two apps come back, so the duplicate is listed
        // once and io.atlas.app and com.atlas.proxy are left out.
        String[][] apps = {{"org.zeta", "zeta"}, {"org.alpha", "Alpha"}, {"com.atlas.proxy", "Proxy"},
                {"io.atlas.app", "Atlas"}, {"org.alpha", "Alpha again"}};
        for (int i = 0; i < apps.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = apps[i][0];
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = apps[i][0];
            info.applicationInfo.nonLocalizedLabel = apps[i][1];
            // Only org.zeta is flagged as a system app.
            if (i == 0) info.applicationInfo.flags = android.content.pm.ApplicationInfo.FLAG_SYSTEM;
            // The second org.alpha entry is not installed again; it only adds another launcher
            // activity to the same package.
            if (pm.getInternalMutablePackageInfo(apps[i][0]) == null) pm.installPackage(info);
            ComponentName launcher = new ComponentName(apps[i][0], apps[i][0] + ".Main" + i);
            pm.addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(launcher, filter);
        }
        JSONArray list = new JSONArray(dart.call(CORE, "getInstalledApps", null).substring(8));
        // Alpha comes before zeta, ordered by name.
        assertEquals(2, list.length());
        assertEquals("org.alpha", list.getJSONObject(0).getString("packageName"));
        assertEquals(false, list.getJSONObject(0).getBoolean("isSystemApp"));
        assertEquals("zeta", list.getJSONObject(1).getString("appName"));
        assertEquals(true, list.getJSONObject(1).getBoolean("isSystemApp"));
        // The icon comes back as a string with the base64: prefix.
        assertTrue(list.getJSONObject(1).getString("icon").startsWith("base64:iVBORw0KGgo"));
    }

    @Test
    public void perAppProxyConfigRoundTripsThroughPreferences() throws Exception {
        // With nothing saved, the default is disabled, with an empty mode and no packages.
        assertEquals("success {\"enabled\":false,\"mode\":\"\",\"packages\":[]}",
                dart.call(CORE, "getPerAppProxyConfig", null));
        assertEquals("success true", dart.call(CORE, "setPerAppProxyConfig",
                "{\"enabled\":true,\"mode\":\"allowed\",\"packages\":[\"org.a\",\"org.b\"]}"));
        assertEquals("success {\"enabled\":true,\"mode\":\"allowed\",\"packages\":[\"org.a\",\"org.b\"]}",
                dart.call(CORE, "getPerAppProxyConfig", null));
        // A non-string package fails with SET_CONFIG_FAILED, and the next read shows the earlier
        // saved config is kept.
        assertTrue(dart.call(CORE, "setPerAppProxyConfig", "{\"packages\":[7]}").startsWith("error SET_CONFIG_FAILED"));
        assertTrue(dart.call(CORE, "getPerAppProxyConfig", null).contains("org.b"));
    }
}

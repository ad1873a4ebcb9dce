/*
 * Tests the VPN methods of the core channel: prepare, start, stop, state and settings. dartCalls
 * records each call the native side makes into Dart, which is how the onVpnStateChanged
 * notifications are checked. Before each test a null prepare result makes the permission count as
 * held. After each test stopVpn runs, so AtlasVpnService.isRunning and the tunnel do not carry
 * over. ShadowVpnBuilder.last shows what the service put on the tunnel builder.
 */
package io.atlas.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Looper;

import io.atlas.app.service.AtlasVpnService;
import io.atlas.host.DartSide;
import io.atlas.host.HostInstrumentation;
import io.atlas.host.ShadowVpnBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostInstrumentation.class, ShadowVpnBuilder.class})
public class VpnChannelTest {
    private static final String CORE = "io.atlas.app/core";
    private final List<String> dartCalls = new ArrayList<>();
    private final DartSide dart = new DartSide(dartCalls::add);

    @Before
    public void permissionHeld() {
        // A null prepare intent means the permission is already held, so prepareVpn answers true.
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void stopTheVpn() throws Exception {
        dart.call(CORE, "stopVpn", null);
    }

    @Test
    public void startVpnBuildsTheTunnelAndStopVpnClosesIt() throws Exception {
        assertEquals("success true", dart.call(CORE, "prepareVpn", null));
        assertEquals("success true", dart.call(CORE, "startVpn", null));
        assertEquals("success true", dart.call(CORE, "isVpnRunning", null));
        assertEquals(List.of("dart io.atlas.app/core onVpnStateChanged true"), dartCalls);
        assertEquals(List.of("172.19.0.1/30"), ShadowVpnBuilder.last.addresses);
        assertEquals(List.of("0.0.0.0/0"), ShadowVpnBuilder.last.routes);

        assertEquals("success true", dart.call(CORE, "stopVpn", null));
        assertEquals("success false", dart.call(CORE, "isVpnRunning", null));
        assertEquals("dart io.atlas.app/core onVpnStateChanged false", dartCalls.get(1));
        // Exactly one notification per state change.
        assertEquals(2, dartCalls.size());
    }

    @Test
    public void theTunnelAppliesTheSavedPerAppRule() throws Exception {
        // The rule is varied by string replacement. not.installed never reaches the builder, and
        // only io.atlas.app is applied.
        String other = "{\"enabled\":true,\"mode\":\"excluded\",\"packages\":[\"io.atlas.app\",\"not.installed\"]}";
        dart.call(CORE, "setPerAppProxyConfig", other.replace("excluded", "allowed"));
        dart.call(CORE, "startVpn", null);
        assertEquals(List.of("io.atlas.app"), ShadowVpnBuilder.last.allowed);
        assertTrue(ShadowVpnBuilder.last.disallowed.isEmpty());
        dart.call(CORE, "stopVpn", null);

        dart.call(CORE, "setPerAppProxyConfig", other);
        dart.call(CORE, "startVpn", null);
        assertEquals(List.of("io.atlas.app"), ShadowVpnBuilder.last.disallowed);
        assertTrue(ShadowVpnBuilder.last.allowed.isEmpty());
        dart.call(CORE, "stopVpn", null);

        // Replacing true with false disables the rule, so neither list is applied.
        dart.call(CORE, "setPerAppProxyConfig", other.replace("true", "false"));
        dart.call(CORE, "startVpn", null);
        assertTrue(ShadowVpnBuilder.last.allowed.isEmpty() && ShadowVpnBuilder.last.disallowed.isEmpty());
    }

    @Test
    public void withoutPermissionStartVpnAsksThroughTheActivity() throws Exception {
        // A non-null prepare intent means the permission is missing.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        assertEquals("success false", dart.call(CORE, "prepareVpn", null));
        ShadowActivity activity = shadowOf(dart.activity.get());

        dart.send(CORE, "startVpn", null);
        ShadowActivity.IntentForResult asked = activity.getNextStartedActivityForResult();
        // The permission screen is started for a result with request code 1001.
        assertEquals(1001, asked.requestCode);
        // Cancelled: the pending startVpn answers false once the main looper runs.
        activity.receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success false"), dart.answers);

        dart.send(CORE, "startVpn", null);
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Granted: the answer may take longer, so the test runs until it is answered or 5 s pass.
        dart.runUntilAnswered(java.time.Duration.ofSeconds(5));
        assertEquals(List.of("success true"), dart.answers);
        assertTrue(AtlasVpnService.isRunning);

        dart.call(CORE, "stopVpn", null);
        // With the activity destroyed, startVpn answers false at once and the service stays
        // stopped.
        dart.activity.pause().stop().destroy();
        assertEquals("success false", dart.call(CORE, "startVpn", null));
        assertFalse(AtlasVpnService.isRunning);
    }

    @Test
    public void openVpnSettingsStartsTheSystemScreen() throws Exception {
        assertEquals("success true", dart.call(CORE, "openVpnSettings", null));
        assertEquals("android.settings.VPN_SETTINGS",
                shadowOf(dart.activity.get()).getNextStartedActivity().getAction());
    }
}

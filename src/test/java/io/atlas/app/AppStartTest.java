/*
 * Checks startup under Robolectric with the host shadows. The application records that the native
 * library failed to load and caches a Flutter engine already running Dart. The activity brought up
 * by DartSide then reuses that cached engine and registers the method channels on it. Answers come
 * back as success with a value, or notImplemented for unknown methods and channels.
 */
package io.atlas.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.atlas.host.DartSide;
import io.atlas.host.HostInstrumentation;
import io.atlas.host.ShadowVpnBuilder;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BinaryMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostInstrumentation.class, ShadowVpnBuilder.class})
public class AppStartTest {

    @Test
    public void applicationWarmsTheEngineAndMainActivityRegistersTheChannelsOnIt() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AtlasApplication);
        // The native core library is absent here: its load fails and the failure is kept.
        assertFalse(AtlasApplication.Companion.isNativeLibraryLoaded());
        assertNotNull(AtlasApplication.Companion.getNativeLibraryError());
        FlutterEngine cached = FlutterEngineCache.getInstance().get(AtlasApplication.ENGINE_ID);
        assertTrue(cached.getDartExecutor().isExecutingDart());

        // Creating DartSide brings up the activity; the empty lambda ignores calls the native side
        // makes into Dart.
        DartSide dart = new DartSide(call -> { });
        // The activity's engine is the cached object itself, not a second engine.
        assertSame(cached, dart.activity.get().getFlutterEngine());
        assertEquals(4, cached.getPlugins().added.size());
        BinaryMessenger messenger = cached.getDartExecutor().getBinaryMessenger();
        for (String channel : new String[]{"io.atlas.app/core", "atlas/device_utils",
                "io.atlas.app/app_launcher", "io.atlas.app/security", "atlas/log_directory"}) {
            assertTrue(channel, messenger.hasHandler(channel));
        }
        assertEquals("success false", dart.call("io.atlas.app/core", "isRunning", null));
        assertEquals("notImplemented", dart.call("io.atlas.app/core", "noSuchMethod", null));
        // A channel with no handler answers notImplemented rather than an error.
        assertEquals("notImplemented", dart.call("atlas/no_channel", "isTV", null));
    }
}

/*
 * Turns one reply from the core into a call to one of three static AtlasPlugin handlers, chosen by
 * the kind set at construction, casting the reply to String. first is passed as an AtomicBoolean
 * for kinds 0 and 1 and as a String otherwise.
 */
package unnamed;

import io.atlas.app.AtlasPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;

/**
 * The core's answer to one of AtlasPlugin's actions: kind 0 answers setupConfig, kind 1
 * startListener and kind 2 any action the Dart side invoked.
 */
public final class ActionCallback implements Function1<Object, Object> {
    private final int kind;
    private final Object first;
    private final AtlasPlugin plugin;
    private final MethodChannel.Result result;

    public ActionCallback(Object first, AtlasPlugin plugin, MethodChannel.Result result, int kind) {
        this.kind = kind;
        this.first = first;
        this.plugin = plugin;
        this.result = result;
    }

    public ActionCallback(AtomicBoolean sent, AtlasPlugin plugin, MethodChannel.Result result) {
        // The two-argument constructor always builds kind 1.
        this(sent, plugin, result, 1);
    }

    @Override
    public Object invoke(Object reply) {
        switch (kind) {
            case 0:
                return AtlasPlugin.onSetupConfigResponse(plugin, (AtomicBoolean) first, result, (String) reply);
            case 1:
                return AtlasPlugin.onListenerStarted(plugin, (AtomicBoolean) first, result, (String) reply);
            // Any kind other than 0 or 1 lands here, so first must then be a String or the cast
            // throws ClassCastException.
            default:
                return AtlasPlugin.handleActionResponse((String) first, plugin, result, (String) reply);
        }
    }
}

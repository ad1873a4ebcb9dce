/*
 * Defers one of two AtlasPlugin static calls until the runnable is run, with kind choosing which.
 * Each constructor fills only the fields its own call reads and leaves the rest null.
 */
package unnamed;

import io.atlas.app.AtlasPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A deferred reply of AtlasPlugin: an error reply (kind 0) or the start-timeout check (kind 1).
 */
public final class CallbackRunnable implements Runnable {
    private final int kind;
    private final AtomicBoolean sent;
    private final AtlasPlugin plugin;
    private final MethodChannel.Result result;
    private final String code;
    private final String message;

    public CallbackRunnable(MethodChannel.Result result, String code, String message, int kind) {
        this.kind = kind;
        // sent and plugin stay null, so run() reads only result, code and message here, on the
        // kind 0 branch.
        this.sent = null;
        this.plugin = null;
        this.result = result;
        this.code = code;
        this.message = message;
    }

    public CallbackRunnable(AtomicBoolean sent, AtlasPlugin plugin, MethodChannel.Result result) {
        this.kind = 1;
        this.sent = sent;
        this.plugin = plugin;
        this.result = result;
        this.code = null;
        this.message = null;
    }

    @Override
    public void run() {
        if (kind == 0) {
            AtlasPlugin.replyWithError(result, code, message);
        } else {
            // Kind 1 hands the shared flag, plugin and result to checkStartTimeout; code and
            // message are null.
            AtlasPlugin.checkStartTimeout(sent, plugin, result);
        }
    }
}

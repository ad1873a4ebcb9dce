// Stand-in for Flutter's KeyEventChannel answer path (the Flutter engine is a host).
package io.flutter.embedding.engine.systemchannels;

import org.json.JSONObject;

public final class KeyEventChannel {
    private KeyEventChannel() { }

    public interface EventResponseHandler {
        void onFrameworkResponse(boolean isEventHandled);
    }

    /** Tells handler whether the framework's reply {"handled": bool} says it handled the key. */
    public static void a(EventResponseHandler handler, Object reply) {
        boolean handled = reply instanceof JSONObject && ((JSONObject) reply).optBoolean("handled", false);
        handler.onFrameworkResponse(handled);
    }
}

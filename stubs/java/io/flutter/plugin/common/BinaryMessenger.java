// Stand-in for Flutter's BinaryMessenger (the Flutter engine is a host, not rebuilt here): it
// routes a call from the Dart side to the handler set on that channel name, and hands the app's
// calls to the Dart side to dartSide.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public final class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    /** Receives (channel, call) for every call the app makes to the Dart side. */
    public BiConsumer<String, MethodCall> dartSide = (channel, call) -> { };

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    void sendToDart(String channel, MethodCall call) {
        dartSide.accept(channel, call);
    }

    public boolean hasHandler(String channel) {
        return handlers.containsKey(channel);
    }

    /** Delivers a call from the Dart side; a channel with no handler answers notImplemented. */
    public void callFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}

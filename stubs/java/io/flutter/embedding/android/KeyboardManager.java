// Stand-in for Flutter's KeyboardManager callback types (the Flutter engine is a host).
package io.flutter.embedding.android;

public final class KeyboardManager {
    private KeyboardManager() { }

    public interface Responder {
        interface OnKeyEventHandledCallback {
            void onKeyEventHandled(boolean canHandleEvent);
        }
    }
}

// Stand-in for Flutter's BasicMessageChannel callback types (the Flutter engine is a host).
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {
    private BasicMessageChannel() { }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}

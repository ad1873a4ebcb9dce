// Stand-in for Pigeon's failure results handed to a call's callback.
package unnamed;

import java.util.function.Consumer;

public final class CallbackResults {
    private CallbackResults() { }

    public static void failWith(ChannelError error, Consumer<Throwable> callback) {
        callback.accept(error);
    }

    public static void failWithConnectionError(String code, String message, Consumer<Throwable> callback,
            String details) {
        callback.accept(new ChannelError(code, message, details));
    }
}

// Stand-in for Pigeon's FlutterError: a channel call's error code, message and details.
package unnamed;

public class ChannelError extends RuntimeException {
    public ChannelError(String code, String message, String details) {
        super(code + ": " + message + (details == null || details.isEmpty() ? "" : " (" + details + ")"));
    }
}

// Stand-in for a Pigeon call's holder of its result callback.
package unnamed;

import java.util.function.Consumer;

public class CallbackHolder {
    public Consumer<Throwable> callback;
}

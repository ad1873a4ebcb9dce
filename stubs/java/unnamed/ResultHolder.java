// Stand-in for a holder of a method channel result.
package unnamed;

import io.flutter.plugin.common.MethodChannel;

public class ResultHolder {
    public MethodChannel.Result result;
}

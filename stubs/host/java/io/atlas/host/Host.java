// The hosts' part (Android through Robolectric): runs one Robolectric-hosted class outside the
// test runner and ends the JVM, whose Robolectric main thread would otherwise keep it alive.
package io.atlas.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class Host {
    private Host() { }

    public static void run(Class<?> robolectricClass) {
        Result result = new JUnitCore().run(robolectricClass);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

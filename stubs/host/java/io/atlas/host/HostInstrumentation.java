// The hosts' part (Android through Robolectric): does for the app what Android does and
// Robolectric leaves out. A service the app starts is created and started, and a bind to it
// connects with that service's own binder.
package io.atlas.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

@Implements(Instrumentation.class)
public class HostInstrumentation extends ShadowInstrumentation {
    private final Map<String, Service> services = new HashMap<>();
    private int startId;

    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        // Android runs onStartCommand later on the main thread; here it runs before startService
        // returns.
        service(intent).onStartCommand(intent, 0, ++startId);
        return name;
    }

    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), service(intent).onBind(intent));
        return super.bindService(intent, connection, flags);
    }

    private Service service(Intent intent) {
        return services.computeIfAbsent(intent.getComponent().getClassName(), className -> {
            try {
                return Robolectric.buildService(Class.forName(className).asSubclass(Service.class), intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("No service class " + className, e);
            }
        });
    }
}

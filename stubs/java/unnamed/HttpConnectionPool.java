// Stand-in for the SDK's bundled OkHttp ConnectionPool: hands on to okhttp3's pool.
package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;

public final class HttpConnectionPool {
    final ConnectionPool pool;

    public HttpConnectionPool(int maxIdleConnections, long keepAliveDuration, TimeUnit timeUnit) {
        pool = new ConnectionPool(maxIdleConnections, keepAliveDuration, timeUnit);
    }
}

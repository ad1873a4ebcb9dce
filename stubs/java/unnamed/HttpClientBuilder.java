// Stand-in for the SDK's bundled OkHttpClient.Builder: the settings an HttpClient is made with.
package unnamed;

import okhttp3.ConnectionPool;

public final class HttpClientBuilder {
    public ConnectionPool connectionPool;
}

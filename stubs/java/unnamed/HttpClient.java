// Stand-in for the SDK's bundled OkHttpClient: hands on to okhttp3 with the builder's pool.
package unnamed;

import okhttp3.OkHttpClient;

public final class HttpClient {
    final OkHttpClient okHttp;

    public HttpClient(HttpClientBuilder builder) {
        okHttp = new OkHttpClient.Builder().connectionPool(builder.connectionPool).build();
    }
}

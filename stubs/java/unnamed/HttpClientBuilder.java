// Stand-in for the SDK's bundled OkHttpClient.Builder: the settings an HttpClient is made with.
package unnamed;

public final class HttpClientBuilder {
    public HttpConnectionPool connectionPool;
}

// Stand-in for Glide's OkHttp URL loader factory: makes the HTTP call for an image URL.
package unnamed;

import okhttp3.Call;
import okhttp3.Request;

public final class HttpUrlLoaderFactory {
    private final HttpClient client;

    public HttpUrlLoaderFactory(HttpClient client) {
        this.client = client;
    }

    /** @throws IllegalArgumentException when the URL is not an HTTP(S) URL */
    Call newCall(String url) {
        return client.okHttp.newCall(new Request.Builder().url(url).build());
    }
}

/*
 * Glide module that replaces Glide's URL loader with one backed by a custom HTTP client, so image
 * URLs are fetched through that client.
 */
package im.crisp.client.internal.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;

import unnamed.AppGlideModuleBase;
import unnamed.ComponentRegistry;
import unnamed.HttpClient;
import unnamed.HttpClientBuilder;
import unnamed.HttpUrlLoaderFactory;

public class GlideConfigModule extends AppGlideModuleBase {
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull ComponentRegistry registry) {
        // Load images through an HTTP client with its own connection pool
        HttpClientBuilder clientBuilder = new HttpClientBuilder();
        // The OkHttp pool keeps at most 100 idle connections and evicts each one after it has been
        // idle for 3 seconds.
        clientBuilder.connectionPool = new ConnectionPool(100, 3L, TimeUnit.SECONDS);
        HttpUrlLoaderFactory factory = new HttpUrlLoaderFactory(new HttpClient(clientBuilder));
        registry.replaceUrlLoader(factory);
    }
}

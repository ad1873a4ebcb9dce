// Stand-in for Glide's RequestBuilder: fetches a URL through the registered loader, decodes it off
// the main thread and hands the drawable (or the failure) to its target on the main thread.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ImageRequest {
    private final ImageRequestManager manager;
    private final String url;

    ImageRequest(ImageRequestManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    /**
     * into needs no main thread here, while Glide's into throws when called off it.
     */
    public void into(LoadTarget target) {
        // No memory or disk cache is consulted, so each call fetches the URL again, and results
        // always report a remote source and a first resource, unlike Glide.
        manager.clear(target);
        target.onLoadStarted();
        HttpUrlLoaderFactory loader = manager.glide.registry.urlLoader;
        if (loader == null) {
            deliver(target, null, new IOException("No URL loader registered"));
            return;
        }
        Call call;
        try {
            call = loader.newCall(url);
        } catch (IllegalArgumentException e) {
            deliver(target, null, e);
            return;
        }
        manager.pending.put(target, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call c, @NonNull IOException e) {
                post(call, target, null, e);
            }

            @Override
            public void onResponse(@NonNull Call c, @NonNull Response response) {
                try (response) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    post(call, target, decode(response.body().bytes()), null);
                } catch (IOException e) {
                    post(call, target, null, e);
                }
            }
        });
    }

    private Drawable decode(byte[] bytes) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("Not an image");
        }
        // A GIF (its header starts with "GIF") becomes a drawable that can be started
        if (bytes.length > 2 && bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
            return new AnimatedDrawable(manager.context.getResources(), bitmap);
        }
        return new BitmapDrawable(manager.context.getResources(), bitmap);
    }

    // Delivers on the main thread unless the target was cleared or given another load meanwhile
    private void post(Call call, LoadTarget target, Drawable result, Exception error) {
        manager.mainHandler.post(() -> {
            if (manager.pending.remove(target, call)) {
                deliver(target, result, error);
            }
        });
    }

    private void deliver(LoadTarget target, Drawable result, Exception error) {
        boolean handled = false;
        if (result != null) {
            for (LoadListener listener : manager.listeners) {
                handled |= listener.onResourceReady(result, url, target, DataOrigin.REMOTE, true);
            }
            if (!handled) {
                target.onResourceReady(result);
            }
            return;
        }
        LoadException e = new LoadException(error.getMessage(), error);
        for (LoadListener listener : manager.listeners) {
            handled |= listener.onLoadFailed(e, url, target, true);
        }
        if (!handled) {
            target.onLoadFailed();
        }
    }
}

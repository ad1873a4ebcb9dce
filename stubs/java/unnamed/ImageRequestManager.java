// Stand-in for Glide's RequestManager: starts URL loads into targets and clears them.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

public final class ImageRequestManager {
    public final List<LoadListener> listeners = new CopyOnWriteArrayList<>();
    final Glide glide;
    final Context context;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The call each target waits for; touched on the main thread only
    final Map<LoadTarget, Call> pending = new HashMap<>();

    public ImageRequestManager(Glide glide, Context context) {
        this.glide = glide;
        this.context = context;
    }

    public ImageRequest load(String url) {
        return new ImageRequest(this, url);
    }

    public void clear(LoadTarget target) {
        Call call = pending.remove(target);
        if (call != null) {
            call.cancel();
        }
    }
}

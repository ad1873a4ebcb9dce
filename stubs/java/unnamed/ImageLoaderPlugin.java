// Stand-in for the markdown library's Glide plugin: loads each image span's drawable through a
// request handler.
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public final class ImageLoaderPlugin extends MarkdownPlugin {
    private final ImageRequestHandler handler;
    private final Map<AsyncImageDrawable, LoadTarget> targets = new HashMap<>();

    public ImageLoaderPlugin(ImageRequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public void configureConfiguration(ConfigBuilder builder) {
        builder.drawableLoader = new DrawableLoader() {
            @Override
            public void load(AsyncImageDrawable drawable) {
                // Unlike Markwon's Glide plugin, no placeholder or error drawable is ever shown,
                // and a result is set without checking that the drawable is still attached.
                LoadTarget target = new LoadTarget() {
                    @Override
                    public void onLoadStarted() {
                    }

                    @Override
                    public void onResourceReady(Drawable resource) {
                        targets.remove(drawable);
                        drawable.setResult(resource);
                    }

                    @Override
                    public void onLoadFailed() {
                        targets.remove(drawable);
                    }
                };
                targets.put(drawable, target);
                handler.load(drawable).into(target);
            }

            @Override
            public void cancel(AsyncImageDrawable drawable) {
                LoadTarget target = targets.remove(drawable);
                if (target != null) {
                    handler.cancel(target);
                }
            }
        };
    }
}

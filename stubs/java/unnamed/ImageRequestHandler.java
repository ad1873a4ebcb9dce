// Stand-in for the markdown library's Glide store: starts and cancels the load of an image span.
package unnamed;

public interface ImageRequestHandler {
    ImageRequest load(AsyncImageDrawable drawable);

    void cancel(LoadTarget target);
}

// Stand-in for the markdown library's no-op image loader: images keep their alt text.
package unnamed;

public class EmptyDrawableLoader extends DrawableLoader {

    @Override
    public void load(AsyncImageDrawable drawable) { }

    @Override
    public void cancel(AsyncImageDrawable drawable) { }
}

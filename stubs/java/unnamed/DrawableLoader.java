// Stand-in for the markdown library's AsyncDrawableLoader: starts and cancels an image's load.
package unnamed;

public abstract class DrawableLoader {

    public abstract void load(AsyncImageDrawable drawable);

    public abstract void cancel(AsyncImageDrawable drawable);
}

// Stand-in for Glide's Registry: holds the loader that URL loads go through.
package unnamed;

public final class ComponentRegistry {
    HttpUrlLoaderFactory urlLoader;

    public void replaceUrlLoader(HttpUrlLoaderFactory factory) {
        urlLoader = factory;
    }
}

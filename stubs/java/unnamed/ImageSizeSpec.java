// Stand-in for the markdown library's ImageSize (a size given in the markup); the callers only pass null.
package unnamed;

public final class ImageSizeSpec {
}

// Stand-in for the markdown library's ImageProps: the prop keys an image span is built from.
package unnamed;

public final class ImageProps {

    public static final PropKey DESTINATION_KEY = new PropKey("image-destination");
    public static final PropKey REPLACEMENT_TEXT_IS_LINK_KEY = new PropKey("image-replacement-text-is-link");
    public static final PropKey IMAGE_SIZE_KEY = new PropKey("image-size");

    private ImageProps() { }
}

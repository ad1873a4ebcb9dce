/*
 * Image node that also records whether its destination is a video; the flag is false unless it is
 * set through the three-argument constructor.
 */
package im.crisp.client.internal.image;

import org.commonmark.node.Image;

final public class VideoLinkNode extends Image {
    private boolean video;

    public VideoLinkNode() {
        super();
    }

    public VideoLinkNode(String destination, String title) {
        super(destination, title);
    }

    public VideoLinkNode(String destination, String title, boolean video) {
        super(destination, title);
        this.video = video;
    }

    public boolean isVideo() {
        return video;
    }

    @Override
    public String toStringAttributes() {
        // Keeps the base attributes and adds the video flag after them.
        return super.toStringAttributes() + ", isVideo=" + video;
    }
}

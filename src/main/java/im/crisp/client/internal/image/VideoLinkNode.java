package im.crisp.client.internal.image;

import unnamed.ImageNode;

/**
 * Image node that also records whether its destination is a video; the flag defaults to false.
 */
final public class VideoLinkNode extends ImageNode {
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
        return super.toStringAttributes() + ", isVideo=" + video;
    }
}

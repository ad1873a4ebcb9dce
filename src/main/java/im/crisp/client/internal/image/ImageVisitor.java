/*
 * Renders Image and VideoLinkNode nodes. It writes the alternative text, fills the shared render
 * props with the image's destination, link flag and video flag, and applies spans over that text
 * from the factory registered for VideoLinkNode. If no such factory is registered, the node is
 * rendered as plain text only.
 */
package im.crisp.client.internal.image;

import androidx.annotation.NonNull;

import org.commonmark.node.Image;
import unnamed.ImageProps;
import org.commonmark.node.Link;
import unnamed.MapBuilder;
import org.commonmark.node.Node;
import unnamed.MarkdownProcessor;
import unnamed.MarkdownVisitor;
import unnamed.NodeVisitor;
import unnamed.RenderConfig;
import unnamed.SpanFactory;

public class ImageVisitor implements NodeVisitor {

    public void renderImage(@NonNull MarkdownVisitor visitor, @NonNull Image image) {
        MarkdownProcessor processor = (MarkdownProcessor) visitor;
        // The factory is looked up under VideoLinkNode even for plain Image nodes, so plain images
        // get spans only if a factory is registered under that class.
        SpanFactory imageSpan = (SpanFactory) processor.configuration.spansFactory.factories.get(VideoLinkNode.class);
        if (imageSpan == null) {
            processor.visitChildren(image);
            return;
        }

        // Render [alternative text]
        // Append an object replacement character if no text was rendered for the image,
        // so the span has a character to cover.
        int start = processor.length();
        {
            processor.visitChildren(image);
            if (start == processor.length()) {
                processor.builder.append('\ufffc');
            }
        }

        // True when the image sits inside a link, as in [![alt](img)](url).
        boolean isLink = image.getParent() instanceof Link;
        RenderConfig configuration = processor.configuration;
        String destination = image.getDestination();
        // Set extra attributes
        MapBuilder props = processor.renderProps;
        ImageProps.DESTINATION_KEY.set(props, destination);
        ImageProps.REPLACEMENT_TEXT_IS_LINK_KEY.set(props, isLink);
        // The size is cleared because the span factory throws when any size is stored.
        ImageProps.IMAGE_SIZE_KEY.set(props, null);

        // Plain Image nodes, and VideoLinkNodes built without the flag, both count as non-video.
        boolean isVideoImage = image instanceof VideoLinkNode && ((VideoLinkNode) image).isVideo();
        ImageKeys.IS_VIDEO_KEY.set(props, isVideoImage);

        processor.setSpans(start, imageSpan.getSpans(configuration, props));
    }

    @Override
    public void visit(@NonNull MarkdownVisitor visitor, @NonNull Node node) {
        // Because of this cast, the visitor must only be registered for Image or its subclasses.
        renderImage(visitor, (Image) node);
    }
}

package im.crisp.client.internal.image;

import org.commonmark.node.Image;
import org.commonmark.node.Link;
import org.commonmark.node.Node;

/**
 * Wraps every image node in a link node so images become tappable.
 */
final public class ImageProcessor {

    /**
     * Wrap an image node in a {@link Link} with the same destination and title.
     */
    private Node wrapInLink(Node node) {
        // Ensure original image not to be double-wrapped
        Node parentNode = node.getParent();
        Node nextNode = node.getNext();
        Node prevNode = node.getPrevious();
        // An image already inside a link is left as is.
        if (parentNode instanceof Link) {
            return node;
        }

        Image originalImage = (Image) node;

        Link img = new Link(originalImage.getDestination(), originalImage.getTitle());
        // Ensure original image positioning relative children is retained
        if (prevNode != null) {
            prevNode.insertAfter(img);
        }
        // With both neighbours present, insertBefore runs after insertAfter and moves the node to
        // the same spot, so it is placed once.
        if (nextNode != null) {
            nextNode.insertBefore(img);
        }

        // Appending the image into the link detaches it from its old position, so neighbours are
        // read before this.
        img.appendChild(node);

        // Ensure nodes with no neighbour still be a part of AST
        if (prevNode == null && nextNode == null && parentNode != null) {
            parentNode.appendChild(img);
        }

        return img;
    }

    public Node process(Node nextNode) {
        Node node = nextNode;

        Node child = node.getFirstChild();
        if (child != null) {
            // Children go first, so nested images are wrapped before their siblings.
            process(child);
        }

        if (node instanceof Image) {
            node = wrapInLink(node);
        }

        // The next node is read from the wrapper, so the new link is not visited again.
        Node next = node.getNext();
        if (next != null) {
            process(next);
        }
        return node;
    }


}
